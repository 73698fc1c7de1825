/*
 * Shows one location on a map screen. `init` builds the point from the launch extras: latitude,
 * longitude, title, subtitle and pin drawable. `onSaveInstanceState` and `onRestoreInstanceState`
 * write and read the same keys, so the point survives recreation. `onResume` puts the point's
 * title on the action bar, fetches the GoogleMap once and draws the point. If no map is available,
 * it shows a dialog whose only button finishes the activity. The navigate menu action opens a
 * driving-directions URL to the point's coordinates.
 */
package sk.alsato.servisujeme.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;


import sk.welvilor.common.ModelBase;
import sk.alsato.servisujeme.ApplicationSessionActivity;
import sk.alsato.servisujeme.MapHelper2;
import sk.alsato.servisujeme.MapPosition;
import sk.alsato.servisujeme.R;

public class RegisterDetailMapModel extends ModelBase {

	private MapPosition point;
	/**
	 * These keys name the values both in the launch extras and in the saved state, so callers must
	 * use them when starting this screen.
	 */
	public static String MAP_POINT_LAT = "MAP_POINT_LAT";
	public static String MAP_POINT_LONG = "MAP_POINT_LONG";
	public static String MAP_POINT_TITLE = "MAP_POINT_TITLE";
	public static String MAP_POINT_SUBTITLE = "MAP_POINT_SUBTITLE";
	public static String MAP_PIN_COLOR = "MAP_PIN_COLOR";
	/**
	 * Stays null until `setUpMapIfNeeded` gets a map from the fragment; while null, `onResume`
	 * shows the map-unavailable dialog instead of the point.
	 */
	public GoogleMap mapFragment = null;

	public RegisterDetailMapModel(Activity activity) {
		super(activity);

	}

	@Override
	public void init(Bundle extras) {
		// The point is created even when `extras` is null, so later code gets a point at 0,0 with
		// no title; the green default pin is set only inside the extras branch.
		point = new MapPosition();
		point.position = new LatLng(0, 0);
		if (extras != null) {
			double lat = 0;
			double lng = 0;
			if (extras.containsKey(MAP_POINT_LAT)) {
				lat = extras.getDouble(MAP_POINT_LAT);
			}
			if (extras.containsKey(MAP_POINT_LONG)) {
				lng = extras.getDouble(MAP_POINT_LONG);
			}
			if (extras.containsKey(MAP_POINT_TITLE)) {
				point.title = extras.getString(MAP_POINT_TITLE);
			}
			if (extras.containsKey(MAP_POINT_SUBTITLE)) {
				point.subTitle = extras.getString(MAP_POINT_SUBTITLE);
			}
			// Green is the fallback when the caller passes no pin drawable id.
			point.pinColor = R.drawable.pin_green;
			if (extras.containsKey(MAP_PIN_COLOR)) {
				point.pinColor = extras.getInt(MAP_PIN_COLOR);
			}
			// A missing coordinate key leaves that axis at 0, e.g. only a latitude of 48.1 gives
			// the point 48.1,0.
			point.position = new LatLng(lat, lng);
		}
		initControls();
		initActions();
	}

	private void initActions() {
	}

	private void initControls() {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Writes into the point made by `init`; keys missing from the saved bundle reset
		// coordinates to 0 and the pin to green rather than keeping `init`'s values.
		double lat = 0;
		double lng = 0;
		if (savedInstanceState.containsKey(MAP_POINT_LAT)) {
			lat = savedInstanceState.getDouble(MAP_POINT_LAT);
		}
		if (savedInstanceState.containsKey(MAP_POINT_LONG)) {
			lng = savedInstanceState.getDouble(MAP_POINT_LONG);
		}
		if (savedInstanceState.containsKey(MAP_POINT_TITLE)) {
			point.title = savedInstanceState.getString(MAP_POINT_TITLE);
		}
		if (savedInstanceState.containsKey(MAP_POINT_SUBTITLE)) {
			point.subTitle = savedInstanceState.getString(MAP_POINT_SUBTITLE);
		}
		point.pinColor = R.drawable.pin_green;
		if (savedInstanceState.containsKey(MAP_PIN_COLOR)) {
			point.pinColor = savedInstanceState.getInt(MAP_PIN_COLOR);
		}
		point.position = new LatLng(lat, lng);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (point != null) {
			outState.putDouble(MAP_POINT_LAT, point.getPosition().latitude);
			outState.putDouble(MAP_POINT_LONG, point.getPosition().longitude);
			outState.putString(MAP_POINT_TITLE, point.title);
			outState.putString(MAP_POINT_SUBTITLE, point.subTitle);
			outState.putInt(MAP_PIN_COLOR, point.pinColor);
		}
	}

	@Override
	public void executeAction(int actionId, Object data) {
		switch (actionId) {
		case R.id.menu_navigate_id:
			navigate();
			break;
		}
	}

	private void navigate() {
		if(point!=null && point.position!=null)
		{
			// A point at 48.15,17.11 produces the URL ending `daddr=48.15,17.11`; the explicit
			// class name sends the intent straight to the Google Maps activity.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
			    Uri.parse("http://maps.google.com/maps?daddr="+point.position.latitude+","+point.position.longitude));
			intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
			modelActivity.startActivity(intent);			
		}
	}

	private void setUpMapIfNeeded() {
		if (mapFragment == null) {
			SupportMapFragment smf = (SupportMapFragment) ((ApplicationSessionActivity) modelActivity).getSupportFragmentManager().findFragmentById(R.id.mapFragment);
			// The map is cached, so the fragment lookup repeats only while `getMap` keeps
			// returning null.
			mapFragment = smf.getMap();
			// Try to obtain the map from the SupportMapFragment.
			if (mapFragment != null)
				mapFragment.setMyLocationEnabled(true);
		}
	}

	public void onResume() {
		ActionBar ab = ((ApplicationSessionActivity) modelActivity).getSupportActionBar();
		ab.setTitle(point.title);

		setUpMapIfNeeded();
		if (mapFragment != null && point != null) {
			MapHelper2.showPoint(point, mapFragment);
		} else {
			// The dialog cannot be cancelled, so OK is the only way out and it closes the
			// activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(modelActivity);
			builder.setMessage(R.string.map_not_available);
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					modelActivity.finish();
				}

			});
			builder.show();
		}
	}
}
