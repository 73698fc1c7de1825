package sk.welvilor.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImgUtils {
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap,width,height,true);
	}	
	
	/**
	 * Keeps aspect ratio: a 400x200 bitmap into 100x100 gives s=0.25 and 100x50. The input is
	 * recycled unless returned unchanged.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean allowScaleUp) {
		double h = bitmap.getHeight();
		double w = bitmap.getWidth();

		double hs = height / h;
		double ws = width / w;
		double s = Math.min(hs, ws);

		if (!allowScaleUp&&s>1) return bitmap;
		
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (w * s),
				(int) (h * s), true);

		if (scaledBitmap != bitmap)
			bitmap.recycle();

		return scaledBitmap;
	}


	public static Bitmap decodeUri(Context c, Uri uri, int width, int height,
			boolean scaleBitmap, boolean allowScaleUp,  boolean scaleLargeSize) throws FileNotFoundException {
		
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// First pass reads only the size, so nothing is allocated; the stream is opened again for
		// the real decode.
		o.inJustDecodeBounds = true;
		InputStream in = c.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, o);
		close(in);

		// Swap the requested size for a landscape image when a portrait size was requested
		if(scaleLargeSize && (width<height && o.outWidth>o.outHeight)){
			int temp =  width;
			width=height;
			height=temp;
		}

		
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// With scaleBitmap the sample size is one more, so the decode is coarser and scaleBitmap
		// does the final sizing.
		o2.inSampleSize = (scaleBitmap ? 1 : 0)+calculateInSampleSize(o, width, height);

		in = c.getContentResolver().openInputStream(uri);
		Bitmap retVal = BitmapFactory.decodeStream(in, null, o2);
		close(in);
		if (scaleBitmap && retVal != null)
			retVal = scaleBitmap(retVal, width, height,allowScaleUp);
		return retVal;

	}
	
	public static Bitmap decodeUri(Context c, Uri uri, int width, int height, boolean scaleBitmap) 
			throws FileNotFoundException {
		 
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, o);
        close(in);
 
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = (scaleBitmap ? 1 : 0)+calculateInSampleSize(o, width, height);
        in = c.getContentResolver().openInputStream(uri);
        Bitmap retVal = BitmapFactory.decodeStream(in, null, o2);
        close(in);
        if(scaleBitmap && retVal != null)
        	retVal = scaleBitmap(retVal, width, height);
        
        return retVal;
  
    }
	private static void close(InputStream in) {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap decodeFile(Context c, String imgPath, int width, int height, boolean scaleBitmap) 
			throws FileNotFoundException {
		 
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, o);
 
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = (scaleBitmap ? 1 : 0)+calculateInSampleSize(o, width, height);
        Bitmap retVal = BitmapFactory.decodeFile(imgPath, o2);
        if(scaleBitmap && retVal != null)
        	retVal = scaleBitmap(retVal, width, height);
        
        return retVal;
  
    }
	
 /**
 * Calculate an inSampleSize for use in a
 * {@link BitmapFactory.Options} object when decoding bitmaps
 * using the decode* methods from {@link BitmapFactory}
 * 
 * @param options An options object with out* params already
 * populated (run through a decode* method with inJustDecodeBounds == true)
 * @param reqWidth The requested width of the resulting bitmap
 * @param reqHeight The requested height of the resulting bitmap
 * @return The value to be used for inSampleSize
 */
 public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	 // Ratios are rounded: 1000x500 into 300x300 gives round(3.33)=3 and round(1.67)=2, so 3.
	 int inSampleSize = 1;
	 
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
    
        if (height > reqHeight || width > reqWidth) {
    
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
    
            // Choose the larger ratio as inSampleSize value
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
    
        return inSampleSize;
 }
}
