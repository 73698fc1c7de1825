/*
 * Image view that shows a placeholder, makes an optional progress bar visible, and passes a
 * PhotoToLoad built from its fields to the shared ImageWebLoader. setBitmap applies a bitmap only
 * when its URL matches the one from the latest downloadImg call, so a result for an earlier URL is
 * ignored.
 */
package sk.welvilor.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import sk.welvilor.common.image.ImageWebLoader;
import sk.welvilor.common.image.PhotoToLoad;

public class ImageWebView extends ImageView {

	/**
	 * Read by downloadTask when the request is built, so set these before calling downloadImg.
	 */
	public int expectedImageWidth;
	public int expectedImageHeight;
	
	private String _imgUrl;
	private String _key;
	private ProgressBar _progressBar;
	
	/**
	 * Reads the fields when it runs, so it uses the values stored by the latest downloadImg call.
	 */
	Runnable downloadTask = new Runnable(){
		@Override
		public void run() {
			PhotoToLoad ph = new PhotoToLoad(_imgUrl, _key, ImageWebView.this, _progressBar, expectedImageWidth, expectedImageHeight);
			ImageWebLoader.getInstance().displayImage(ph);
		}
	};
	
	public ImageWebView(Context context) {
		super(context);
	}
	
	public ImageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public ImageWebView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    
    public void setBitmap(Bitmap bmp, String fromUrl)
    {
    	// fromUrl must not be null; before any downloadImg call, _imgUrl is null and no bitmap is
    	// applied.
    	if (fromUrl.equals(this._imgUrl))
    	{
    		setImageBitmap(bmp);
    	}
    }
    
    public boolean isCurrentImageUrl(String url)
    {
    	return url.equals(_imgUrl);
    }
    
    public void downloadImg(String imgUrl, ProgressBar progressBar, String key)
    {
     	downloadImg(imgUrl, progressBar, key, null);
    }
    
    public void downloadImg(String imgUrl, ProgressBar progressBar, String key, Bitmap defaulBitmap)
    {
    	_imgUrl = imgUrl;
    	_progressBar = progressBar;
    	_key = key;
    	
    	// A null default clears any earlier image while the new one loads.
    	this.setImageBitmap(defaulBitmap);
    	
    	if (_progressBar != null)
    		_progressBar.setVisibility(View.VISIBLE);
		
    	Thread downloadThread = new Thread(downloadTask);
    	downloadThread.setPriority(Thread.NORM_PRIORITY - 1);
    	downloadThread.run();
    }
    
    public void downloadImg(String imgUrl, ProgressBar progressBar, String key, int defaulBitmapResourceId)
    {
    	_imgUrl = imgUrl;
    	_progressBar = progressBar;
    	_key = key;
    	
    	this.setImageResource(defaulBitmapResourceId);
    	
    	if (_progressBar != null)
    		_progressBar.setVisibility(View.VISIBLE);
		
    	Thread downloadThread = new Thread(downloadTask);
    	downloadThread.setPriority(Thread.NORM_PRIORITY - 1);
    	downloadThread.run();
    }
 
}
