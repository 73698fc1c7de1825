package sk.alsato.servisujeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import example.portal.PortalServer;
import sk.alsato.servisujeme.DrawerMenuHelper;
import sk.alsato.servisujeme.DrawerMenuItem;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private PortalServer server;
    private FragmentActivity activity;
    private ListView drawer;

    @Before
    public void start() throws Exception {
        server = TestApp.startServer();
        activity = TestApp.launch().get();
        drawer = activity.findViewById(R.id.left_drawer);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void tap(int row) throws Exception {
        TestApp.tapRow(drawer, row);
    }

    private void back() throws Exception {
        activity.onBackPressed();
        TestApp.settle();
    }

    private void assertScreen(Class<?> type, String name, String title, String subtitle) {
        // The top fragment decides what the user sees, so its class and name are checked along
        // with the bar.
        Fragment top = DrawerMenuHelper.getCurrentFragment();
        assertEquals(type, top.getClass());
        assertEquals(name, DrawerMenuHelper.getCurrentFragmentName());
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertEquals(subtitle, activity.getSupportActionBar().getSubtitle());
    }

    private String row(int position) {
        return ((DrawerMenuItem) drawer.getAdapter().getItem(position)).Title;
    }

    private int listCount() {
        return ((ListView) activity.findViewById(R.id.ragister_list_list)).getAdapter().getCount();
    }

    @Test
    public void eachRowOpensItsScreenWithTitleAndBackReturnsHome() throws Exception {
        // Each entry holds the drawer row, fragment class, fragment name, title and subtitle,
        // where a null subtitle means the screen sets none. Rows 2 and 5 are group headers and row
        // 0 is Home, so none of them is in the table.
        Object[][] rows = {
                {1, SearchFragment.class, "SEARCH", "Vyhľadávanie", null},
                {3, RegisterListFragment.class, "REGISTER_LIST_50", "Autoumyvárne", "všetky lokality"},
                {4, RegisterListFragment.class, "REGISTER_LIST_-150", "Všetky obchody", "všetky lokality"},
                {6, FavouriteListFragment.class, "FAVOURITE", "Obľúbené", null},
                {7, SosFragment.class, "SOS", "SOS čísla", null},
                {8, InformationFragment.class, "INFO", "Informácie", null}};
        for (Object[] r : rows) {
            tap((Integer) r[0]);
            assertScreen((Class<?>) r[1], (String) r[2], (String) r[3], (String) r[4]);
            // The tapped row stays checked while its screen is shown.
            assertTrue(drawer.isItemChecked((Integer) r[0]));
            back();
            // Back from a screen opened from home leaves no current fragment and restores the app
            // title.
            assertNull(DrawerMenuHelper.getCurrentFragmentName());
            assertEquals("Servisujeme", activity.getSupportActionBar().getTitle());
        }
        tap(4);
        // Row 4 sets category 5 in SearchData, and its list shows three registers.
        assertEquals(5, SearchData.CategoryId);
        assertEquals(3, listCount());
        // Home empties the back stack
        tap(0);
        assertEquals(0, DrawerMenuHelper.fragmentsCount());
        assertEquals("Servisujeme", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void groupsExpandAndCollapseAndTheirCatalogRowsOpenTheirLists() throws Exception {
        // With Services expanded, row 4 is its second catalog, Pneuservisy, with catalog id 2.
        tap(2);
        tap(4);
        assertScreen(RegisterListFragment.class, "REGISTER_LIST_2", "Pneuservisy", "všetky lokality");
        assertEquals(2, SearchData.CatalogId);
        assertEquals(4, listCount());

        // Info keeps the list under it, once however often it is tapped: back returns to the list
        tap(11);
        tap(11);
        // Two fragments: the list with a single Info on top of it.
        assertEquals(2, DrawerMenuHelper.fragmentsCount());
        assertScreen(InformationFragment.class, "INFO", "Informácie", null);
        back();
        assertScreen(RegisterListFragment.class, "REGISTER_LIST_2", "Pneuservisy", "všetky lokality");
        // Returning to the list checks its drawer row again.
        assertTrue(drawer.isItemChecked(4));

        // Others expands to the catalogs outside group 2; the list's title stays
        tap(8);
        // The 12 rows with Services expanded plus the three catalogs of Others give 15.
        assertEquals(15, drawer.getAdapter().getCount());
        assertEquals("Autoumyvárne Autodiely Pneumatiky a disky", row(9) + " " + row(10) + " " + row(11));
        View header = drawer.getAdapter().getView(8, null, drawer);
        assertEquals(View.VISIBLE, header.findViewById(R.id.drawer_menu_type_menu_expandable_indicator_expanded).getVisibility());
        // Expanding a group opens no screen, so the bar still shows the list under it.
        assertEquals("Pneuservisy", activity.getSupportActionBar().getTitle());
        assertEquals("všetky lokality", activity.getSupportActionBar().getSubtitle());

        tap(10);
        assertScreen(RegisterListFragment.class, "REGISTER_LIST_150", "Autodiely", "všetky lokality");
        assertEquals(2, listCount());
        // A catalog list opened over another list replaces it instead of stacking, so one fragment
        // remains.
        assertEquals(1, DrawerMenuHelper.fragmentsCount());

        // both groups collapse again, the title still follows the list
        tap(8);
        tap(2);
        // Collapsing both groups brings the drawer back to 9 rows, and the collapsed header hides
        // its expanded indicator.
        assertEquals(9, drawer.getAdapter().getCount());
        assertEquals("Autodiely", activity.getSupportActionBar().getTitle());
        header = drawer.getAdapter().getView(2, null, drawer);
        assertEquals(View.GONE, header.findViewById(R.id.drawer_menu_type_menu_expandable_indicator_expanded).getVisibility());
    }

    @Test
    public void infoShowsTheBundledPageWithTheAppVersion() throws Exception {
        // Row 8 is Info while no group is expanded.
        tap(8);
        WebView page = activity.findViewById(R.id.information_about);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page).getLastLoadDataWithBaseURL();
        // The page is loaded as HTML data with a base URL, and it carries the app's version as a
        // paragraph.
        assertTrue(shown.data.contains("<p>Verzia 1.0</p>"));
        assertTrue(shown.data.startsWith("<html>") && shown.data.contains("<h2>Servisujeme</h2>"));
        assertEquals("text/html", shown.mimeType);
    }
}
