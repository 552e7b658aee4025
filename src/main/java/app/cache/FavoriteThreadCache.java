/*
 * Keeps the favorite thread list in a never-aging ExpiringCache and passes add, positional insert,
 * lookup by entity or by subject id, and removal straight to the list entity, changing it in
 * place.
 */
package app.cache;

import net.rensania.android.model.entity.FavoriteThreadListEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;

public class FavoriteThreadCache extends ExpiringCache<FavoriteThreadListEntity> {

    private static final String TAG = AppUtil.getSimpleClassName(FavoriteThreadCache.class);

    public FavoriteThreadCache() {
        super(0);
        // Assigned without set(), so the timestamp stays null and isValid reports false until
        // set() is called, even though hasValue is true.
        this.value = new FavoriteThreadListEntity();
    }

    public void addThread(SubjectEntity threadEntity) {
        this.value.addThread(threadEntity);
    }

    public void insertThread(SubjectEntity threadEntity, int position) {
        value.addThreadWithSort(threadEntity, position);
    }

    /**
     * Swaps in an empty list; the timestamp is not touched.
     */
    public void reset() {
        this.value = new FavoriteThreadListEntity();
    }

    public boolean containsThread(long subjectId) {
        return value.containsThreadId(subjectId);
    }

    public boolean containsThread(SubjectEntity subjectEntity) {
        return value.containsThread(subjectEntity);
    }

    public void removeThread(SubjectEntity subjectEntity) {
        value.removeThread(subjectEntity);
    }

}
