// Stand-in for the clustering of android-maps-utils, written for this app from its callers only.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Something a ClusterManager shows on the map.
 */
public interface ClusterItem {
	LatLng getPosition();
}
