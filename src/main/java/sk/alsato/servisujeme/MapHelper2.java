/*
 * Stateless static helpers that draw MapPosition markers directly on a supplied GoogleMap, with
 * title, snippet and pin icon. showPoint adds one marker and animates to zoom 12 on it. showPoints
 * clears the map and fits all points, plus the known current location if requested, with 150 px
 * padding. When the map is not ready, both helpers retry the camera move once onMapLoaded fires.
 */
package sk.alsato.servisujeme;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import sk.welvilor.common.location.LocationData;

public class MapHelper2 {
	
    /**
     * The marker is added without clearing the map, so repeated calls accumulate markers.
     */
    public static void showPoint(final MapPosition position, final GoogleMap map){
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(position.pinColor==0 ? R.drawable.pin_green : position.pinColor)).title(position.title)
        	.snippet(position.subTitle)
			.position(position.position);
		
    	map.addMarker(markerOptions);
    	try{
    		map.animateCamera(CameraUpdateFactory.newLatLngZoom(position.position, 12), 500,null);
    	}
    	catch(IllegalStateException ie){
    		map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
    			@Override
    			public void onMapLoaded() {
    				map.animateCamera(CameraUpdateFactory.newLatLngZoom(position.position, 12),500,null);
    				map.setOnMapLoadedCallback(null);
    			}
    		}); 		
    	}	        
    }
    
 
    /**
     * Clearing removes every marker on the map, including those from showPoint.
     */
    public static void showPoints(boolean showCurrentPosition, List<MapPosition> positions,final GoogleMap map){
    	map.clear();
    	final LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	boolean showedPoint = false;
    	if(showCurrentPosition){
    		map.setMyLocationEnabled(true);			
    		// A location of exactly (0,0) counts as no fix and is left out of the bounds.
    		if(LocationData.getLatitude()!=0 || LocationData.getLongitude()!=0){      		
    			builder.include(new LatLng(LocationData.getLatitude(),LocationData.getLongitude()));    			
    			showedPoint=true;
    		}
    	}
    	if(positions!=null && positions.size()>0){
	    	showedPoint=true;
	    	for(MapPosition pos : positions){
	    		map.addMarker(new MarkerOptions().position(pos.position).title(pos.title)
	    		    	.snippet(pos.subTitle).icon(BitmapDescriptorFactory.fromResource(pos.pinColor==0 ? R.drawable.pin_green : pos.pinColor)));
	    		builder.include(pos.position);	    		
	    	}
    	}

    	final LatLngBounds bounds;
    	// With no fix and no positions the camera is not moved.
    	if(showedPoint){
    		bounds= builder.build();
    		try{
    		   	    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150), 500,null);
    	    	}
        	catch(IllegalStateException ie){
	    		// The callback unregisters itself after one use so later map loads do not move the
	    		// camera again.
	    		map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
	    			@Override
	    			public void onMapLoaded() {
	    				if(bounds!=null){
		    				map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150), 500,null);
			    		}
	    				map.setOnMapLoadedCallback(null);
	    			}
	    		}); 		
	    	}  
    	}
    }
}
