package sk.alsato.servisujeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import example.portal.PortalServer;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.TestApp;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.model.RegisterDetailModel;
import sk.alsato.servisujeme.storage.RegisterStorage;

/** The favourites list and the favourites map, on favourites stored through RegisterStorage as the detail stores them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private PortalServer server;

    /**
     * Every stored register gets catalog 1 and category 2, which assertDetailOf expects, and the
     * returned value is the favourite id that the detail intent must carry.
     */
    private static int store(int id, String name, String city, double lat, double lng) {
        Register r = new Register();
        r.setRegisterid(id);
        r.setCatalogId(1);
        r.setCategoryId(2);
        r.setName(name);
        r.setCity(city);
        r.setLatitude(lat);
        r.setLongitude(lng);
        return new RegisterStorage().insertRegister(r);
    }

    private static FragmentActivity openFavourites() throws Exception {
        FragmentActivity activity = TestApp.launch().get();
        // The fix is at 48.1486, 17.1077, and Autoservis Novák at 48.1581, 17.1452 lies 3.0 km
        // from it, the distance its row shows.
        LocationSteps.fix(LocationSteps.service(true), LocationManager.GPS_PROVIDER, 48.1486, 17.1077);
        activity.findViewById(R.id.home_btn_favourite).performClick();
        TestApp.settle();
        assertEquals("Obľúbené", activity.getSupportActionBar().getTitle());
        return activity;
    }

    private static void assertDetailOf(Intent intent, int id, int favId) {
        assertEquals(RegisterDetailActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, which differs from the expected ids 101, 102, 1 and 2, so
        // the comparison fails.
        assertEquals(id, intent.getIntExtra(RegisterDetailModel.PRM_REGISTER_ID, 0));
        assertEquals(1, intent.getIntExtra(RegisterDetailModel.PRM_CATALOG_ID, 0));
        assertEquals(2, intent.getIntExtra(RegisterDetailModel.PRM_CATEGORY_ID, 0));
        assertEquals(favId, intent.getIntExtra(RegisterDetailModel.PRM_REGISTER_FAV_ID, 0));
    }

    @After
    public void stopServer() {
        // server stays null in the test that does not start it.
        if (server != null)
            server.stop();
    }

    @Test
    public void listShowsFavouritesWithDistanceRefreshesOpensDetailAndMap() throws Exception {
        server = TestApp.startServer();
        FragmentActivity activity = openFavourites();
        ListView list = activity.findViewById(R.id.favourite_list_list);
        // Nothing is stored yet, so the list is empty and the no-data panel shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favourite_list_no_data_panel).getVisibility());

        // Stored while the list is shown; a pull down reloads it without repeating rows.
        store(101, "Autoservis Novák", "Bratislava", 48.1581, 17.1452);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.favourite_list_list_refresh_layout);
        // The listener is read by reflection from the field mListener, so the test can call it
        // directly as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing twice would show a duplicate as a second row.
        for (int i = 0; i < 2; i++) {
            refresh.setRefreshing(true); // the spinner a pull shows, then the listener it calls
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            TestApp.settle();
        }
        // The spinner is off again, so the reload ended the refreshing state.
        assertFalse(refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.favourite_list_no_data_panel).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Autoservis Novák", ((TextView) row.findViewById(R.id.item_register_name)).getText().toString());
        assertEquals("3.0 km", ((TextView) row.findViewById(R.id.item_register_location)).getText().toString());

        TestApp.tapRow(list, 0);
        IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a fragment carries the
        // fragment's index in the upper bits, and 2001 is the request code itself.
        assertEquals(2001, detail.requestCode & 0xffff); // started from the fragment
        assertDetailOf(detail.intent, 101, ((Register) list.getAdapter().getItem(0)).getPartnerFavouriteId());
        // Removed in the detail: the list follows on the return.
        RegisterDetailActivity detailActivity = Robolectric.buildActivity(RegisterDetailActivity.class, detail.intent).setup().get();
        TestApp.settle();
        shadowOf(detailActivity).clickMenuItem(R.id.register_detail_remove_favourite);
        // The list follows the removal although the result is RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        TestApp.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favourite_list_no_data_panel).getVisibility());

        activity.findViewById(R.id.favourite_list_map).performClick();
        // The map button replaces the list with the map fragment under the same title.
        TestApp.settle();
        assertTrue(DrawerMenuHelper.getCurrentFragment() instanceof FavouriteMapFragment);
        assertEquals("Obľúbené", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void mapShowsPinsAndInfoWindowOpensDetailAndListReturns() throws Exception {
        FragmentActivity activity = openFavourites();
        // These are stored after the list opened, and the map reads them when it opens.
        store(101, "Autoservis Novák", "Bratislava", 48.1581, 17.1452);
        // a neighbour whose position rounds to the same four decimals comes first
        store(103, "Pneuservis Žilina", "Žilina", 49.22312, 18.73942);
        // 49.22312 and 18.73942 round to 49.2231 and 18.7394, the position of 102, yet the pin
        // named Autoservis Žilina must still open 102 with its own favourite id.
        int favId = store(102, "Autoservis Žilina", "Žilina", 49.2231, 18.7394);
        activity.findViewById(R.id.favourite_list_map).performClick();
        TestApp.settle();

        View map = DrawerMenuHelper.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.mapFragment).getView();
        ArrayList<View> pins = new ArrayList<View>();
        map.findViewsWithText(pins, "Autoservis Žilina", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        map.findViewsWithText(pins, "Autoservis Novák", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The two names are found through content descriptions, two pins in all.
        assertEquals(2, pins.size());
        // pins.get(0) is the Autoservis Žilina pin, since that name was searched first.
        pins.get(0).performClick();
        TestApp.settle();
        // The info window is found by its tag.
        View window = map.findViewWithTag("info_window");
        assertEquals("Autoservis Žilina", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("Žilina", ((TextView) window.findViewById(R.id.snippet)).getText().toString());
        window.performClick();
        IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        // Here the code is compared whole: 2001, with no fragment index in the upper bits.
        assertEquals(2001, detail.requestCode);
        assertDetailOf(detail.intent, 102, favId);

        activity.findViewById(R.id.favourite_list_btn).performClick();
        TestApp.settle();
        assertTrue(DrawerMenuHelper.getCurrentFragment() instanceof FavouriteListFragment);
        // The list shows all three stored favourites, the neighbour included.
        assertEquals(3, ((ListView) activity.findViewById(R.id.favourite_list_list)).getAdapter().getCount());
    }
}
