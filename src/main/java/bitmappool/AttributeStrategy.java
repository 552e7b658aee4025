/*
 * Stores bitmaps grouped by exact width, height and config. KeyPool supplies reusable Key objects,
 * and LruGroupedMap holds the groups and decides eviction order. A key taken for put or get goes
 * back to the pool whenever the map already holds an equal key. get pulls a bitmap with exactly
 * the requested attributes, and removeLast evicts from the group requested least recently. getKey
 * and getKeyOf only build text such as "[100x50], ARGB_8888" for logging.
 */
package bitmappool;

import android.graphics.Bitmap;

import com.bumptech.glide.util.Util;

class AttributeStrategy implements StrategyInterface {

    private final KeyPool keyPool = new KeyPool();
    private final LruGroupedMap<Key, Bitmap> groupedMap =
        new LruGroupedMap<Key, Bitmap>();

    private static String describeDimensions(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    private static String describeBitmap(Bitmap bitmap) {
        return describeDimensions(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public void put(Bitmap bitmap) {
        // If an equal key is already mapped, LruGroupedMap.put releases this one back to KeyPool,
        // so only the first key for each attribute set stays in use.
        Key key = keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        groupedMap.put(key, bitmap);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        Key key = keyPool.get(width, height, config);
        // Returns null when no bitmap of exactly these attributes is stored, and even a miss moves
        // that attribute group to the front of the eviction order.
        return groupedMap.get(key);
    }

    @Override
    public String getKey(int width, int height, Bitmap.Config config) {
        return describeDimensions(width, height, config);
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public String getKeyOf(Bitmap bitmap) {
        return describeBitmap(bitmap);
    }

    @Override
    public Bitmap removeLast() {
        return groupedMap.removeLast();
    }

    @Override
    public String toString() {
        return "AttributeStrategy:\n  " + groupedMap;
    }

    static class KeyPool extends BasePool<Key> {
        @Override
        protected Key create() {
            return new Key(this);
        }

        /**
         * Reuses a recycled Key when one is queued, otherwise creates one, then overwrites all
         * three fields so nothing from its previous use survives.
         */
        public Key get(int width, int height, Bitmap.Config config) {
            Key key = take();
            key.set(width, height, config);
            return key;
        }
    }

    static class Key implements Poolable {
        private final KeyPool pool;
        private int width;
        private int height;
        private Bitmap.Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        @Override
        public void release() {
            pool.recycle(this);
        }

        public void set(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        /**
         * Two keys match only when width, height and config all match; two null configs count as
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                return width == other.width
                    && height == other.height
                    && config == other.config;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: width 100, height 50 and null config give (31*100+50)*31+0 = 97650.
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return describeDimensions(width, height, config);
        }
    }
}
