package sk.welvilor.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgUtilsTest {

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
        assertEquals("50x25", size(ImgUtils.decodeUri(context, uri, 50, 100, true, true, false)));
        assertEquals("100x50", size(ImgUtils.decodeUri(context, uri, 100, 100, true)));
        // without scaling only the sample size shrinks it: the larger rounded ratio
        assertEquals("100x50", size(ImgUtils.decodeUri(context, uri, 100, 100, false)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.outWidth = 1000;
        bounds.outHeight = 500;
        assertEquals(3, ImgUtils.calculateInSampleSize(bounds, 300, 300));
        assertEquals(1, ImgUtils.calculateInSampleSize(bounds, 1000, 600));
        file.delete();

        Bitmap small = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        assertSame(small, ImgUtils.scaleBitmap(small, 100, 100, false));
        assertFalse(small.isRecycled());
    }
}
