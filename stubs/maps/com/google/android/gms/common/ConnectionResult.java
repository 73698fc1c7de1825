// Stand-in for the Google Play services library, written for this app from its callers only.
package com.google.android.gms.common;

/**
 * Result codes of the Play services check; the stand-in knows only success.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
}
