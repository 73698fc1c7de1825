// Stand-in for the Google Play services library, written for this app from its callers only.
package com.google.android.gms.common;

import android.content.Context;

/**
 * The stand-in map needs no Play services, so they are always available.
 */
public class GooglePlayServicesUtil {

	/**
	 * Always SUCCESS, unlike the library, which checks the device.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
