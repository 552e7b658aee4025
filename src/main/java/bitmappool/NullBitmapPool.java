/*
 * A BitmapPool that keeps nothing: both lookups return null, contains reports false, and trimming
 * and clearing do nothing, so callers get no reuse.
 */
package bitmappool;

import android.graphics.Bitmap;

public class NullBitmapPool implements BitmapPool {

    @Override
    public boolean contains(Bitmap bitmap) {
        return false;
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return null;
    }

    @Override
    public void trimTo(int width) {
    }

    @Override
    public void clearMemory() {
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return null;
    }
}
