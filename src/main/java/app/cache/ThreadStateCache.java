/*
 * Stores per-thread state entities by thread key, with no count limit and no expiry, and converts
 * between that map and a list entity. toThreadStateList copies the current values into a new list,
 * and restoreAll feeds a list back in through put, so both ends share BoundedCache's ordering and
 * replacement rules.
 */
package app.cache;

import java.util.Collection;

import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.model.entity.ThreadStateListEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

public class ThreadStateCache extends BoundedCache<ThreadStateEntity> {

    private static final String TAG = AppUtil.getSimpleClassName(ThreadStateCache.class);

    public ThreadStateCache() {
        super(0, 0);
    }

    public ThreadStateListEntity toThreadStateList() {
        Logger.debugf(TAG, "generateThreadStateList");
        // The values come from the insertion-ordered map, so the list follows last-put order,
        // oldest first.
        Collection<CacheEntry> entries = getEntries().values();
        ThreadStateListEntity entity = new ThreadStateListEntity();
        for (CacheEntry entry : entries) {
            ThreadStateEntity threadStateEntity = (ThreadStateEntity) entry.get();
            // Entries that were put with a null state are left out.
            if (threadStateEntity != null) {
                entity.addState(threadStateEntity);
            }
        }
        return entity;
    }

    public void restoreAll(ThreadStateListEntity listEntity) {
        Logger.debugf(TAG, "set(bulk)");
        for (ThreadStateEntity stateEntity : listEntity.getStates()) {
            Logger.debugf(TAG, String.format("set(bulk): key=%s current=%d topScroll=%d",
                            stateEntity.getThreadKey(),
                            stateEntity.getCurrentRes(),
                            stateEntity.getCurrentTopScroll()));
            // If a key appears twice, the later state wins and moves to the newest position; keys
            // not in the list stay cached.
            this.put(stateEntity.getThreadKey(), stateEntity);
        }
    }
}
