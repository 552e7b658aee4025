/*
 * Declares the bitmap pool contract: membership checks, two lookups by size and config, trimming
 * and clearing memory.
 */
package bitmappool;

import android.graphics.Bitmap;

public interface BitmapPool {

    boolean contains(Bitmap bitmap);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    void trimTo(int width);

    void clearMemory();

    Bitmap get(int width, int height, Bitmap.Config config);
}
