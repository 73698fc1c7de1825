/*
 * Loads images for ImageWebView controls through a shared singleton. A memory cache is checked
 * first; on a miss, a task on a pool of four threads downloads the bitmap, caches it and posts it
 * to the UI thread. Before the download, after it and again on the UI thread, the code checks
 * whether the view has moved on to another URL, and if so drops the result.
 */
package sk.welvilor.common.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageWebLoader {

    private  ExecutorService executorService; 
    private IImageCache imageCache;   
    
    private static ImageWebLoader instance = null;
	public static ImageWebLoader getInstance() {
		if (instance == null) {
			instance = new ImageWebLoader();
		}
		return instance;
	}	

	private ImageWebLoader() {
		executorService = Executors.newFixedThreadPool(4);
		imageCache = new ImageMemoryCache();
	}
	
    public void displayImage(PhotoToLoad ph) {
        Bitmap bitmap = imageCache.get(ph.getUniqieKey());
        if(bitmap != null) {
            BitmapDisplayer bd = new BitmapDisplayer(bitmap, ph);
            // The view's context must be an Activity, because the cast is needed to reach
            // runOnUiThread.
            Activity a = (Activity) ph.imageView.getContext();
            a.runOnUiThread(bd);
        }
        else
            queuePhoto(ph);
    }
    
    public void clearCache() {
    	imageCache.clear();
    }
    
    private void queuePhoto(PhotoToLoad p) {
        executorService.submit(new PhotosLoader(p));
    }
    
    private boolean imageViewReused(PhotoToLoad photoToLoad){
        // True when isCurrentImageUrl reports that the view no longer wants this request's URL; a
        // null view never counts as reused.
        return photoToLoad.imageView != null && !photoToLoad.imageView.isCurrentImageUrl(photoToLoad.url);            
    }
    
    //Task for the queue
    
    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;
 
        PhotosLoader(PhotoToLoad photoToLoad){
            this.photoToLoad = photoToLoad;
        }
     
        @Override
        public void run() {
            if(imageViewReused(photoToLoad))
                return;
            
            Bitmap bmp = ImageDownloader.downloadBitmap(photoToLoad.url, photoToLoad.width, photoToLoad.height);
            if(bmp!=null) //Iba ke mame bitmapu tak do cache
            	imageCache.put(photoToLoad.getUniqieKey(), bmp);
            
            if(imageViewReused(photoToLoad))
                return;
            // A null bitmap is still posted, so the displayer hides the progress bar after a
            // failed download.
            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
            Activity a = (Activity) photoToLoad.imageView.getContext();
            a.runOnUiThread(bd);          
        }
    }
    
    //Used to display bitmap in the UI thread
    
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
     
        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }
     
        public void run() {
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null)
                photoToLoad.imageView.setImageBitmap(bitmap); //idz data z cache
        	// The progress bar is hidden whether or not a bitmap arrived.
        	if(photoToLoad.progressBar !=null)
        		photoToLoad.progressBar.setVisibility(View.INVISIBLE);
        }
    }
	
	
}
