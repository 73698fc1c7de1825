// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A pin on a GoogleMap, made by GoogleMap.addMarker.
 */
public class Marker {
	private final GoogleMap map;
	private LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	/**
	 * Called by GoogleMap.addMarker only.
	 */
	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.onMarkerMoved(this);
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * The marker's image, or null for the default pin; read by the stand-in's map view.
	 */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void remove() {
		map.onMarkerRemoved(this);
	}
}
