// Stand-in for the Google Maps library (play-services-maps), written for this app from its callers only.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment showing a MapView. Its GoogleMap lives as long as the fragment, so markers and
 * camera carry over when the view is made again.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity(), getMap());
	}

	public GoogleMap getMap() {
		// Never null here, unlike the library, whose map is null until the view is ready.
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
