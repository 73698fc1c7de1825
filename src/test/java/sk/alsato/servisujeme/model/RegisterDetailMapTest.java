/*
 * Exercises the partner map in two ways: through the app from home, list row and detail to the
 * full map activity, and by starting that activity and the map helpers directly with a pin colour
 * of 0. Each check finds the single ImageView a map view holds and compares the drawable resource
 * it was created from. This tests the pin colour without inspecting map internals. A local portal
 * server is started before each test and stopped after it, so the list and detail data come from
 * it.
 */
package sk.alsato.servisujeme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;

import example.portal.PortalServer;
import sk.alsato.servisujeme.MapClusterHelper2;
import sk.alsato.servisujeme.MapHelper;
import sk.alsato.servisujeme.MapHelper2;
import sk.alsato.servisujeme.MapPosition;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.TestApp;
import sk.alsato.servisujeme.controller.FragmentActivity;
import sk.alsato.servisujeme.controller.RegisterDetailActivity;
import sk.alsato.servisujeme.controller.RegisterDetailMapActivity;

/** The detail's map button shows the partner's point with its pin and title; navigate hands it to the maps app. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDetailMapTest {
    /**
     * Started fresh for each test; tearDown stops it even when an assertion fails.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The only pin on a map view (the detail's small map also holds its transparent overlay). */
    private static ImageView pin(ViewGroup map) {
        ImageView pin = null;
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i) instanceof ImageView) {
                // A second ImageView fails here, so the helper also asserts there is at most one
                // pin; with none it returns null, which the last test relies on.
                assertNull(pin);
                pin = (ImageView) map.getChildAt(i);
            }
        return pin;
    }

    @Test
    public void detailMapShowsThePinAndNavigates() throws Exception {
        FragmentActivity home = TestApp.launch().get();
        home.findViewById(R.id.home_btn_allservices).performClick();
        TestApp.settle();
        TestApp.tapRow((ListView) home.findViewById(R.id.ragister_list_list), 0);
        // Row 0 of the all-services list is Autoservis Novák, whose detail and map the rest of the
        // test follows.
        RegisterDetailActivity detail = TestApp.follow(home, RegisterDetailActivity.class).get();
        // The detail's small map (TransparentSupportMapFragment) shows the partner's pin too: red, as Novák is important.
        assertEquals(R.drawable.pin_red, shadowOf(pin((ViewGroup) detail.findViewById(R.id.mapFragment)).getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.ad_detail_map_button).performClick();
        RegisterDetailMapActivity map = TestApp.follow(detail, RegisterDetailMapActivity.class).get();

        // The full map activity's title is the partner's name handed on by the detail.
        assertEquals("Autoservis Novák", map.getSupportActionBar().getTitle());
        ViewGroup mapView = map.findViewById(R.id.mapFragment);
        ImageView pin = pin(mapView);
        // The detail hands on the red pin.
        assertEquals(R.drawable.pin_red, shadowOf(pin.getDrawable()).getCreatedFromResId());
        assertEquals("Autoservis Novák", pin.getContentDescription());
        // The camera is moved onto the point.
        assertEquals(mapView.getWidth() / 2, (pin.getLeft() + pin.getRight()) / 2, 1);

        shadowOf(map).clickMenuItem(R.id.menu_navigate_id);
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The navigate item opens a maps URL with the point as daddr, written as latitude then
        // longitude.
        assertEquals("http://maps.google.com/maps?daddr=48.1581,17.1452", navigate.getData().toString());
    }

    @Test
    public void pinColor0DrawsTheGreenPinAndNoPointsDrawNothing() throws Exception {
        // a caller that hands on 0 as the pin
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterDetailMapActivity.class)
                .putExtra(RegisterDetailMapModel.MAP_POINT_LAT, 48.1581).putExtra(RegisterDetailMapModel.MAP_POINT_LONG, 17.1452)
                .putExtra(RegisterDetailMapModel.MAP_POINT_TITLE, "Autoservis Novák").putExtra(RegisterDetailMapModel.MAP_PIN_COLOR, 0);
        // Built straight from the intent, so the activity sees exactly the four extras above and
        // nothing from a detail screen.
        RegisterDetailMapActivity activity = Robolectric.buildActivity(RegisterDetailMapActivity.class, intent).setup().get();
        TestApp.settle();
        assertEquals(R.drawable.pin_green, shadowOf(pin(activity.findViewById(R.id.mapFragment)).getDrawable()).getCreatedFromResId());

        MapPosition position = new MapPosition();
        position.position = new LatLng(48.1581, 17.1452);
        position.title = "Autoservis Novák";
        MapView plain = new MapView(activity);
        // The same point through the static helpers, with no colour given, draws the green pin as
        // well.
        MapHelper2.showPoints(false, Collections.singletonList(position), plain.getMap());
        assertEquals(R.drawable.pin_green, shadowOf(pin(plain).getDrawable()).getCreatedFromResId());
        MapView single = new MapView(activity);
        MapClusterHelper2.showPoint(position, single.getMap());
        assertEquals(R.drawable.pin_green, shadowOf(pin(single).getDrawable()).getCreatedFromResId());

        MapView view = new MapView(activity);
        MapHelper helper = new MapHelper(activity);
        // The instance helper takes the map view in initMap and is resumed before any points are
        // shown to it.
        helper.initMap(null, view, false);
        helper.onResume();
        helper.showPoints(false, Collections.singletonList(position));
        assertEquals(R.drawable.pin_green, shadowOf(pin(view).getDrawable()).getCreatedFromResId());
        // A null list removes the pin drawn by the previous call.
        helper.showPoints(false, null);
        assertNull(pin(view));
        helper.showPoint(false, null);
        // A null single point, followed by a forced global layout pass so any layout listener
        // runs, must still leave the map without a pin.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNull(pin(view));
    }
}
