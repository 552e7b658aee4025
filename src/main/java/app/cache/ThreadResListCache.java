/*
 * A BoundedCache of thread reply lists whose entries expire 7200000 ms after they are put.
 */
package app.cache;

import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.AppUtil;

public class ThreadResListCache extends BoundedCache<ThreadResListEntity> {

    private static final String TAG = AppUtil.getSimpleClassName(ThreadResListCache.class);

    // 2 hour
    private static final long LIFETIME = 2 * 60 * 60 * 1000;


    /**
     * A negative maxCount is rejected, and 0 means the cache never evicts.
     */
    public ThreadResListCache(int maxCount) {
        super(maxCount, LIFETIME);
    }

}
