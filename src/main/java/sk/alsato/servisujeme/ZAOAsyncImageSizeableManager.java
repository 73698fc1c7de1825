/*
 * Loads images for ImageTouchViewRoko views by URL: loadBitmap shows a cached bitmap at once or
 * queues a download on a five-thread pool, and a Handler created on the calling thread applies the
 * result. Each view's latest requested URL is kept in a weak map, so a result arriving for a URL
 * the view no longer wants is dropped. Downloads fall back to subsampled decoding when full-size
 * decoding runs out of memory, and results go into a soft-reference cache trimmed once it exceeds
 * its limit.
 */
package sk.alsato.servisujeme;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ZAOAsyncImageSizeableManager
{
	INSTANCE;
	private Bitmap placeholder;


	private final int maxCacheSize = 1000;
	/**
	 * Weakly keyed, so views no longer referenced elsewhere drop out; the value is the last URL
	 * requested for the view.
	 */
	private Map<ImageTouchViewRoko, String> TouchImageViews = Collections.synchronizedMap(new WeakHashMap<ImageTouchViewRoko, String>());
	/**
	 * Synchronized, as it is written from pool threads and read on the caller's thread.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private ExecutorService pool = Executors.newFixedThreadPool(5);  //just 5 threads


	public void setPlaceholder(Bitmap bmp)
	{
		placeholder = bmp;
	}


	public void clearAll()
	{
		// Stops pending and running downloads, then replaces both the pool and the cache so later
		// calls keep working.
		pool.shutdownNow();
		cache.clear();
		cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		pool = Executors.newFixedThreadPool(5);
	}

	public Bitmap getBitmapFromCache(String url)
	{
		// Returns null both for unknown URLs and for entries whose bitmap was reclaimed or failed
		// to load, so the caller then downloads again.
		SoftReference<Bitmap> reference = cache.get(url);
		if(reference != null) {
			return reference.get();
		} else {
			return null;
		}
	}

	@SuppressLint("HandlerLeak")
	public void queueJob(final String url, final ImageTouchViewRoko TouchImageView, final int width, final int height, final ProgressBar progress)
	{
		// The no-argument Handler binds to the calling thread's looper, so queueJob must be called
		// from a thread that has one, normally the UI thread where the view is updated.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				String tag = TouchImageViews.get(TouchImageView);
				// Skips stale results, since the view may since have been given another URL.
				if(tag != null && tag.equals(url)) {
					if(progress != null) {
						progress.setVisibility(View.GONE);
					}
					if(msg.obj != null) {
						TouchImageView.setImageBitmap((Bitmap)msg.obj);
						TouchImageView.setVisibility(View.VISIBLE);
					} else {
						serDefaultImg(TouchImageView);
						TouchImageView.setVisibility(View.VISIBLE);
						Log.d(null, "fail " + url);
					}
				}
			}
		};

		pool.submit(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bmp = downloadBitmap(url, width, height);
				Message message = Message.obtain();
				if(bmp != null) {
					message.obj = bmp;
					Log.d(null, "Item downloaded: " + url + " size=" + bmp.getWidth() + "x" + bmp.getHeight());
				}
				// A message with obj left null signals a failed download.
				handler.sendMessage(message);
			}
		});
	}


	public void loadBitmap(final String url, final ImageTouchViewRoko TouchImageView, final ProgressBar progress, final int width, final int height)
	{
		if(url == null || url.length() == 0) {
			serDefaultImg(TouchImageView);
			TouchImageView.setVisibility(View.VISIBLE);
			if(progress != null) {
				progress.setVisibility(View.GONE);
			}
		} else {

			// Recorded before the cache check, so any job still running for an older URL is
			// ignored when it completes.
			TouchImageViews.put(TouchImageView, url);
			Bitmap bitmap = getBitmapFromCache(url);
			if(bitmap != null) {
				TouchImageView.setImageBitmap(bitmap);
				TouchImageView.setVisibility(View.VISIBLE);
				if(progress != null) {
					progress.setVisibility(View.GONE);
				}
			} else {
				try {
					queueJob(url, TouchImageView, width, height, progress);
				} catch(Exception e) {
					serDefaultImg(TouchImageView);
					TouchImageView.setVisibility(View.VISIBLE);
					if(progress != null) {
						progress.setVisibility(View.GONE);
					}
				}
			}
		}
	}


	private void serDefaultImg(ImageTouchViewRoko TouchImageView)
	{
	}


	private Bitmap downloadBitmap(String url, int width, int height)
	{
		Bitmap bitmap = null;


		try {
			System.gc();
			// If decoding the full image throws OutOfMemoryError, it is retried with a sample size
			// chosen for about 800x800.
			try {
				bitmap = downloadBitmapOriginalSize(url);
			} catch(OutOfMemoryError d) {
				System.gc();
				bitmap = downloadBitmapScaledSize(url);
			}
			// Scaling happens only when both target dimensions are positive; otherwise the decoded
			// size is kept.
			if(bitmap != null && width > 0 && height > 0) {
				bitmap = bitmap.createScaledBitmap(bitmap, width, height, true);
			}


			// A null result is cached as well, and getBitmapFromCache reports it as a miss.
			cache.put(url, new SoftReference<Bitmap>(bitmap));
			if(cache.size() > maxCacheSize) {
				// Removes the first 50 keys in HashMap iteration order, which is not insertion
				// order, so the evicted entries are arbitrary.
				String[] tempKeys = cache.keySet().toArray(new String[0]);
				for(int i = 0; i < 50; i++) {
					cache.remove(tempKeys[i]);
				}
			}

		} catch(MalformedURLException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap downloadBitmapOriginalSize(String url) throws MalformedURLException, IOException
	{
		InputStream is = null;
		try {
			is = (InputStream)new URL(url).getContent();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;

			options.inInputShareable = true;

			options.inTempStorage = new byte[32768];
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			return bitmap;

		} finally {
			if(is != null) is.close();
		}

	}

	public static Bitmap downloadBitmapScaledSize(String url) throws MalformedURLException, IOException
	{
		InputStream is = null;
		try {
			is = (InputStream)new URL(url).getContent();

			// first pass reads only the image bounds
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The bounds pass consumes the stream, so the URL is opened again for the real decode.
			BitmapFactory.decodeStream(is, null, options);
			if(is != null) is.close();
			is = null;
			is = (InputStream)new URL(url).getContent();

			options.inSampleSize = calculateInSampleSize(options, 800, 800);
			options.inJustDecodeBounds = false;

			options.inDither = false;

			options.inPurgeable = true;
			options.inInputShareable = true;

			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			return bitmap;

		} finally {
			if(is != null) is.close();
		}
	}

	public static int calculateInSampleSize(
		BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// E.g. 3000x2000 with 800x800 requested: 2000/800 = 2.5 and 3000/800 = 3.75, and the
		// larger rounds to 4; images within the limits keep 1.
		if(height > reqHeight || width > reqWidth) {
			float heightSample = (float)height / (float)reqHeight;
			float widthSample = (float)width / (float)reqWidth;

			// Use the larger rounded ratio of both dimensions
			inSampleSize = Math.round(Math.max(heightSample, widthSample));
		}
		return inSampleSize;
	}

}
