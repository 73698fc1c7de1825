/*
 * Walks the all-services register list through the real app against a local portal server. It
 * covers paging on scroll, pull to refresh, opening a detail, the sort and category dialogs, map
 * mode with coloured pins and fitted bounds, an empty search and a stopped service. Each test
 * starts from the launched home activity and moves by clicks, settling after each so loads finish
 * before the asserts. The own position lives in static LocationData fields that the map test
 * changes by reflection; tearDown puts them back to 0,0 so no later test sees that change.
 */
package sk.alsato.servisujeme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import example.portal.PortalServer;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.TestApp;
import sk.alsato.servisujeme.controller.FragmentActivity;
import sk.alsato.servisujeme.controller.RegisterDetailActivity;
import sk.alsato.servisujeme.storage.DbAdapterHelper;
import sk.welvilor.common.location.LocationData;

/** The register list of all services, its paging, refresh, dialogs, map mode and failures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RegisterListTest {
    private PortalServer server;
    /**
     * The home activity each test starts from; list is set only once a test has opened the
     * register list.
     */
    private FragmentActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        activity = TestApp.launch().get();
    }

    @After
    public void tearDown() throws Exception {
        // The position fields are static, so without this reset the map test's position would
        // carry into later tests.
        ownPosition(0, 0);
        server.stop();
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        TestApp.settle();
    }

    /**
     * Builds the row view afresh through the adapter with no view to recycle, so it reads the name
     * even of rows not on screen.
     */
    private String name(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_register_name)).getText().toString();
    }

    /** The detail of Autoservis Novák (partner 101, catalog 1 of group 2) was started. */
    private void assertDetailOfNovak() {
        // Takes the next started intent and checks its target and three int extras; a missing
        // extra reads as 0 and fails.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra(RegisterDetailModel.PRM_REGISTER_ID, 0));
        assertEquals(2, detail.getIntExtra(RegisterDetailModel.PRM_CATALOG_ID, 0));
        assertEquals(1, detail.getIntExtra(RegisterDetailModel.PRM_CATEGORY_ID, 0));
    }

    /** The pull gesture ends in the listener the list registered (the spinner's animation does not run here). */
    private void pullDown(SwipeRefreshLayout layout) throws Exception {
        // The layout keeps its refresh listener in a private field, read here so the test calls it
        // as a finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        TestApp.settle();
    }

    @Test
    public void allServicesPageByPageRefreshAndDetail() throws Exception {
        tap(R.id.home_btn_allservices);
        list = activity.findViewById(R.id.ragister_list_list);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Autoservis Novák", name(0));
        // Selecting the last of the ten rows reaches the end of the page and loads the next one,
        // giving 13.
        list.setSelection(9);
        TestApp.settle();
        assertEquals(13, list.getAdapter().getCount());

        pullDown(activity.findViewById(R.id.ragister_list_list_refresh_layout));
        // A refresh drops the later rows and loads the first page of 10 again.
        assertEquals(10, list.getAdapter().getCount());

        TestApp.tapRow(list, 0);
        assertDetailOfNovak();
    }

    @Test
    public void sortByNameReordersAndCategoryDialogMergesAndOpensTheCatalog() throws Exception {
        tap(R.id.home_btn_allservices);
        list = activity.findViewById(R.id.ragister_list_list);
        tap(R.id.register_list_sort);
        // The sort dialog offers three orders; row 2 sorts by name, which puts AutoCentrum Ružinov
        // first.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.classifier_list);
        assertEquals(3, rows.getAdapter().getCount());
        TestApp.tapRow(rows, 2);
        assertEquals("AutoCentrum Ružinov", name(0));

        SQLiteDatabase db = DbAdapterHelper.INSTANCE.open();
        // The catalog row with codeId 151 is removed, and the database closed again before the
        // screen uses it.
        db.delete("cl_catalog", "codeId=151", null);
        DbAdapterHelper.INSTANCE.close();
        tap(R.id.register_list_button2);
        // Opening the category dialog writes the catalog back, so the row is present once more.
        assertEquals(1, DatabaseUtils.queryNumEntries(DbAdapterHelper.INSTANCE.open(), "cl_catalog", "codeId=151"));
        DbAdapterHelper.INSTANCE.close();
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.classifier_list);
        assertEquals(7, rows.getAdapter().getCount());
        // Row 2 of the 7 categories opens the Pneuservisy catalog, a list of 4 partners.
        TestApp.tapRow(rows, 2);
        assertEquals("Pneuservisy", activity.getSupportActionBar().getTitle());
        list = activity.findViewById(R.id.ragister_list_list);
        assertEquals(4, list.getAdapter().getCount());
    }

    /** The pins on the map view by their titles. */
    private Map<String, ImageView> pins() {
        ViewGroup map = activity.findViewById(R.id.mapFragment);
        // Keyed by content description, so two pins with the same title would count as one.
        Map<String, ImageView> pins = new HashMap<String, ImageView>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i) instanceof ImageView)
                pins.put(map.getChildAt(i).getContentDescription().toString(), (ImageView) map.getChildAt(i));
        return pins;
    }

    private static void ownPosition(double lat, double lng) throws Exception {
        Field latitude = LocationData.class.getDeclaredField("latitude"), longitude = LocationData.class.getDeclaredField("longitude");
        latitude.setAccessible(true);
        longitude.setAccessible(true);
        // The fields are static, so the set calls take null as their target object.
        latitude.set(null, lat);
        longitude.set(null, lng);
    }

    /** Pixels between the pins in Brno and Žilina. */
    private int span() {
        // Each call rebuilds the pin map, so the result reflects the map currently shown.
        return pins().get("Autoservis Žilina").getLeft() - pins().get("Autoservis Brno-střed").getLeft();
    }

    @Test
    public void mapShowsColouredPinsFitsBoundsAndInfoWindowOpensTheDetail() throws Exception {
        tap(R.id.home_btn_allservices);
        tap(R.id.register_list_map);
        Map<String, ImageView> pins = pins();
        // 13 distinct titles, one per partner of the full list.
        assertEquals(13, pins.size());
        assertEquals(R.drawable.pin_red, shadowOf(pins.get("Autoservis Novák").getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pin_blue, shadowOf(pins.get("AutoCentrum Ružinov").getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pin_green, shadowOf(pins.get("Servis Dunaj").getDrawable()).getCreatedFromResId());
        // No fix (0,0): the bounds hold the partners alone and fill the map's width.
        int alone = span();
        // More than half the map's width between the two pins means the bounds were fitted to the
        // partners alone.
        assertTrue(alone > activity.findViewById(R.id.mapFragment).getWidth() / 2);
        // An own position in Italy widens the bounds, so the partners draw closer together.
        ownPosition(45.0, 10.0);
        // Going to the list and back redraws the map, which then takes the new own position into
        // its bounds.
        tap(R.id.register_list_list);
        tap(R.id.register_list_map);
        // A span under a third of the first shows that the distant own position was added to the
        // bounds.
        assertTrue(span() < alone / 3);

        pins().get("Autoservis Novák").performClick();
        TestApp.settle();
        // The info window is found by its tag among the map view's descendants after the pin was
        // clicked.
        View window = activity.findViewById(R.id.mapFragment).findViewWithTag("info_window");
        assertEquals("Autoservis Novák", ((TextView) window.findViewById(R.id.title)).getText().toString());
        window.performClick();
        assertDetailOfNovak();
    }

    @Test
    public void emptyResultShowsNoDataAndFailingServiceShowsErrorAndGoesBack() throws Exception {
        // SearchText is global search state; a keyword that matches nothing gives an empty list.
        SearchData.SearchText = "nenájdené";
        // The list fragment is added directly by its name instead of through the home button.
        DrawerMenuHelper.addFragment("REGISTER_LIST_ALL", activity.getResources(), false, null);
        TestApp.settle();
        list = activity.findViewById(R.id.ragister_list_list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register_list_no_data_panel).getVisibility());
        // Back leaves the empty list before the service is stopped.
        activity.onBackPressed();
        TestApp.settle();

        // With the server stopped, the list load fails: an error alert shows, the title is the
        // home one again and no fragment stays on the stack.
        server.stop();
        tap(R.id.home_btn_allservices);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof AlertDialog && error.isShowing());
        assertEquals(activity.getString(R.string.title_error), shadowOf((AlertDialog) error).getTitle().toString());
        assertEquals("Servisujeme", activity.getSupportActionBar().getTitle());
        assertEquals(0, DrawerMenuHelper.fragmentsCount());
    }
}
