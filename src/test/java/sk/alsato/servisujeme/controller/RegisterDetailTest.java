/*
 * Tests the partner detail screen against a local portal server: its fields, the sizing of the
 * image strip, the favourite menu, the contact intents, the category buttons, and the fallback
 * when the service is down. The detail is reached either through the home list or through open,
 * which builds the detail intent directly from a partner id and an optional favourite id and lets
 * queued work settle. Helpers read text and visibility, report which favourite menu item is
 * showing, and click a menu item and then dismiss the dialog it raises. Favourites are checked
 * through a separate RegisterStorage, so the add and remove actions are confirmed in stored data,
 * not only in the menu.
 */
package sk.alsato.servisujeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import example.portal.PortalServer;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.SearchData;
import sk.alsato.servisujeme.TestApp;
import sk.alsato.servisujeme.entity.Register;
import sk.alsato.servisujeme.model.RegisterDetailMapModel;
import sk.alsato.servisujeme.model.RegisterDetailModel;
import sk.alsato.servisujeme.storage.RegisterStorage;

@RunWith(RobolectricTestRunner.class)
public class RegisterDetailTest {
    /**
     * Set to null by the service-down test once it stops the server, so tearDown does not stop it
     * a second time.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /** The detail of a partner, started by its id (and favourite id) as the favourites list starts it. */
    private static RegisterDetailActivity open(int registerId, int favouriteId) throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RegisterDetailActivity.class);
        in.putExtra(RegisterDetailModel.PRM_REGISTER_ID, registerId);
        // Zero or below adds no favourite extra, as when the detail is opened from a list rather
        // than from favourites.
        if (favouriteId > 0)
            in.putExtra(RegisterDetailModel.PRM_REGISTER_FAV_ID, favouriteId);
        // setup takes the activity through create, start and resume; settle then runs the work it
        // queued, such as loading the partner.
        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, in).setup().get();
        TestApp.settle();
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Which favourite item the detail's action bar shows: true for "remove", false for "add". */
    private static boolean removeShown(Activity a) {
        ArrayList<View> add = new ArrayList<View>(), remove = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(add, a.getString(R.string.Menu_AddFavourite), View.FIND_VIEWS_WITH_TEXT);
        a.getWindow().getDecorView().findViewsWithText(remove, a.getString(R.string.Menu_RemoveFavourite), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one of the two items must be visible; none, or both, fails here before the
        // boolean is returned.
        assertEquals(1, add.size() + remove.size());
        return remove.size() == 1;
    }

    private static void clickMenu(Activity a, int id) throws Exception {
        shadowOf(a).clickMenuItem(id);
        TestApp.settle();
        // Expects the menu action to raise a dialog. Dismissing it means a later getLatestDialog
        // call returns a new dialog rather than this one.
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void listRowShowsPartnerWithImagesFavouriteMenuAndCategoryOpensThatList() throws Exception {
        FragmentActivity home = TestApp.launch().get();
        home.findViewById(R.id.home_btn_allservices).performClick();
        TestApp.settle();
        TestApp.tapRow((ListView) home.findViewById(R.id.ragister_list_list), 0);
        // Peeked before follow consumes it, so that home can later receive the detail's result for
        // this same intent.
        Intent started = shadowOf(home).peekNextStartedActivity();
        RegisterDetailActivity detail = TestApp.follow(home, RegisterDetailActivity.class).get();

        assertEquals("Autoservis Novák", detail.getSupportActionBar().getTitle());
        assertEquals("821 08 Bratislava", text(detail, R.id.detail_city));
        assertEquals("servis@novak.example", text(detail, R.id.detail_mail));
        // Three images in the strip, one row high, each as wide as its size says (400x300, 300x400, 600x300).
        assertFalse(shown(detail, R.id.detail_single_img));
        ViewGroup strip = detail.findViewById(R.id.img_scroll_layout);
        assertEquals(3, strip.getChildCount());
        // Widths follow each image's aspect ratio from the shared row height, using integer
        // division; for h = 300, the 400x300 image gets 400, 300x400 gets 225, and 600x300 gets
        // 600.
        int h = strip.getChildAt(0).getLayoutParams().height;
        assertEquals(h * 4 / 3, strip.getChildAt(0).getLayoutParams().width);
        assertEquals(h * 3 / 4, strip.getChildAt(1).getLayoutParams().width);
        assertEquals(h * 2, strip.getChildAt(2).getLayoutParams().width);

        // A separate storage object reads what the menu actions wrote, which shows that favourites
        // are stored outside the activity.
        RegisterStorage favourites = new RegisterStorage();
        assertFalse(removeShown(detail));
        clickMenu(detail, R.id.register_detail_add_favourite);
        assertTrue(removeShown(detail));
        assertEquals("Autoservis Novák", favourites.getRegisterByRegisterId(101).getName());
        clickMenu(detail, R.id.register_detail_remove_favourite);
        assertFalse(removeShown(detail));
        assertNull(favourites.getRegisterByRegisterId(101));

        // The second category button (Pneuservisy) closes the detail, and the list opens that catalog.
        Button category = detail.findViewById(R.id.detail_categories).findViewById(R.id.category2_btn);
        assertEquals("Pneuservisy", category.getText().toString());
        category.performClick();
        // The category click sets the shared catalog to 2 and finishes the detail with RESULT_OK;
        // home acts on that result below.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(2, SearchData.CatalogId);
        // Hands home the result as if the detail had returned, which makes home reopen the list
        // for catalog 2.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        TestApp.settle();
        assertEquals("Pneuservisy", home.getSupportActionBar().getTitle());
        ListView list = home.findViewById(R.id.ragister_list_list);
        assertEquals("Pneuservis Považie", ((Register) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void fieldsShowOnlyWhereThePartnerHasData() throws Exception {
        TestApp.launch();
        // 103: opening hours with a note, price and payment, one image, no web and no e-shop.
        RegisterDetailActivity d = open(103, 0);
        assertTrue(shown(d, R.id.detail_info_panel_hour));
        assertEquals("So: 8:00 - 12:00", text(d, R.id.detail_info_hour2));
        assertEquals("V sezóne prezúvania do 19:00", text(d, R.id.detail_info_hour4));
        assertEquals("25.00/hod.", text(d, R.id.detail_payment));
        assertEquals("Hotovosť, platobná karta", text(d, R.id.detail_payment_type));
        // A single image goes to the single image view, and the strip stays hidden.
        assertTrue(shown(d, R.id.detail_single_img));
        assertFalse(shown(d, R.id.img_scroll) || shown(d, R.id.detail_web_panel) || shown(d, R.id.detail_eshop_panel));
        assertFalse(shown(d, R.id.detail_hotline));
        // 105: no phone, e-mail, web, hours, payment or image.
        d = open(105, 0);
        assertFalse(shown(d, R.id.detail_contact_panel) || shown(d, R.id.detail_info_panel_hour) || shown(d, R.id.detail_info_panel_payment));
        assertFalse(shown(d, R.id.detail_single_img) || shown(d, R.id.img_scroll) || shown(d, R.id.detail_web_panel));
        // Without phone or e-mail data, the two buttons stay in place but are disabled.
        assertFalse(d.findViewById(R.id.detail_mail_btn).isEnabled() || d.findViewById(R.id.detail_phone_btn).isEnabled());
        // 106: two images without sizes make a strip of squares one row high.
        d = open(106, 0);
        ViewGroup strip = d.findViewById(R.id.img_scroll_layout);
        assertEquals(2, strip.getChildCount());
        // With no sizes given, each strip child is square, so its width equals its height.
        assertEquals(strip.getChildAt(1).getLayoutParams().height, strip.getChildAt(1).getLayoutParams().width);
        // 116: a shop (catalog 150) with its e-shop.
        d = open(116, 0);
        assertEquals("obchod.autodiely-centrum.example", text(d, R.id.detail_eshop_url));
        assertTrue(shown(d, R.id.detail_eshop_panel));
    }

    @Test
    public void contactButtonsStartTheirIntents() throws Exception {
        TestApp.launch();
        RegisterDetailActivity d = open(102, 0);
        d.findViewById(R.id.detail_web_panel).performClick();
        assertEquals("http://www.acruzinov.example", shadowOf(d).getNextStartedActivity().getDataString());
        d.findViewById(R.id.detail_mail_btn).performClick();
        Intent mail = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@acruzinov.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        d.findViewById(R.id.detail_share_btn).performClick();
        // Share goes through a chooser; the actual share intent is carried in its EXTRA_INTENT.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("AutoCentrum Ružinov\nhttp://www.portal.example/partner/102"));
        d.findViewById(R.id.ad_detail_map_button).performClick();
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(RegisterDetailMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("AutoCentrum Ružinov", map.getStringExtra(RegisterDetailMapModel.MAP_POINT_TITLE));
        assertEquals(48.1522, map.getDoubleExtra(RegisterDetailMapModel.MAP_POINT_LAT, 0), 1e-6);
        assertEquals(R.drawable.pin_blue, map.getIntExtra(RegisterDetailMapModel.MAP_PIN_COLOR, 0));
        // Two different numbers: the user picks the nonstop line.
        d.findViewById(R.id.detail_phone_btn).performClick();
        // Two different numbers raise a pick list instead of dialing; tapping row 1 dials the
        // second number.
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, numbers.getAdapter().getCount());
        TestApp.tapRow(numbers, 1);
        assertEquals("tel:+421 905 111 222", shadowOf(d).getNextStartedActivity().getDataString());

        // 116: one number dials at once; the e-shop opens in the browser.
        d = open(116, 0);
        d.findViewById(R.id.detail_phone_btn).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+421 2 4910 5050", dial.getDataString());
        d.findViewById(R.id.detail_eshop_panel).performClick();
        assertEquals("http://obchod.autodiely-centrum.example", shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void serviceDownShowsStoredFavouriteWithoutImagesElseTheErrorClosesTheDetail() throws Exception {
        TestApp.launch();
        // Adding 103 while the server is up stores its data locally, including the favourite id
        // needed to reopen it later.
        clickMenu(open(103, 0), R.id.register_detail_add_favourite);
        int favouriteId = new RegisterStorage().getRegisterByRegisterId(103).getPartnerFavouriteId();
        server.stop();
        // Cleared so that tearDown skips stopping an already stopped server.
        server = null;

        // With the server down, the favourite id lets the detail show the stored copy: the name
        // and hours appear, no images appear, and the menu offers remove.
        RegisterDetailActivity d = open(103, favouriteId);
        assertEquals("Pneuservis Rýchly", text(d, R.id.detail_register_name));
        assertEquals("Po - Pi: 8:00 - 17:00", text(d, R.id.detail_info_hour1));
        assertFalse(shown(d, R.id.detail_single_img) || shown(d, R.id.img_scroll));
        assertTrue(removeShown(d));

        // Partner 105 has no stored copy, so the failed load shows an error dialog over a hidden
        // main panel, and its neutral button finishes the detail.
        d = open(105, 0);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertFalse(shown(d, R.id.detail_main_panel));
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestApp.settle();
        assertTrue(d.isFinishing());
    }
}
