/*
 * For each home button in turn, checks that a click opens the expected screen and sets the
 * action-bar title and the shared search category and catalog. For list screens it also checks the
 * subtitle and the row count of the first page; back then returns to home. A table drives the
 * loop, and for two buttons the drawer's checked row and size are checked as well. The server is
 * started inside the test and stopped afterwards.
 */
package sk.alsato.servisujeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.portal.PortalServer;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.TestApp;

@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {

    private PortalServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void eachButtonOpensItsListOrScreen() throws Exception {
        server = TestApp.startServer();
        FragmentActivity activity = TestApp.launch().get();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // button, screen, title, group, catalog, rows on the list's first page
        Object[][] buttons = {
                {R.id.home_btn_allservices, "REGISTER_LIST_-1", "Všetky servisy", 2, -1, 10},
                {R.id.home_btn_wash, "REGISTER_LIST_50", "Autoumyvárne", 3, 50, 3},
                {R.id.home_btn_shop, "REGISTER_LIST_-150", "Všetky obchody", 5, -150, 3},
                {R.id.home_btn_autoservices, "REGISTER_LIST_1", "Autoservisy", 2, 1, 7},
                {R.id.home_odtahovka, "REGISTER_LIST_4", "Odťahové služby", 2, 4, 4},
                {R.id.home_btn_pneu, "REGISTER_LIST_2", "Pneuservisy", 2, 2, 4},
                {R.id.home_btn_sos, "SOS_FRAGMENT", "SOS čísla", 0, 0, -1},
                {R.id.home_btn_favourite, "FAVOURITE", "Obľúbené", 0, 0, -1}};
        // Each pass starts from the home screen, because the previous pass ended with back.
        for (Object[] b : buttons) {
            activity.findViewById((Integer) b[0]).performClick();
            TestApp.settle();
            assertEquals(b[1], DrawerMenuHelper.getCurrentFragmentName());
            assertEquals(b[2], activity.getSupportActionBar().getTitle());
            assertEquals(b[3], SearchData.CategoryId);
            assertEquals(b[4], SearchData.CatalogId);
            // A negative row count marks a screen that is not a list; the screen name then selects
            // the expected fragment class.
            if ((Integer) b[5] < 0) {
                assertEquals(b[1].equals("FAVOURITE") ? FavouriteListFragment.class : SosFragment.class, DrawerMenuHelper.getCurrentFragment().getClass());
            } else {
                assertEquals("všetky lokality", activity.getSupportActionBar().getSubtitle());
                ListView list = activity.findViewById(R.id.ragister_list_list);
                assertEquals(b[5], list.getAdapter().getCount());
            }
            if (b[0].equals(R.id.home_btn_wash))
                assertTrue(drawer.isItemChecked(3)); // the drawer's car wash row
            // Opening a catalog from home expands the drawer's Services group, which grows its
            // adapter to 12 rows.
            if (b[0].equals(R.id.home_btn_autoservices)) {
                // a catalog button expands Services and checks its catalog row
                assertEquals(12, drawer.getAdapter().getCount());
                assertTrue(drawer.isItemChecked(3));
            }
            activity.onBackPressed();
            TestApp.settle();
            // A null fragment name after back means the home screen is showing again.
            assertNull(DrawerMenuHelper.getCurrentFragmentName());
        }
    }
}
