/*
 * Serves an 8x4 red PNG from a local HTTP server and gives an ImagePagerViewAdapter two URLs, one
 * served and one with no handler, with 40 as the height. The first page must show the image scaled
 * to height 40 and the second no drawable. A separate ImageWebView then asks for the same URL at
 * the same height, and the handler's request counter shows that no second download took place.
 */
package sk.welvilor.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sk.welvilor.common.R;
import sk.welvilor.common.controls.ImageWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageWebLoaderTest {

    /**
     * Created in the test and stopped in stopServer after it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), while the progress bar is visible.
     * It idles the main looper on each round so that download results posted there are applied,
     * then returns the shown bitmap or null.
     */
    private static Bitmap shown(View page) throws InterruptedException {
        ImageWebView image = (ImageWebView) page.findViewById(R.id.item_image);
        for (int i = 0; i < 500 && page.findViewById(R.id.item_image_pb).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void pagerPagesShowDownloadedImagesScaledToTheirHeight() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/red.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        // Emptying the cache first makes sure the first page really downloads, so the request
        // count at the end means something.
        ImageWebLoader.getInstance().clearCache();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new ImagePagerViewAdapter(activity.getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(base + "/red.png", base + "/missing.png")), 0, 40));
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap bitmap = shown(pager.getChildAt(0));
        // The 8x4 source scaled to height 40 grows tenfold to 80x40, and (40, 20) is its centre.
        assertEquals(80, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(40, 20));
        // The server has no context for /missing.png, so HttpServer answers 404 and the page ends
        // with no drawable.
        assertNull(shown(pager.getChildAt(1)));

        // the same image at the same size comes from the cache
        ImageWebView again = new ImageWebView(activity);
        again.expectedImageHeight = 40;
        again.downloadImg(base + "/red.png", null, "detail");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
        // Only one request reached the server, so the second view got its bitmap from the cache.
        assertEquals(1, requests.get());
    }
}
