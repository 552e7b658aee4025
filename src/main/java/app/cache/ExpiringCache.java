/*
 * Holds one value together with the time it was stored. set records the current time, and clear or
 * invalidate drops both the value and the time. isValid needs a non-null value that has not
 * expired, measured from that time against the lifetime given at construction.
 */
package app.cache;

import java.util.Date;

import net.rensania.android.util.AppUtil;

public class ExpiringCache<T> implements CacheEntry<T> {

    private static final String TAG = AppUtil.getSimpleClassName(ExpiringCache.class);

    private final long lifetimeMillis;
    private Date timestamp;
    protected T value;

    public ExpiringCache(long lifetime) {
        this.lifetimeMillis = lifetime;
    }

    public boolean isValid() {
        if (!hasValue()) {
            return false;
        }
        if (isExpired()) {
            return false;
        }
        return true;
    }

    public boolean hasValue() {
        return this.value != null;
    }

    public void invalidate() {
        clear();
    }

    /**
     * No timestamp counts as expired, and lifetime 0 never expires. With lifetime 300000 and a
     * timestamp of 1000, now = 300999 gives interval 299999 (fresh) and now = 301000 gives 300000
     * (expired).
     */
    public boolean isExpired() {
        if (timestamp == null) {
            return true;
        }
        if (lifetimeMillis == 0) {
            return false;
        }
        long now = (new Date()).getTime();
        long interval = now - timestamp.getTime();
        if (interval < lifetimeMillis) {
            return false;
        }
        return true;
    }

    public void clear() {
        this.value = null;
        this.timestamp = null;
    }

    public void set(T entity) {
        value = entity;
        timestamp = new Date();
    }

    @Override
    public T get() {
        return value;
    }


}
