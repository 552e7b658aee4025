/*
 * Keeps string-keyed values in a synchronized, insertion-ordered map and wraps each value in an
 * ExpiringCache that carries the lifetime given at construction. put evicts the oldest entry when
 * the count limit is reached and then stores the key at the newest end, so iteration runs
 * oldest-first by last put. getValue returns the raw value whatever its age, while isValid checks
 * both presence and expiry. A limit of zero turns off eviction, and a lifetime of zero makes
 * entries never expire.
 */
package app.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.rensania.android.util.AppUtil;

public abstract class BoundedCache<T> {

    private static final String TAG = AppUtil.getSimpleClassName(BoundedCache.class);

    private final int maxCount;
    private final long lifetimeMillis;

    private final Map<String, CacheEntry> entries;

    public BoundedCache(int count, long timeout) {
        if (count < 0) {
            throw new IllegalArgumentException("MaxCount needs over 0.");
        }
        if (timeout < 0) {
            throw new IllegalArgumentException("LifeTime needs over 0.");
        }
        this.maxCount = count;
        this.lifetimeMillis = timeout;
        this.entries = Collections.synchronizedMap(new LinkedHashMap<String, CacheEntry>());
    }

    /**
     * With limit 3 and three entries, size 3 >= 3, so the next put evicts; a limit of zero never
     * reports full.
     */
    private boolean isFull() {
        if (maxCount <= 0) return false;
        if (this.entries.size() >= maxCount) {
            return true;
        }
        return false;
    }

    private void evictOldest() {
        // evict oldest
        String[] keys = this.entries.keySet().toArray(new String[] {});
        if (keys != null && keys.length > 0) {
            // A LinkedHashMap key set iterates in insertion order, so index 0 is the key put least
            // recently.
            String oldest = keys[0];
            this.remove(oldest);
        }
    }

    public void clear() {
        this.entries.clear();
    }

    public boolean hasValue(String key) {
        CacheEntry entry = this.entries.get(key);
        if (entry == null) {
            return false;
        }
        return entry.hasValue();
    }

    /**
     * Returns the value even after it has expired; call isValid first when freshness matters.
     */
    public T getValue(String key) {
        CacheEntry entry = this.entries.get(key);
        if (entry == null) return null;
        return (T) entry.get();
    }

    /**
     * Returns the live map, not a copy, so subclass changes act on the same entries.
     */
    protected Map getEntries() {
        return this.entries;
    }

    public boolean isValid(String key) {
        CacheEntry entry = this.entries.get(key);
        if (entry == null) return false;
        return entry.isValid();
    }

    public void remove(String key) {
        this.entries.remove(key);
    }

    public void put(String key, T object) {
        if (isFull()) {
            evictOldest();
        }

        // LinkedHashMap.put alone would leave an existing key in its old position, so removing it
        // first moves a re-put key to the newest end.
        this.remove(key);

        // A new entry is built on each put, so its timestamp restarts at the current time.
        ExpiringCache cache = new ExpiringCache(this.lifetimeMillis);
        cache.set(object);
        this.entries.put(key, cache);
    }

}
