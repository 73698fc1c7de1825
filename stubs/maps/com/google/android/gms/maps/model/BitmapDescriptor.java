// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The image of a marker: a drawable resource of the app.
 */
public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Used by the stand-in's map view to draw the pin.
	 */
	public Drawable toDrawable(Context context) {
		return context.getResources().getDrawable(resourceId);
	}
}
