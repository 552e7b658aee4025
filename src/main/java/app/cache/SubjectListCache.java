/*
 * A BoundedCache of subject lists whose entries expire 300000 ms after they are put.
 */
package app.cache;

import net.rensania.android.model.entity.SubjectListEntity;
import net.rensania.android.util.AppUtil;

public class SubjectListCache extends BoundedCache<SubjectListEntity> {

    private static final String TAG = AppUtil.getSimpleClassName(SubjectListCache.class);

    // 5 min.
    private static final long LIFETIME = 5 * 60 * 1000;

    /**
     * A negative maxCount is rejected by the superclass, and 0 means no count limit.
     */
    public SubjectListCache(int maxCount) {
        super(maxCount, LIFETIME);
    }

}
