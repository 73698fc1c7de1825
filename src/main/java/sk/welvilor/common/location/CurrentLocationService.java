/*
 * Runs as an unbound service that listens to every location provider and writes each position it
 * receives into the static fields of LocationData, where other code reads it. onCreate gets the
 * LocationManager and registers through updateListeners. updateListeners drops the old
 * registrations before it requests new ones with minTime and minDistance, so it can be called
 * again after those change. The GPS flag in LocationData is set at registration and kept current
 * by the provider callbacks, and onDestroy unregisters before the service ends.
 */
package sk.welvilor.common.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Tracks the position from every location provider into LocationData while the service runs.
 */
public class CurrentLocationService extends Service implements LocationListener {

    // Slow mode by default; subclasses change these and call updateListeners.
    protected long minTime = 120000;
    /**
     * Zero means no distance threshold, so only minTime spaces the updates.
     */
    protected float minDistance = 0;

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        updateListeners();
    }

    /**
     * (Re)registers the updates of every provider with the current minTime and minDistance.
     */
    public void updateListeners() {
        // Removing first clears the registrations of all providers, so no provider keeps the
        // previous minTime.
        locationManager.removeUpdates(this);
        LocationData.gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        for (String provider : locationManager.getAllProviders()) {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the coordinates are kept, and a later fix from any provider overwrites an earlier
        // one.
        LocationData.latitude = location.getLatitude();
        LocationData.longitude = location.getLongitude();
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider))
            LocationData.gpsProviderEnabled = true;
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider))
            LocationData.gpsProviderEnabled = false;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops callbacks from reaching a destroyed service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
