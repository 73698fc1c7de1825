package sk.alsato.servisujeme.controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sk.alsato.servisujeme.ServisLocalizationService;

/** The device's location for the screen tests: the location service the app starts, and fixes. */
final class LocationSteps {

    private LocationSteps() {
    }

    /** Creates the app's location service with the GPS provider on or off. */
    static LocationManager service(boolean gpsOn) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // Only onCreate runs; the service is not started or bound here.
        Robolectric.buildService(ServisLocalizationService.class).create();
        return lm;
    }

    /** A position from the given provider. */
    static void fix(LocationManager lm, String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix gets both wall-clock time and elapsed-realtime time, so it reads as taken now.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
    }
}
