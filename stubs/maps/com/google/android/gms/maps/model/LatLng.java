// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given, unlike the library, which clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
