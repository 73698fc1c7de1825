// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks (the centre of the map view) and its zoom level.
 */
public class CameraPosition {
	/**
	 * No tilt or bearing, unlike the library's.
	 */
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
