/*
 * Wraps a MapView, forwards the activity's lifecycle calls to it once Google Play services are
 * initialized, and fetches the GoogleMap lazily on onResume. Setup then takes one of two paths:
 * clustering through a ClusterManager, or plain markers whose info-window taps are matched back to
 * the last shown MapPosition list. Either path opens the register detail screen. showPoint and
 * showPoints defer drawing to the next global layout, because fitting the camera to bounds with
 * padding needs the view's size. The expected order is constructor, initMap, then onResume, since
 * the show methods use the map that onResume obtains.
 */
package sk.alsato.servisujeme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.List;

import sk.welvilor.common.location.LocationData;
import sk.alsato.servisujeme.controller.RegisterDetailActivity;
import sk.alsato.servisujeme.model.RegisterDetailModel;

public class MapHelper {
	
	private MapView mMapView;
	private GoogleMap mMap;
	private Activity _activity;
	/**
	 * True only when Play services are available and MapsInitializer succeeded; every lifecycle
	 * forwarder checks it first.
	 */
	public boolean isInicialized;
	/**
	 * Last location placed on the map; (0,0) stands for no known location.
	 */
	private LatLng myPosition;
	/**
	 * The single target marker from showPoint; once it exists, later showPoint calls only move it.
	 */
	private Marker marker;
	private ClusterManager<MapPosition> mClusterManager;
	private boolean _useClustering;
	/**
	 * Last list given to showPoints; the plain-marker info-window listener searches it to resolve
	 * taps.
	 */
	List<MapPosition> _positions;
	
	/**
	 * Gives each unclustered item its title, snippet and pin before its marker is drawn; it must
	 * be built after mClusterManager is assigned.
	 */
	private class ItemRenderer extends DefaultClusterRenderer<MapPosition> {

        public ItemRenderer() {
            super(_activity, mMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MapPosition item, MarkerOptions markerOptions) {
            markerOptions.title(item.title)
                    .snippet(item.subTitle)
                    .icon(BitmapDescriptorFactory.fromResource(item.pinColor==0 ? R.drawable.pin_green : item.pinColor));           
        }       
    }
	
	public MapHelper(Activity activity){		
		_activity = activity;	
	}
	
	/**
	 * Returns false when Play services are missing, in which case the MapView's onCreate is
	 * skipped; if initialize throws, onCreate still runs but the result is false.
	 */
	public boolean initMap(Bundle savedInstanceState, MapView mapView, boolean useClustering){		
		mMapView = mapView;		
		isInicialized = false;
		_useClustering = useClustering;
		
    	// The map needs Google Play services to be available.
    	int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_activity.getApplicationContext());
    	if (status == ConnectionResult.SUCCESS){
			try {
			 	MapsInitializer.initialize(this._activity);
			 	isInicialized = true;
			 }
			 catch (Exception e){
			 	e.printStackTrace();
			 }	 
			mMapView.onCreate(savedInstanceState); // This is needed to display the map. 
    	}

		return isInicialized;
	}
	
	/**
	 * The map is requested only after the MapView has resumed.
	 */
	public void onResume(){
		if(isInicialized){
			mMapView.onResume();
			setUpMapIfNeeded();
		}
	}		
	
	public void onPause(){
		if(isInicialized){
			mMapView.onPause();
		}
	}

	public void onDestroy(){
		if(isInicialized){
			mMapView.onDestroy();
		}
	}
	
	public void onLowMemory(){
		if(isInicialized){
			mMapView.onLowMemory();
		}
	}
	
	public void onSaveInstanceState(Bundle outState){
		if(isInicialized){
			mMapView.onSaveInstanceState(outState);
		}
	}
	
    /**
     * getMap can return null; mMap then stays null and the next onResume tries again, so setUpMap
     * runs once per successful fetch.
     */
    private void setUpMapIfNeeded() {
    	if (mMap == null) {
    		mMap = mMapView.getMap();
    		if (mMap != null) {
    			setUpMap();
    		}
    	}
    }
    
