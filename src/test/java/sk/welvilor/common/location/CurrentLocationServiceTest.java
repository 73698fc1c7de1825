/*
 * Grants location permissions, disables the GPS provider and creates CurrentLocationService, then
 * checks that LocationData follows the provider's enabled state and simulated fixes. It also
 * checks that setting minTime and calling updateListeners leaves one GPS request with the new
 * interval, and that once the service is destroyed, new fixes no longer change LocationData.
 */
package sk.welvilor.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class CurrentLocationServiceTest {

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current time.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void fixesAndGpsStateReachLocationDataUntilDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The LocationData fields are static and outlive a test, so they are reset here.
        LocationData.latitude = LocationData.longitude = 0;

        ServiceController<CurrentLocationService> controller = Robolectric.buildService(CurrentLocationService.class).create();
        assertFalse(LocationData.gpsProviderEnabled);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider change reaches the service through the main looper, so it must be idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocationData.gpsProviderEnabled);

        locations.simulateLocation(fix(48.1486, 17.1077));
        shadowOf(Looper.getMainLooper()).idle();
        // A delta of 0 demands exactly the simulated coordinates.
        assertEquals(48.1486, LocationData.getLatitude(), 0);
        assertEquals(17.1077, LocationData.getLongitude(), 0);

        // the fast mode of ServisLocalizationService: new fields, registered again
        CurrentLocationService service = controller.get();
        service.minTime = 1000;
        service.updateListeners();
        // One request rather than two means the re-registration replaced the earlier listener.
        assertEquals(1, locations.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(1000, locations.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        controller.destroy();
        locations.simulateLocation(fix(50.0755, 14.4378));
        shadowOf(Looper.getMainLooper()).idle();
        // The latitude keeps the earlier fix, so the destroyed service no longer receives updates.
        assertEquals(48.1486, LocationData.getLatitude(), 0);
    }
}
