/*
 * Binds ResponseWithKey to a ThreadResListEntity; because movePos is dropped, receivers get only
 * the key and the list, whatever position the sender passed.
 */
package app.response;

import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.AppUtil;

/**
 * Thread list under a key; the list must be non-null.
 */
public class ThreadResListLoadedEvent extends ResponseWithKey<ThreadResListEntity> {

    static {
        AppUtil.getSimpleClassName(ThreadResListLoadedEvent.class);
    }

    /**
     * movePos is accepted but not stored.
     */
    public ThreadResListLoadedEvent(String key, ThreadResListEntity list, int movePos) {
        super(key, list);
    }

}
