// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The stand-in map has nothing to prepare before its first use.
 */
public class MapsInitializer {

	public static void initialize(Context context) {
	}
}
