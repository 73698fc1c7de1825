// Stand-in for the clustering of android-maps-utils, written for this app from its callers only.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a ClusterManager's items as markers, one each; a subclass styles them in
 * onBeforeClusterItemRendered.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
	private final GoogleMap map;
	private final Map<Marker, T> shown = new HashMap<Marker, T>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	/**
	 * Replaces the markers drawn before with one for each item; called by ClusterManager.
	 */
	public void render(List<T> items) {
		// Unlike the library, this drops every marker each time, closing any open info window.
		for (Marker marker : shown.keySet()) {
			marker.remove();
		}
		shown.clear();
		for (T item : items) {
			MarkerOptions options = new MarkerOptions().position(item.getPosition());
			onBeforeClusterItemRendered(item, options);
			shown.put(map.addMarker(options), item);
		}
	}

	/**
	 * The item a marker drawn here stands for, or null.
	 */
	public T getItem(Marker marker) {
		return shown.get(marker);
	}
}
