/*
 * Drives the search filter screen through the launched home activity against a local portal
 * server. Each code list is a dialog picked by row. The place lists form a chain of country,
 * region, district and city, where a lower level opens only after its parent is chosen and is
 * reset when the parent changes. The search button opens the register list with the catalog as
 * title and the place as subtitle, which listed() reads back by name. Clear, exit and a stopped
 * service are checked too.
 */
package sk.alsato.servisujeme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import example.portal.PortalServer;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.TestApp;
import sk.alsato.servisujeme.controller.FragmentActivity;
import sk.alsato.servisujeme.entity.Register;

/** The search filter screen, its code lists from the service and the list it opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private PortalServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        activity = TestApp.launch().get();
    }

    @After
    public void tearDown() {
        // The last test stops the server itself and nulls it, so only a still running server is
        // stopped here.
        if (server != null)
            server.stop();
    }

    private void openFromHome() throws Exception {
        // Opens the search from the home activity's options menu and waits for the screen to
        // settle.
        shadowOf(activity).clickMenuItem(R.id.home_menu_serach);
        TestApp.settle();
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        TestApp.settle();
    }

    /** Taps a row of the code list dialog on screen. */
    private void pick(int row) throws Exception {
        TestApp.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.classifier_list), row);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only Register items are named; any other kind of row the adapter holds is skipped.
     */
    private List<String> listed() {
        ListView list = activity.findViewById(R.id.ragister_list_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Register)
                names.add(((Register) item).getName());
        }
        return names;
    }

    @Test
    public void searchFromHomeOpensTheListOfMatchingPartnersWithThePlaceAsSubtitle() throws Exception {
        openFromHome();
        assertEquals("Vyhľadávanie", activity.getSupportActionBar().getTitle());
        tap(R.id.search_catalog_panel);
        pick(1); // Autoservisy
        tap(R.id.search_country_panel);
        pick(1); // Slovensko
        tap(R.id.search_region_panel);
        pick(1); // Bratislavský
        tap(R.id.search_district_panel);
        pick(1); // Bratislava II
        tap(R.id.search_city_panel);
        pick(1); // Bratislava
        ((EditText) activity.findViewById(R.id.search_keywork)).setText("centrum");
        // Catalog, the whole place chain and the keyword leave one partner, and the deepest chosen
        // place, the city, becomes the subtitle.
        tap(R.id.search_btn_serach);

        assertEquals("Autoservisy", activity.getSupportActionBar().getTitle());
        assertEquals("Bratislava", activity.getSupportActionBar().getSubtitle());
        assertEquals("[AutoCentrum Ružinov]", listed().toString());
    }

    @Test
    public void authorizedShowsForServicesAndShopsOnlyAndWithTheSortReachesTheList() throws Exception {
        openFromHome();
        View authorized = activity.findViewById(R.id.search_brand_panel_root);
        // The authorized panel stays hidden with no catalog and with a group 3 catalog; group 5
        // shows the shop wording and group 2 the service wording.
        assertEquals(View.GONE, authorized.getVisibility());
        tap(R.id.search_country_panel);
        pick(1);
        ((EditText) activity.findViewById(R.id.search_keywork)).setText("auto");
        tap(R.id.search_catalog_panel);
        pick(4); // Autoumyvárne, group 3
        assertEquals(View.GONE, authorized.getVisibility());
        // Another catalog clears the place but keeps the keyword.
        assertEquals("Všetky krajiny", text(R.id.search_country));
        assertEquals("auto", text(R.id.search_keywork));
        tap(R.id.search_catalog_panel);
        pick(5); // Autodiely, group 5
        assertEquals(View.VISIBLE, authorized.getVisibility());
        assertEquals(activity.getString(R.string.Search_BrandShopTitle), text(R.id.search_authorized_txt));
        tap(R.id.search_catalog_panel);
        pick(1); // Autoservisy, group 2
        assertEquals(activity.getString(R.string.Search_BrandServiceTitle), text(R.id.search_authorized_txt));
        // Tapping the label ticks the checkbox.
        tap(R.id.search_authorized_txt);
        assertTrue(((CheckBox) activity.findViewById(R.id.search_authorized)).isChecked());
        tap(R.id.search_sort_panel);
        pick(2); // Podľa názvu, from the local code list
        assertEquals("Podľa názvu", text(R.id.search_sort));
        tap(R.id.search_btn_serach);

        // Servis Dunaj is not authorized; by name instead of important ones first.
        assertEquals("[AutoCentrum Ružinov, Autoservis Brno-střed, Autoservis Novák, Autoservis Trnava, "
                + "Autoservis Žilina, Kúpeľný autoservis]", listed().toString());
        // With no place chosen, the subtitle reads all locations.
        assertEquals("všetky lokality", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aLowerPlaceStaysLockedUntilItsParentIsChosenAndIsClearedWhenTheParentChanges() throws Exception {
        openFromHome();
        Dialog before = ShadowDialog.getLatestDialog();
        tap(R.id.search_region_panel);
        // No new dialog opened, because the region is locked while no country is chosen.
        assertSame(before, ShadowDialog.getLatestDialog());

        tap(R.id.search_country_panel);
        pick(1); // Slovensko
        tap(R.id.search_region_panel);
        pick(1); // Bratislavský
        tap(R.id.search_district_panel);
        pick(2); // Senec
        assertEquals("Senec", text(R.id.search_district));
        tap(R.id.search_country_panel);
        pick(2); // Česká republika
        // Changing the country resets region and district to their all values.
        assertEquals("Všetky kraje", text(R.id.search_region));
        assertEquals("Všetky okresy", text(R.id.search_district));
        before = ShadowDialog.getLatestDialog();
        tap(R.id.search_district_panel);
        // The district is locked again, as its region was cleared.
        assertSame(before, ShadowDialog.getLatestDialog());

        // The regions come from the service for the chosen country.
        tap(R.id.search_region_panel);
        ListView regions = ShadowDialog.getLatestDialog().findViewById(R.id.classifier_list);
        // Two regions for the chosen country, served by the portal.
        assertEquals(2, regions.getAdapter().getCount());
        pick(1);
        assertEquals("Jihomoravský", text(R.id.search_region));
    }

    @Test
    public void clearResetsTheFilterAndExitLeaves() throws Exception {
        // Opened from the Autoservisy list, the search starts with that catalog already chosen.
        tap(R.id.home_btn_autoservices);
        shadowOf(activity).clickMenuItem(R.id.register_list_menu_serach);
        TestApp.settle();
        assertEquals("Autoservisy", text(R.id.search_catalog));
        tap(R.id.search_country_panel);
        pick(2); // Česká republika
        tap(R.id.search_sort_panel);
        pick(1);
        // Exit drops the country and sort picked here and returns to the catalog's full list of 7.
        tap(R.id.search_btn_exit);
        // Back on the list of the catalog, without the place that was picked.
        assertEquals("Autoservisy", activity.getSupportActionBar().getTitle());
        assertEquals(7, listed().size());

        shadowOf(activity).clickMenuItem(R.id.register_list_menu_serach);
        TestApp.settle();
        tap(R.id.search_country_panel);
        pick(1);
        ((EditText) activity.findViewById(R.id.search_keywork)).setText("auto");
        tap(R.id.search_sort_panel);
        pick(1);
        // Clear resets catalog, place, keyword and sort, including the catalog that came from the
        // list.
        tap(R.id.search_btn_clear);
        assertEquals("Všetky kategórie", text(R.id.search_catalog));
        assertEquals("Všetky krajiny", text(R.id.search_country));
        assertEquals("", text(R.id.search_keywork));
        assertEquals("Relevancia", text(R.id.search_sort));

        // Opened from the drawer, exit returns home.
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Row 1 of the drawer opens the search as the SEARCH fragment.
        TestApp.tapRow(drawer, 1);
        assertEquals("SEARCH", DrawerMenuHelper.getCurrentFragmentName());
        tap(R.id.search_btn_exit);
        // Exit from there empties the fragment stack and shows the home title.
        assertEquals(0, DrawerMenuHelper.fragmentsCount());
        assertEquals("Servisujeme", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aCodeListWithTheServiceDownShowsTheCommunicationError() throws Exception {
        server.stop();
        // Nulled so tearDown skips it; the country list needs the service, so its tap shows the
        // error alert.
        server = null;
        openFromHome();
        tap(R.id.search_country_panel);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.title_error), shadowOf(error).getTitle());
    }
}
