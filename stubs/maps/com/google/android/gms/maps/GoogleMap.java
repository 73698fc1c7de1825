// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: its markers, camera, my-location setting and listeners. Its MapView draws it
 * and reports taps; camera moves take effect at once (an animation's duration is not waited for).
 */
public class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/**
	 * Returning true consumes the tap, and no info window is shown.
	 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	/**
	 * getInfoWindow gives the whole window; when it returns null, getInfoContents gives what goes
	 * into the default frame; when that is null too, the frame shows the title and snippet.
	 */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/**
	 * Has no onCancel, unlike the library's CancelableCallback, so a move is never reported as
	 * cancelled.
	 */
	public interface CancelableCallback {
		void onFinish();
	}

	final List<Marker> markers = new ArrayList<Marker>();
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), MapView.MIN_ZOOM);
	boolean myLocationEnabled;
	Location myLocation;
	InfoWindowAdapter infoWindowAdapter;
	OnMapLoadedCallback loadedCallback;
	private final UiSettings uiSettings = new UiSettings();
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private MapView view;

	GoogleMap() {
	}

	void setView(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		if (view != null) {
			view.addPin(marker);
		}
		return marker;
	}

	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			onMarkerRemoved(marker);
		}
	}

	/**
	 * Called by Marker.remove.
	 */
	public void onMarkerRemoved(Marker marker) {
		if (markers.remove(marker) && view != null) {
			view.removePin(marker);
		}
	}

	/**
	 * Called by Marker.setPosition.
	 */
	public void onMarkerMoved(Marker marker) {
		if (view != null) {
			view.requestLayout();
		}
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, view);
		if (view != null) {
			view.requestLayout();
			view.invalidate();
		}
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		// onFinish runs before animateCamera returns, unlike the library, which calls it when the
		// animation ends.
		if (callback != null) {
			callback.onFinish();
		}
	}

	/**
	 * While enabled and shown, the map follows the device's positions (LocationManager), draws
	 * the newest as a dot and passes each to the OnMyLocationChangeListener.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		myLocation = null;
		if (view != null) {
			view.updateLocationUpdates();
			view.invalidate();
		}
	}

	void onMyLocation(Location location) {
		myLocation = location;
		if (view != null) {
			view.invalidate();
		}
		if (myLocationChangeListener != null) {
			myLocationChangeListener.onMyLocationChange(location);
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/**
	 * The callback runs once, as soon as the map's view has a size (at once if it has one).
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		if (callback != null && view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			view.postLoaded();
		}
	}

	void onPinTapped(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		// Unlike the library, an unconsumed tap does not move the camera to the marker.
		if (view != null) {
			view.showInfoWindow(marker);
		}
	}

	void onInfoWindowTapped(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
