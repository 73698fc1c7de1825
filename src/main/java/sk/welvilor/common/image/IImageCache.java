/*
 * Declares a bitmap cache keyed by string id, with lookup, store and clear-all.
 */
package sk.welvilor.common.image;

import android.graphics.Bitmap;

public interface IImageCache {
    Bitmap get(String id);
    void put(String id, Bitmap bitmap);
    void clear();
}
