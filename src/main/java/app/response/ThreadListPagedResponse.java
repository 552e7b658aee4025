package app.response;

import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.AppUtil;

/**
 * Thread list under a key; the list must be non-null.
 */
public class ThreadListPagedResponse extends ResponseWithKey<ThreadResListEntity> {

    static {
        AppUtil.getSimpleClassName(ThreadListPagedResponse.class);
    }

    /**
     * movePos is accepted but not stored.
     */
    public ThreadListPagedResponse(String key, ThreadResListEntity list, int movePos) {
        super(key, list);
    }

}
