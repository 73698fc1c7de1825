/*
 * Describes one image request: the target view, progress bar, URL, cache key prefix and requested
 * size.
 */
package sk.welvilor.common.image;

import android.widget.ProgressBar;

import sk.welvilor.common.controls.ImageWebView;

//Task for the queue
public class PhotoToLoad {
	public String url;
	public String key;
	private String uniqueKey;
	public ImageWebView imageView;
	public ProgressBar progressBar;
	public int width;
	public int height;

	public PhotoToLoad(String url, String key, ImageWebView imageView,
			ProgressBar progressBar, int width, int height) {
		this.url = url;
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.width = width;
		this.height = height;
		this.key = key;
	}

	public String getUniqieKey() {
		// The key is built once and then reused, so later field changes don't alter it. Key
		// "detail", URL "u" and size 100 by 200 give "detail_u_100_200", so one URL at two sizes
		// is cached separately.
		if (uniqueKey == null)
			uniqueKey = String.format("%s_%s_%d_%d", key, url, width, height);
		return uniqueKey;
	}
}
