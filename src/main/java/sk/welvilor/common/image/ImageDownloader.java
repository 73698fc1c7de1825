package sk.welvilor.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

    /**
     * GETs the url and decodes the answer; a width or height above 0 scales the bitmap to fit it,
     * keeping the aspect ratio. Returns null when the download or decoding fails.
     */
    public static Bitmap downloadBitmap(String url, int width, int height) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 10 s between reads; running out throws, ends in the catch and
            // returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns null before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = new BufferedInputStream(connection.getInputStream());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // A size of 0 or less is passed as Integer.MAX_VALUE, so only the other size limits
            // the fit.
            if (bitmap != null && (width > 0 || height > 0))
                bitmap = ImgUtils.scaleBitmap(bitmap, width > 0 ? width : Integer.MAX_VALUE, height > 0 ? height : Integer.MAX_VALUE);
            return bitmap;
        } catch (Exception e) {
            Log.e("ImageDownloader", "Cannot load " + url + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early return on a non-200 status.
            if (connection != null)
                connection.disconnect();
        }
    }
}
