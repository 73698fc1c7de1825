/*
 * Drives the gallery screen end to end under Robolectric, against a local portal server that is
 * started before each test and stopped after it. The test reaches the gallery the way a user
 * would: from the home screen, through a list row, then through the detail's image strip. It then
 * checks the page counter and arrows, the scale of the fitted image, tap-to-toggle panels, the
 * zoom cap and the back button. Small helpers read view text and visibility and build
 * multi-pointer touch events, advancing the main looper after each event so that posted gesture
 * work runs.
 */
package sk.alsato.servisujeme.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.portal.PortalServer;
import sk.alsato.servisujeme.ImageTouchViewRoko;
import sk.alsato.servisujeme.R;
import sk.alsato.servisujeme.TestApp;

@RunWith(RobolectricTestRunner.class)
public class GaleryTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        // As on Android, URLConnection.getContent() hands back the stream (the JDK makes an image of image/png).
        try {
            // The JDK lets this factory be installed only once per JVM and throws an Error on a
            // second call, which the catch swallows so later test classes in the same JVM still
            // run.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    // Returning the raw stream leaves decoding to the app's own image code, as it
                    // would be on a device.
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(GaleryActivity g, int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    private static boolean shown(GaleryActivity g, int id) {
        return g.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds one MotionEvent from coordinate pairs, where pointer i takes xy[2i] and xy[2i+1];
     * four values make a two-pointer event, and an odd trailing value is dropped by the integer
     * division.
     */
    private static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Advancing the fake clock by 20 ms lets delayed work posted by the gesture handling run
        // before the next event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void detailImageOpensGalleryWithPagesArrowsCounterPanelsZoomAndBack() throws Exception {
        FragmentActivity home = TestApp.launch().get();
        home.findViewById(R.id.home_btn_allservices).performClick();
        TestApp.settle();
        TestApp.tapRow((ListView) home.findViewById(R.id.ragister_list_list), 0);
        RegisterDetailActivity detail = TestApp.follow(home, RegisterDetailActivity.class).get();
        ViewGroup strip = detail.findViewById(R.id.img_scroll_layout);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        GaleryActivity g = TestApp.follow(detail, GaleryActivity.class).get();

        assertEquals("Autoservis Novák", text(g, R.id.galery_title));
        assertEquals("2/3", text(g, R.id.galery_counter));
        // On a middle page both arrows show; on the last page only the left one shows, and on the
        // first page only the right one.
        assertTrue(shown(g, R.id.galery_pager_left) && shown(g, R.id.galery_pager_right));
        g.findViewById(R.id.galery_pager_right).performClick();
        TestApp.settle();
        assertEquals("3/3", text(g, R.id.galery_counter));
        assertTrue(shown(g, R.id.galery_pager_left) && !shown(g, R.id.galery_pager_right));
        // Two left clicks move from page 3 back to page 1.
        g.findViewById(R.id.galery_pager_left).performClick();
        g.findViewById(R.id.galery_pager_left).performClick();
        TestApp.settle();
        assertEquals("1/3", text(g, R.id.galery_counter));
        assertTrue(!shown(g, R.id.galery_pager_left) && shown(g, R.id.galery_pager_right));

        // The page shows the gallery size of the first image (800x600), fitted to the view.
        ImageTouchViewRoko image = g.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.galery_img_pager + ":0").getView().findViewById(R.id.item_image);
        // Polls up to 200 times, about 4 s. The real sleep gives background loading time to
        // finish, and idling the main looper delivers the loaded image to the view.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(800, image.getDrawable().getIntrinsicWidth());
        // The fit scale is the smaller of the two axis ratios, so the whole 800x600 image fits;
        // for example a 400x600 view gives min(0.5, 1.0) = 0.5.
        float fit = Math.min(image.getWidth() / 800f, image.getHeight() / 600f);
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        assertEquals(fit, m[Matrix.MSCALE_X], 1e-4);

        // A single tap hides the panels, the next one shows them again.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_UP, 100, 100);
        // A full second of looper time lets any delayed single-tap handling run before the panels
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!shown(g, R.id.galery_top_panel) && !shown(g, R.id.galery_bottom_panel));
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(g, R.id.galery_top_panel) && shown(g, R.id.galery_bottom_panel));

        // Spreading two fingers far apart zooms up to three times the fitted size, no more.
        touch(image, MotionEvent.ACTION_DOWN, 150, 150);
        // POINTER_DOWN with index 1 shifted into the action's pointer-index bits reports that the
        // second pointer went down.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 170, 170);
        // Fifty moves spread the fingers from 20 px apart on each axis to over 4000 px, far beyond
        // a threefold spread. The next assertion therefore shows that the scale stops at 3 times
        // the fit instead of following the fingers.
        for (int d = 40; d <= 2000; d += 40)
            touch(image, MotionEvent.ACTION_MOVE, 150 - d, 150 - d, 170 + d, 170 + d);
        image.getImageMatrix().getValues(m);
        assertEquals(3 * fit, m[Matrix.MSCALE_X], 1e-4);

        g.findViewById(R.id.galery_back).performClick();
        // Back finishes the gallery activity instead of moving between pages.
        assertTrue(g.isFinishing());
    }
}
