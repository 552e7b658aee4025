/*
 * Declares the storage rules a pool delegates to: adding, finding by attributes, measuring byte
 * size, describing keys and evicting.
 */
package bitmappool;

import android.graphics.Bitmap;

interface StrategyInterface {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    String getKey(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);

    String getKeyOf(Bitmap bitmap);

    Bitmap removeLast();
}
