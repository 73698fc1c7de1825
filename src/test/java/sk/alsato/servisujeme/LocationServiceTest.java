package sk.alsato.servisujeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import example.portal.PortalServer;
import sk.alsato.servisujeme.controller.FragmentActivity;
import sk.welvilor.common.location.LocationData;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private PortalServer server;
    private ShadowLocationManager locations;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private ServiceController<ServisLocalizationService> service;

    @Before
    public void start() throws Exception {
        server = TestApp.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf(app.getSystemService(LocationManager.class));
    }

    @After
    public void stop() {
        // LocationData outlives the test: back to "no fix"
        service.get().onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
        // Destroying the service removes its location requests before the server stops.
        service.destroy();
        server.stop();
    }

    /** Launches the app and creates the location service that its session asked for. */
    private void launch(boolean gps) throws Exception {
        // The GPS state is set before launch, so the app sees it from its first registration.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        controller = TestApp.launch();
        activity = controller.get();
        startService();
    }

    private void startService() {
        // The service is built from the intent the activity last started, so it gets whatever the
        // session put there.
        service = Robolectric.buildService(ServisLocalizationService.class, shadowOf(activity).getNextStartedService()).create();
    }

    private long gpsInterval() {
        // get(0) needs at least one GPS request; once the service is destroyed there is none, so
        // the second test checks for an empty list there instead.
        return locations.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis();
    }

    private String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Only the first four rows are read, so each expected string lists exactly four entries as
        // "name distance; ".
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.item_register_name)).getText()).append(" ")
                    .append(((TextView) row.findViewById(R.id.item_register_location)).getText()).append("; ");
        }
        return rows.toString();
    }

    @Test
    public void aFixReachesTheListsDistancesAndTheirSortByDistance() throws Exception {
        launch(true);
        // 120000 ms is the slow interval the service registers with at start.
        assertEquals(120000, gpsInterval());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1486);
        fix.setLongitude(17.1077);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix goes to the registered listeners, and settle lets it reach
        // LocationData.
        locations.simulateLocation(fix);
        TestApp.settle();
        // A tolerance of 0 means the latitude must arrive unchanged.
        assertEquals(48.1486, LocationData.getLatitude(), 0);

        activity.findViewById(R.id.home_btn_allservices).performClick();
        TestApp.settle();
        ListView list = activity.findViewById(R.id.ragister_list_list);
        // The default order from TestApp.reset is not by distance: Autoservis Žilina, 169 km away,
        // stands second here and drops out of the first four once the list is sorted.
        assertEquals("Autoservis Novák 3.0 km; Autoservis Žilina 169 km; Odťahová služba Mráz 12.0 km; AutoCentrum Ružinov 4.6 km; ", rows(list));

        activity.findViewById(R.id.register_list_sort).performClick();
        // Row 1 of the sort dialog orders the list by distance, so the four nearest follow in
        // ascending order: 3.0, 4.6, 11.1 and 12.0 km.
        TestApp.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.classifier_list), 1);
        assertEquals("Autoservis Novák 3.0 km; AutoCentrum Ružinov 4.6 km; Servis Dunaj 11.1 km; Odťahová služba Mráz 12.0 km; ", rows(list));
    }

    /** From My location with the GPS off: the prompt's settings screen, and back from it. */
    private void toSettingsAndBack(Runnable whileAway) throws Exception {
        activity.findViewById(R.id.sos_my_location_btn).performClick();
        TestApp.settle();
        // The positive button of the GPS prompt starts the settings screen for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The activity is paused before whileAway runs, as it would be while the user is in the
        // settings.
        controller.pause();
        whileAway.run();
        // The answer is RESULT_CANCELED with no data, so what the test then checks follows from
        // the return alone.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void returningFromTheSettingsSwitchesTheServiceToFastMode() throws Exception {
        launch(false);
        // Row 7 of the drawer opens the SOS screen, which holds the My location button.
        TestApp.tapRow((ListView) activity.findViewById(R.id.left_drawer), 7);
        // the service runs: it is switched at once and the request is consumed
        toSettingsAndBack(() -> { });
        // 1000 ms is fast mode, and the cleared flag shows that the request was handled at once.
        assertEquals(1000, gpsInterval());
        assertFalse(AppData.SetFastLocationServices);
        controller.resume();
        activity.onBackPressed();
        TestApp.settle();

        // the service was stopped meanwhile: the request waits for the session to start it again
        toSettingsAndBack(() -> service.destroy());
        // With the service destroyed no GPS request is left, and the flag stays set for the next
        // service to read.
        assertTrue(AppData.SetFastLocationServices);
        assertTrue(locations.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        controller.resume();
        // The new service comes from the intent the resumed session sent, and on creation it takes
        // the pending request into fast mode.
        startService();
        assertEquals(1000, gpsInterval());
        assertFalse(AppData.SetFastLocationServices);
    }
}
