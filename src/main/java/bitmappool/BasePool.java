/*
 * Keeps up to 20 released objects in a queue so take hands one back before falling back to create.
 * recycle silently drops items once 20 are held, so extra objects are left to garbage collection.
 */
package bitmappool;

import java.util.Queue;

import com.bumptech.glide.util.Util;

abstract class BasePool<T extends Poolable> {
    private final Queue<T> pool = Util.createQueue(MAX_SIZE);
    private static final int MAX_SIZE = 20;

    protected abstract T create();

    protected T take() {
        T result = pool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public void recycle(T item) {
        if (pool.size() < MAX_SIZE) {
            pool.offer(item);
        }
    }
}
