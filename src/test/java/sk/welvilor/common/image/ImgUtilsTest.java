/*
 * Writes a 400x200 PNG and checks what ImgUtils.decodeUri gives back for different boxes, with
 * scaling on or off and with the box turned round or not. It also checks calculateInSampleSize on
 * bare bounds, checks that scaleBitmap returns bitmaps that already fit without recycling them,
 * and checks through content-resolver streams that every stream decodeUri opens is closed and that
 * bytes that are no image give null.
 */
package sk.welvilor.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgUtilsTest {

    /**
     * Formats a bitmap as "WxH" so that each assertion compares one string.
     */
    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void decodedImagesFitTheAskedBoxKeepingTheirShape() throws Exception {
        File file = File.createTempFile("wide", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.fromFile(file);

        // a landscape image asked for a portrait box fits the box turned round, unless told otherwise
        assertEquals("100x50", size(ImgUtils.decodeUri(context, uri, 50, 100, true, true, true)));
        // With the last flag false, the box stays 50 wide and 100 tall, so 400x200 shrinks to
        // width 50, giving 50x25.
        assertEquals("50x25", size(ImgUtils.decodeUri(context, uri, 50, 100, true, true, false)));
        // 400x200 in a 100x100 box is limited by its width: the factor is 4, giving 100x50.
        assertEquals("100x50", size(ImgUtils.decodeUri(context, uri, 100, 100, true)));
        // without scaling only the sample size shrinks it: the larger rounded ratio
        assertEquals("100x50", size(ImgUtils.decodeUri(context, uri, 100, 100, false)));
        // Only outWidth and outHeight are filled in, as a bounds-only decode would leave them.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.outWidth = 1000;
        bounds.outHeight = 500;
        // The ratios are 1000/300 ≈ 3.33 and 500/300 ≈ 1.67, which round to 3 and 2; the larger
        // one, 3, is expected.
        assertEquals(3, ImgUtils.calculateInSampleSize(bounds, 300, 300));
        // The image already fits 1000x600, so no sampling (1) is expected.
        assertEquals(1, ImgUtils.calculateInSampleSize(bounds, 1000, 600));
        file.delete();

        Bitmap small = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A 40x20 bitmap in a 100x100 box with scaling off comes back as the very same object.
        assertSame(small, ImgUtils.scaleBitmap(small, 100, 100, false));
        assertFalse(small.isRecycled());
        // a decoded image that already fits the box is handed back as it is, not recycled
        Bitmap fitting = small.copy(Bitmap.Config.ARGB_8888, false);
        // Width 40 already equals the box's width, so no scaled copy is made.
        assertFalse(ImgUtils.scaleBitmap(fitting, 40, 100).isRecycled());
    }

    @Test
    public void everyStreamOpenedIsClosedAndAFileThatIsNoImageGivesNothing() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> closed = new ArrayList<>();
        Uri image = Uri.parse("content://photos/1"), text = Uri.parse("content://photos/2");
        // Every open of either URI gets a new stream that takes the next slot in closed.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(image, () -> stream(png.toByteArray(), closed));
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(text, () -> stream("no image".getBytes(), closed));

        assertEquals("100x50", size(ImgUtils.decodeUri(context, image, 100, 100, true, true, true)));
        assertEquals("100x50", size(ImgUtils.decodeUri(context, image, 100, 100, true)));
        // The bytes "no image" cannot be decoded, so each variant returns null.
        assertNull(ImgUtils.decodeUri(context, text, 100, 100, true, true, true));
        assertNull(ImgUtils.decodeUri(context, text, 100, 100, true));
        // The four decodes opened eight streams in all, and each one must have been closed.
        assertEquals(Collections.nCopies(8, true), closed);
    }

    /** A stream that records, at its index, whether it was closed. */
    private static InputStream stream(byte[] data, List<Boolean> closed) {
        // The index is taken before the slot is added, so each stream's close marks its own entry.
        int index = closed.size();
        closed.add(false);
        return new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed.set(index, true);
            }
        };
    }
}
