/*
 * Tests the SOS numbers screen and the my-location screen against a local portal server and a
 * simulated location service prepared by LocationSteps. The SOS test sets a GPS fix first, then
 * checks the country's numbers, dialing, switching country, and going to my location and back. The
 * my-location test starts with GPS off and follows the prompt to the settings. It then feeds a
 * network fix and checks the coordinates, the time and the shared text. Both tests end in
 * assertNearbyList, which opens all services from the menu and checks that they are ordered by
 * distance.
 */
package sk.alsato.servisujeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import example.portal.PortalServer;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.TestApp;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.entity.SosNumber;
import sk.alsato.servisujeme.model.SosNumberAdapter;

/** The SOS numbers screen and the my-location screen. */
@RunWith(RobolectricTestRunner.class)
public class SosLocationTest {

    /**
     * Started inside each test, and stopped in stopServer only if it was set.
     */
    private PortalServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** "Search nearby" opens all services sorted by distance from the fix. */
    private static void assertNearbyList(FragmentActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.sos_menu_serach);
        TestApp.settle();
        assertEquals("Všetky servisy", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.ragister_list_list);
        // More than two rows, so the ordering check compares at least two pairs.
        assertTrue(list.getAdapter().getCount() > 2);
        // Each row's distance must not exceed the next one's; equal distances pass, so the order
        // only has to be nondecreasing.
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            assertTrue(((Register) list.getAdapter().getItem(i - 1)).getDistance() <= ((Register) list.getAdapter().getItem(i)).getDistance());
    }

    @Test
    public void sosShowsNumbersOfTheCountryDialsAndSearchesNearby() throws Exception {
        server = TestApp.startServer();
        FragmentActivity activity = TestApp.launch().get();
        // The GPS fix is already in place when the SOS screen opens, and the nearby search at the
        // end sorts by distance from it.
        LocationSteps.fix(LocationSteps.service(true), LocationManager.GPS_PROVIDER, 48.1486, 17.1077);
        activity.findViewById(R.id.home_btn_sos).performClick();
        TestApp.settle();
        assertEquals("SOS čísla", activity.getSupportActionBar().getTitle());
        assertEquals("Slovensko", text(activity.findViewById(R.id.sos_country_panel), R.id.sos_country));
        ViewGroup numbers = activity.findViewById(R.id.sos_numbers);
        assertEquals(6, numbers.getChildCount());
        assertEquals("Horská záchranná služba", text(numbers.getChildAt(5), R.id.sos_item_name));
        // the numbers' adapter fills its rows, a recycled one too
        SosNumber fire = new SosNumber(), police = new SosNumber();
        fire.setName("Hasiči");
        fire.setNumber("150");
        police.setName("Polícia");
        police.setNumber("158");
        // Built directly with two numbers to exercise getView, including reuse of a row passed
        // back in.
        SosNumberAdapter adapter = new SosNumberAdapter(activity, R.layout.item_sos, Arrays.asList(fire, police));
        View row = adapter.getView(0, null, numbers);
        assertEquals("Hasiči 150", text(row, R.id.sos_item_name) + " " + text(row, R.id.sos_item_number));
        // The first row is passed back as the recycled view. Reading the number from that original
        // row shows the adapter refilled it with the second entry.
        assertEquals("Polícia 158", text(adapter.getView(1, row, numbers), R.id.sos_item_name) + " " + text(row, R.id.sos_item_number));

        // Tapping a number dials it directly with ACTION_DIAL, without a dialog.
        numbers.getChildAt(0).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        activity.findViewById(R.id.sos_country_panel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 1 of the classifier list picks the second country; the dialog closes, and the list
        // is rebuilt with six entries and new numbers.
        TestApp.tapRow((ListView) dialog.findViewById(R.id.classifier_list), 1);
        assertTrue(!dialog.isShowing());
        assertEquals("Česká republika", text(activity.findViewById(R.id.sos_country_panel), R.id.sos_country));
        assertEquals(6, numbers.getChildCount());
        assertEquals("1210", text(numbers.getChildAt(5), R.id.sos_item_number));

        activity.findViewById(R.id.sos_my_location_btn).performClick();
        TestApp.settle();
        assertEquals("Moja poloha", activity.getSupportActionBar().getTitle());
        assertTrue(DrawerMenuHelper.getCurrentFragment() instanceof MyLocationFragment);
        // Back from my location returns to the SOS fragment, not to home.
        activity.onBackPressed();
        TestApp.settle();
        assertTrue(DrawerMenuHelper.getCurrentFragment() instanceof SosFragment);

        assertNearbyList(activity);
    }

    @Test
    public void myLocationAsksForGpsShowsTheFixSharesItAndSearchesNearby() throws Exception {
        server = TestApp.startServer();
        FragmentActivity activity = TestApp.launch().get();
        // With GPS off and no fix yet, opening my location raises the enable-GPS prompt.
        LocationManager lm = LocationSteps.service(false);
        activity.findViewById(R.id.home_btn_sos).performClick();
        TestApp.settle();
        activity.findViewById(R.id.sos_my_location_btn).performClick();
        TestApp.settle();

        // GPS off: the prompt leads to the location settings, for request 2002.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.GPS_enable), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Masked to the low 16 bits, because a request started from a support fragment carries the
        // fragment's index in the upper bits.
        assertEquals(2002, settings.requestCode & 0xffff);

        // No fix yet: the error text instead of coordinates.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_location_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_location_time_label).getVisibility());

        // A network fix is enough to replace the error text with coordinates.
        LocationSteps.fix(lm, LocationManager.NETWORK_PROVIDER, 48.1486, 17.1077);
        TestApp.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.my_location_error).getVisibility());
        View screen = activity.getWindow().getDecorView();
        // Degrees, minutes and seconds: 0.1486 * 60 = 8.916 gives 8', and 0.916 * 60 = 54.96
        // rounds to 55"; 0.1077 * 60 = 6.462 gives 6', and 0.462 * 60 = 27.72 rounds to 28".
        assertEquals("48°8'55\"N ,17°6'28\"E", text(screen, R.id.my_location_gps));
        assertEquals("48.1486 N ,17.1077 E", text(screen, R.id.my_location_gps_degree));
        // The time reads as day.month.year, then three spaces, then three two-digit groups
        // separated by a colon and a dot.
        assertTrue(text(screen, R.id.my_location_time).matches("\\d\\d\\.\\d\\d\\.\\d{4}   \\d\\d:\\d\\d\\.\\d\\d"));

        activity.findViewById(R.id.my_location_share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the failure message, so a mismatch prints it whole.
        assertTrue(shared, shared.contains("48°8'55\"N ,17°6'28\"E\n48.1486 N ,17.1077 E"));
        assertTrue(shared, shared.contains(text(screen, R.id.my_location_time)));

        assertNearbyList(activity);
    }
}
