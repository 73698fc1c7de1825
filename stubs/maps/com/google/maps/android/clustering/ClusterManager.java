// Stand-in for the clustering of android-maps-utils, written for this app from its callers only.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps items and, set as the map's camera, marker and info-window listener, shows them through
 * its renderer after each camera move. The stand-in groups nothing: every item gets its own
 * marker.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	private final List<T> items = new ArrayList<T>();
	private DefaultClusterRenderer<T> renderer;
	private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		renderer = new DefaultClusterRenderer<T>(context, map, this);
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	/**
	 * Shows the items again through the renderer, as after a camera move.
	 */
	public void cluster() {
		// Renders at once; the library clusters in a background task.
		renderer.render(items);
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		itemInfoWindowClickListener = listener;
	}

	/**
	 * Redraws on every camera move; the library reclusters only when the zoom changes.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		renderer.render(items);
	}

	/**
	 * Leaves the tap to the map, which shows the info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		T item = renderer.getItem(marker);
		if (item != null && itemInfoWindowClickListener != null) {
			itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}
}
