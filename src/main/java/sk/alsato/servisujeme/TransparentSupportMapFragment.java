/*
 * Map fragment that lays a full-size transparent FrameLayout over the map view it creates, added
 * as the last child of that view's root so it draws on top.
 */
package sk.alsato.servisujeme;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TransparentSupportMapFragment extends SupportMapFragment {
private int _color;

public void setResourceBackgroundColorId(int colorId) {
		    _color = colorId;
		}
		
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
	if (_color == 0) _color = android.R.color.transparent;
    View layout = super.onCreateView(inflater, parent, savedInstanceState);
    	FrameLayout transparentOverlay = new FrameLayout(getActivity());
            transparentOverlay.setBackgroundColor(Color.TRANSPARENT);
            // Assumes the map's root view is a ViewGroup; the added child matches the parent in
            // both dimensions.
            ViewGroup  p = (ViewGroup) layout;
            p.addView(transparentOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
       
    return layout;
}
}
