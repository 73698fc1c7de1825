/*
 * Caches bitmaps on disk. put writes each bitmap as a PNG temp file and keeps only the id-to-path
 * map in memory. get decodes the file again on every call, and clear deletes the files and empties
 * the map.
 */
package sk.welvilor.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageFileCache implements IImageCache{
		 
    private Map<String, String> cache = new HashMap<String, String>();
 
    private String getFileName(String id){
        return (cache.containsKey(id)) ? cache.get(id) : null;
    }
    
    public Bitmap get(String id){
        try{
            Bitmap bitmap = null;
            // An unknown id gives null from getFileName, so get returns null.
            String fileName = getFileName(id);
            if(fileName != null && fileName.length() > 0){
                bitmap = BitmapFactory.decodeFile(fileName);
            }
             
            return bitmap;
        }catch(NullPointerException ex){
            ex.printStackTrace();
            return null;
        }
         
    }
 
    public void put(String id, Bitmap bitmap){
    	
		try {
			File tmpFile = File.createTempFile("imgcache", "png");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(tmpFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				// The id is mapped only after the file has been fully written. On failure the temp
				// file is deleted and any earlier mapping for the id is kept.
				cache.put(id, tmpFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (out != null)
						out.close();
				} catch (Exception e2) {
				}
				try {
					tmpFile.delete();
				} catch (Exception e2) {
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();

		}
    }
     
    public void clear() {
    	// Each file is deleted before the map is cleared, and a failed delete is logged without
    	// stopping the rest.
    	for(String fn :cache.keySet()){
    		try {
    			File f = new File(cache.get(fn));
    			f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
       cache.clear();
    }
    
}
