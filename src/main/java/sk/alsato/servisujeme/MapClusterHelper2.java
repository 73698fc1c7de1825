/*
 * Binds a ClusterManager to a given GoogleMap so that MapPosition items are grouped into clusters,
 * drawn with per-item pins, and open the register detail screen when an item's info window is
 * tapped. The constructor makes the manager the map's camera, marker and info-window listener
 * before any points are shown. showPoints replaces the clustered items and moves the camera over
 * them, while the static showPoint draws a single plain marker outside the cluster manager. Camera
 * moves that fail with IllegalStateException are retried once the map reports it has loaded.
 */
package sk.alsato.servisujeme;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.List;

import sk.welvilor.common.location.LocationData;
import sk.alsato.servisujeme.controller.RegisterDetailActivity;
import sk.alsato.servisujeme.model.RegisterDetailModel;

public class MapClusterHelper2 {

	private GoogleMap _map;
	private Activity _activity;
	private ClusterManager<MapPosition> clusterManager;
	/**
	 * Static, so the margin alternation in showPoints carries over between instances; starting
	 * from 200, the first call turns it into 150.
	 */
	private static int lastmargin=200;
	
	public MapClusterHelper2(Activity activity, GoogleMap map){
		_activity= activity;
		_map=map;
		init();
	}
	
	private void init(){
		// The manager must exist before ItemRenderer is built, because the renderer's constructor
		// reads this field.
		clusterManager = new ClusterManager<MapPosition>(_activity, _map);
        _map.setMyLocationEnabled(true);
        _map.setOnCameraChangeListener(clusterManager);
        _map.setOnMarkerClickListener(clusterManager);
        _map.setOnInfoWindowClickListener(clusterManager);
        clusterManager.setRenderer(new ItemRenderer());
        clusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<MapPosition>() {
			
			@Override
			public void onClusterItemInfoWindowClick(MapPosition mp) {
				// Items with itemId zero or below ignore the tap.
				if(mp.itemId>0){
					Intent in = new Intent(_activity, RegisterDetailActivity.class);
					in.putExtra(RegisterDetailModel.PRM_REGISTER_ID, mp.itemId);
					in.putExtra(RegisterDetailModel.PRM_CATALOG_ID, mp.itemCatalogId);
					in.putExtra(RegisterDetailModel.PRM_CATEGORY_ID, mp.itemCategoryId);
					// 2001 is the request code the activity gets back in onActivityResult.
					_activity.startActivityForResult(in, 2001);	
				}				
			}
		});
	}
	
    public static void showPoint(final MapPosition position, final GoogleMap map){
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(position.pinColor==0 ? R.drawable.pin_green : position.pinColor)).position(position.position);
		
    	// The marker goes straight onto the map, so the cluster manager neither knows about it nor
    	// redraws it.
    	map.addMarker(markerOptions);
    	// animateCamera throws IllegalStateException while the map has no size yet; the fallback
    	// animates in onMapLoaded and then unregisters itself so it runs once.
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
    
 
    public void showPoints(boolean showCurrentPosition, List<MapPosition> positions,final GoogleMap map){
    	// Both the map and the manager are emptied, so markers added earlier by showPoint
    	// disappear too.
    	map.clear();
    	clusterManager.clearItems();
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
    	// showedPoint decides whether the camera moves at all; with no fix and no positions the
    	// method ends without touching the camera.
    	if(positions!=null && positions.size()>0){
	    	showedPoint=true;
	    	for(MapPosition pos : positions){
	    		clusterManager.addItem(pos);
	    		builder.include(pos.position);	    		
	    	}
    	}

    	final LatLngBounds bounds;
    	if(showedPoint){
    		bounds= builder.build();
    		try{
        		
    			// The margin flips on each call: 200 or 160 becomes 150, and 150 becomes 160, so
    			// consecutive calls fit the bounds with different padding.
    			if(lastmargin!=150){
    				lastmargin=150;	
    			}
    			else{
    				lastmargin=160;
    			}
    			
        	   //--cut suggested when zero result
    			if(positions==null || positions.size()==0){
    				lastmargin=0;
    			}
    			if(lastmargin==0){
    				if(LocationData.getLatitude() != 0 || LocationData.getLongitude() != 0){
    					map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationData.getLatitude(),LocationData.getLongitude()), 12), 500,null);
    				}
    				else{
	    	    		return;
	    	    	}
    			}
    			else{
        		    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,lastmargin), 500,null);
    			}
    		}
        	catch(IllegalStateException ie){
	    		map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
	    			@Override
	    			public void onMapLoaded() {
	    				map.setOnMapLoadedCallback(null);
	    				if(lastmargin==0){
		    				if(LocationData.getLatitude() != 0 || LocationData.getLongitude() != 0){
		    					map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationData.getLatitude(),LocationData.getLongitude()), 12), 500,null);
		    				}
		    				else{
			    	    		return;
			    	    	}
		    			}
	    				else if(bounds!=null){
	    					map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,lastmargin), 500,null);
			    		}	    					
	    			}
	    		}); 		
	    	}  
    	}
    }
   
    /**
     * Gives each unclustered item its title, snippet and pin icon before its marker is created.
     */
    private class ItemRenderer extends DefaultClusterRenderer<MapPosition> {

        public ItemRenderer() {
            // Reads the outer fields directly, so it is only valid after init has assigned
            // clusterManager.
            super(MapClusterHelper2.this._activity, MapClusterHelper2.this._map, MapClusterHelper2.this.clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MapPosition item, MarkerOptions markerOptions) {
            markerOptions.title(item.title)
                    .snippet(item.subTitle)
                    .icon(BitmapDescriptorFactory.fromResource(item.pinColor==0 ? R.drawable.pin_green : item.pinColor));           
        }       
    }   
}