    private void setUpMap() {
    	if(_useClustering){
    		mClusterManager = new ClusterManager<MapPosition>(_activity, mMap);
            mMap.setMyLocationEnabled(true);
            // Routing the camera, marker and info-window events through the manager lets it
            // recluster on camera moves and fire the per-item click listener below.
            mMap.setOnCameraChangeListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            mClusterManager.setRenderer(new ItemRenderer());
            mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<MapPosition>() {
    			
    			@Override
    			public void onClusterItemInfoWindowClick(MapPosition mp) {
    				// Items with itemId zero or below ignore the tap; 2001 is the request code
    				// returned to onActivityResult.
    				if(mp.itemId>0){
    					Intent in = new Intent(_activity, RegisterDetailActivity.class);
    					in.putExtra(RegisterDetailModel.PRM_REGISTER_ID, mp.itemId);
    					in.putExtra(RegisterDetailModel.PRM_CATALOG_ID, mp.itemCatalogId);
    					in.putExtra(RegisterDetailModel.PRM_CATEGORY_ID, mp.itemCategoryId);
    					_activity.startActivityForResult(in, 2001);	
    				}				
    			}
    		});
    	}
    	else{
        	// Without clustering, a default marker for the current location is placed once at
        	// setup, unless the location is (0,0).
        	myPosition = new LatLng(LocationData.getLatitude(),LocationData.getLongitude());
        	if(myPosition.latitude!=0 || myPosition.longitude!=0){
	    		mMap.addMarker(new MarkerOptions().position(myPosition));
        	}
	    	mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
				@Override
				public void onInfoWindowClick(Marker selectedMarker) {
					// Taps before any showPoints call are ignored.
					if(_positions==null){
						return;
					}
					for(MapPosition mp : _positions){
						LatLng lt1 = mp.position;
						LatLng lt2 = selectedMarker.getPosition();						
						//we reduce precision of comparing latlong
						if(mp.title.equals(selectedMarker.getTitle()) && mp.itemId>0 && Math.round(lt1.latitude * 10000d) == Math.round(lt2.latitude * 10000d) && Math.round(lt1.longitude * 10000d)== Math.round(lt2.longitude * 10000d)){
							Intent in = new Intent(_activity, RegisterDetailActivity.class);
							in.putExtra(RegisterDetailModel.PRM_REGISTER_ID, mp.itemId);
							in.putExtra(RegisterDetailModel.PRM_CATALOG_ID, mp.itemCatalogId);
							in.putExtra(RegisterDetailModel.PRM_CATEGORY_ID, mp.itemCategoryId);
							_activity.startActivityForResult(in, 2001);							
							return;
						}
					}					
				}

			});
    	}
    }
    
    /**
     * Same as the three-argument form with zoom level 15.
     */
    public void showPoint(final boolean showCurrentPosition, final MapPosition position){
    	showPoint(showCurrentPosition, position,15);
    }
    
    /**
     * A one-point bounds centres the camera on the position, and zoomTo then sets the level; with
     * no marker only the camera moves, and mMap must already be set.
     */
    public void moveMarkerToCenter(final MapPosition position,final int zoomFactor){   	
    	if(marker!=null){
    		marker.setPosition(position.position);        			
    	}  
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	builder.include(position.position);
    	mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomFactor));
    }
    
    /**
     * Once a marker exists, the call only moves it (or does nothing for a null position) and
     * leaves the camera alone; otherwise drawing waits for the next layout pass.
     */
    public void showPoint(final boolean showCurrentPosition, final MapPosition position,final int zoomFactor){
    	if(marker!=null){
    		if(position!=null)
    			marker.setPosition(position.position);
    	}
    	else if(mMapView.getViewTreeObserver().isAlive()) {
    		mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {            
		        @SuppressLint("NewApi")
				@Override
		        public void onGlobalLayout() {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
				    // Clearing removes everything drawn earlier, including markers from
				    // showPoints.
				    mMap.clear();
				    if(showCurrentPosition && (LocationData.getLatitude() != 0 || LocationData.getLongitude() != 0)){
				    	myPosition = new LatLng(LocationData.getLatitude(),LocationData.getLongitude());
				    	builder.include(myPosition);
					    mMap.addMarker(new MarkerOptions().position(myPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)));
				    }
				    else{
				    	// (0,0) marks that the current location is not shown, which the camera
				    	// branch below relies on.
				    	myPosition =new LatLng(0, 0);
				    }
				    if(position!=null){
				    	marker = mMap.addMarker(new MarkerOptions().position(position.position).title(position.title)
				    		.snippet(position.subTitle)
				    		.icon(BitmapDescriptorFactory.fromResource(position.pinColor==0 ? R.drawable.pin_green : position.pinColor))
				    		);
				    	builder.include(position.position);
				    }
				    // Showing only the target fits it and then applies zoomFactor; when the
				    // current location is also included, both points are fitted with 50 px padding
				    // and no extra zoom.
				    if(!showCurrentPosition && position!=null){
				    	mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
				        mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomFactor));
				    }
				    // with no point at all the camera stays where it is
				    else if(position!=null || myPosition.latitude!=0 || myPosition.longitude!=0){
				    	mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));  
				    }
				    // The listener removes itself so the drawing runs once; the older method name
				    // is used on platforms before Jelly Bean.
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				    	mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    } else {
				    	mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				    }
		        }
		    });  
    	}	        
    }
   
    /**
     * Shared with the onMapLoaded fallback, which needs the bounds computed in the layout
     * listener.
     */
    private LatLngBounds bounds;
    /**
     * Stores the list for the info-window lookup, then registers a one-shot layout listener and
     * dispatches it at once, so drawing happens now if the view is already laid out.
     */
    public void showPoints(final boolean showCurrentPosition, List<MapPosition> positions){
    	_positions =positions;
    	if(mMapView.getViewTreeObserver().isAlive()){
    		mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {            
		        @SuppressLint("NewApi")
				@Override
		        public void onGlobalLayout() {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
			    	// A null manager means plain-marker mode: the map is cleared and each position
			    	// becomes a marker, with the current location added only when requested.
			    	if(mClusterManager == null){
					    mMap.clear();
					    if(showCurrentPosition && (LocationData.getLatitude() != 0 || LocationData.getLongitude() != 0)){
					    	myPosition = new LatLng(LocationData.getLatitude(),LocationData.getLongitude());
					    	builder.include(myPosition);
						    mMap.addMarker(new MarkerOptions().position(myPosition));
					    }
					    else{
					    	myPosition =new LatLng(0, 0);
					    }
					    if(_positions!=null){
						    for(MapPosition position:_positions){
						    	mMap.addMarker(new MarkerOptions().position(position.position).title(position.title).snippet(position.subTitle).icon(BitmapDescriptorFactory.fromResource(position.pinColor==0 ? R.drawable.pin_green : position.pinColor)));
						    	builder.include(position.position);
						    }
					    }
			    	}
			    	else{
			    		// In clustering mode the current location is added to the bounds whenever
			    		// it is known, whatever showCurrentPosition says, but it gets no marker.
			    		if(LocationData.getLatitude() != 0 || LocationData.getLongitude() != 0){
				    		myPosition = new LatLng(LocationData.getLatitude(),LocationData.getLongitude());
				    		builder.include(myPosition);
				    	}
				    	else{
				    		myPosition =new LatLng(0,0);
				    	}
			    		mClusterManager.clearItems();
			    		if(_positions!=null && _positions.size()>0){
				    		for(MapPosition mp : _positions){
				    			builder.include(mp.position);
				            	mClusterManager.addItem(mp);
				    		}
			    		}
			    		// the items are drawn again even when the camera stays where it is
			    		mClusterManager.cluster();
			    	}
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				    	mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    } else {
				    	mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				    }
				    // Reset first so the fallback can tell whether build succeeded.
				    bounds=null;
				    try{
					    // build throws IllegalStateException when no point was included, and
					    // moveCamera throws it while the map is unsized; the same catch handles
					    // both, and only the second leaves bounds set for the retry.
					    bounds= builder.build();
				        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				    }
			    	catch(IllegalStateException ie){
			    		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			    			@Override
			    			public void onMapLoaded() {
			    				// bounds is null when build itself failed.
			    				if(bounds!=null){
			    					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
			    				}
			    				mMap.setOnMapLoadedCallback(null);
			    			}
			    		});
			    		
			    	}	 
		        }
		    });   
    		mMapView.getViewTreeObserver().dispatchOnGlobalLayout();
    	}
    }
}
