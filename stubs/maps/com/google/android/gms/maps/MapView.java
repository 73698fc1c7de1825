// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain map: a solid background with each marker as a pin (an ImageView tagged with its Marker,
 * its title as content description), placed by a linear projection of the camera, and the
 * device's position as a blue dot when my-location is on. A tapped pin shows its info window
 * above it: a clickable view tagged "info_window". Tapping the bare map hides it.
 */
public class MapView extends FrameLayout {
	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;
	/** Pixels per 360 degrees at zoom 0, per unit of screen density. */
	private static final int WORLD_SIZE = 256;

	private final GoogleMap map;
	private final Map<Marker, View> pins = new LinkedHashMap<Marker, View>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View infoWindow;
	private Marker infoWindowMarker;
	private boolean attached;
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			map.onMyLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public MapView(Context context) {
		this(context, new GoogleMap());
	}

	MapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		setBackgroundColor(0xFFE8E4D8);
		setWillNotDraw(false);
		map.setView(this);
		for (Marker marker : map.markers) {
			addPin(marker);
		}
	}

	public GoogleMap getMap() {
		return map;
	}

	// The lifecycle calls a hosting screen passes on; the plain map keeps no state to save and
	// follows the location only while it is attached to a window.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	private double pixelsPerDegree(float zoom) {
		return WORLD_SIZE * getResources().getDisplayMetrics().density * Math.pow(2, zoom) / 360;
	}

	/**
	 * The highest zoom at which degrees span at most pixels.
	 */
	float zoomToFit(int pixels, double degrees) {
		if (degrees <= 0) {
			return MAX_ZOOM;
		}
		double perDegreeAtZero = pixelsPerDegree(0);
		return clampZoom((float) (Math.log(Math.max(1, pixels) / degrees / perDegreeAtZero) / Math.log(2)));
	}

	/**
	 * Longitude doesn't wrap, so a point across the 180th meridian lands off screen, unlike the
	 * library's repeating world.
	 */
	private int toX(LatLng point) {
		return (int) Math.round(getWidth() / 2.0 + (point.longitude - map.camera.target.longitude) * pixelsPerDegree(map.camera.zoom));
	}

	/**
	 * Latitude maps linearly to y, unlike the library, whose Mercator projection spreads latitudes
	 * apart towards the poles.
	 */
	private int toY(LatLng point) {
		return (int) Math.round(getHeight() / 2.0 - (point.latitude - map.camera.target.latitude) * pixelsPerDegree(map.camera.zoom));
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	void addPin(final Marker marker) {
		ImageView pin = new ImageView(getContext());
		if (marker.getIcon() != null) {
			pin.setImageDrawable(marker.getIcon().toDrawable(getContext()));
		} else {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(0xFFD32F2F);
			dot.setStroke(dp(2), Color.WHITE);
			dot.setSize(dp(20), dp(20));
			pin.setImageDrawable(dot);
		}
		pin.setTag(marker);
		pin.setContentDescription(marker.getTitle());
		pin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onPinTapped(marker);
			}
		});
		pins.put(marker, pin);
		addView(pin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (infoWindow != null) {
			infoWindow.bringToFront();
		}
	}

	void removePin(Marker marker) {
		removeView(pins.remove(marker));
		if (marker == infoWindowMarker) {
			hideInfoWindow();
		}
	}

	void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
		View window = adapter != null ? adapter.getInfoWindow(marker) : null;
		FrameLayout frame = new FrameLayout(getContext());
		if (window != null) {
			// The adapter's view is added as a live view, unlike the library, which shows a
			// rendered image of it.
			frame.addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else {
			View contents = adapter != null ? adapter.getInfoContents(marker) : null;
			if (contents == null) {
				if (marker.getTitle() == null || marker.getTitle().length() == 0) {
					return;
				}
				contents = titleAndSnippet(marker);
			}
			frame.setBackgroundColor(Color.WHITE);
			frame.setPadding(dp(8), dp(8), dp(8), dp(8));
			frame.addView(contents, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		frame.setTag("info_window");
		frame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onInfoWindowTapped(marker);
			}
		});
		infoWindow = frame;
		infoWindowMarker = marker;
		addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private View titleAndSnippet(Marker marker) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getContext());
		title.setTextColor(Color.BLACK);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText(marker.getTitle());
		layout.addView(title);
		if (marker.getSnippet() != null && marker.getSnippet().length() > 0) {
			TextView snippet = new TextView(getContext());
			snippet.setTextColor(Color.DKGRAY);
			snippet.setText(marker.getSnippet());
			layout.addView(snippet);
		}
		return layout;
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			hideInfoWindow();
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each pin stands with its bottom centre on its point, the info window on top of its pin.
		for (Map.Entry<Marker, View> entry : pins.entrySet()) {
			View pin = entry.getValue();
			int x = toX(entry.getKey().getPosition()) - pin.getMeasuredWidth() / 2;
			int y = toY(entry.getKey().getPosition()) - pin.getMeasuredHeight();
			pin.layout(x, y, x + pin.getMeasuredWidth(), y + pin.getMeasuredHeight());
		}
		if (infoWindow != null) {
			View pin = pins.get(infoWindowMarker);
			int x = (pin.getLeft() + pin.getRight()) / 2 - infoWindow.getMeasuredWidth() / 2;
			int y = pin.getTop() - infoWindow.getMeasuredHeight();
			infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map.myLocationEnabled && map.myLocation != null) {
			LatLng me = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
			dotPaint.setColor(Color.WHITE);
			canvas.drawCircle(toX(me), toY(me), dp(8), dotPaint);
			dotPaint.setColor(0xFF1E88E5);
			canvas.drawCircle(toX(me), toY(me), dp(6), dotPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0 && (oldw == 0 || oldh == 0)) {
			postLoaded();
		}
	}

	/**
	 * Runs the map-loaded callback after the current layout pass, once.
	 */
	void postLoaded() {
		post(new Runnable() {
			@Override
			public void run() {
				GoogleMap.OnMapLoadedCallback callback = map.loadedCallback;
				map.loadedCallback = null;
				if (callback != null) {
					callback.onMapLoaded();
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		updateLocationUpdates();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		updateLocationUpdates();
		super.onDetachedFromWindow();
	}

	/**
	 * Follows every enabled provider while my-location is on and the view is shown; the newest
	 * last known position is passed on first, after the caller has set its listener.
	 */
	void updateLocationUpdates() {
		LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(locationListener);
		if (!attached || !map.myLocationEnabled) {
			return;
		}
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			manager.requestLocationUpdates(provider, 1000, 0, locationListener);
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (newest == null || known.getTime() > newest.getTime())) {
				newest = known;
			}
		}
		final Location first = newest;
		if (first != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (map.myLocationEnabled && map.myLocation == null) {
						map.onMyLocation(first);
					}
				}
			});
		}
	}
}
