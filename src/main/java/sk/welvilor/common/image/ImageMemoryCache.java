package sk.welvilor.common.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps bitmaps in memory as soft references, so the system may drop them when memory runs low.
 * Synchronized, since the loader's threads and the UI thread use it at once.
 */
public class ImageMemoryCache implements IImageCache {

    private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public Bitmap get(String id) {
        SoftReference<Bitmap> ref = cache.get(id);
        // Null both for an unknown id and for a bitmap the system already dropped; callers handle
        // both the same way.
        return ref == null ? null : ref.get();
    }

    public void put(String id, Bitmap bitmap) {
        // Putting an id again replaces its earlier reference.
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    public void clear() {
        cache.clear();
    }
}
