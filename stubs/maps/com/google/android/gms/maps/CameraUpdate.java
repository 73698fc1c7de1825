// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by CameraUpdateFactory: a new target and/or zoom, or bounds to fit.
 */
public class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	/**
	 * A null target or a NaN zoom keeps the camera's own; bounds, when given, decide both.
	 */
	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * The camera after this move. Fitting bounds needs the view's size in pixels, so it throws
	 * IllegalStateException while the map has no laid out view.
	 */
	CameraPosition apply(CameraPosition camera, MapView view) {
		if (bounds == null) {
			return new CameraPosition(target != null ? target : camera.target,
					MapView.clampZoom(Float.isNaN(zoom) ? camera.zoom : zoom));
		}
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new IllegalStateException("Map size can't be 0: the map view is not laid out yet");
		}
		LatLng sw = bounds.southwest;
		LatLng ne = bounds.northeast;
		// Latitude is fitted linearly, unlike the library's Mercator projection.
		float fit = Math.min(view.zoomToFit(view.getWidth() - 2 * padding, ne.longitude - sw.longitude),
				view.zoomToFit(view.getHeight() - 2 * padding, ne.latitude - sw.latitude));
		return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), fit);
	}
}
