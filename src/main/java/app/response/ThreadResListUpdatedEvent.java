/*
 * Result of a successful response-list update. Beside the keyed list held by ResponseWithKey, it
 * carries a ThreadHeaderEntity and an int count. Both extras are set once in the constructor and
 * exposed through getters. header is not declared final, but nothing in the class assigns it
 * afterwards, so it stays as constructed.
 */
package app.response;

import net.rensania.android.model.entity.ThreadHeaderEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.AppUtil;

/**
 * Thread list under a key with a header and a count.
 */
public class ThreadResListUpdatedEvent extends ResponseWithKey<ThreadResListEntity> {

    static {
        AppUtil.getSimpleClassName(ThreadResListUpdatedEvent.class);
    }

    public ThreadHeaderEntity getHeader() {
        return header;
    }

    public int getCount() {
        return count;
    }

    private ThreadHeaderEntity header;
    private final int count;

    /**
     * The list must be non-null; the header is not checked and the count is stored as given.
     */
    public ThreadResListUpdatedEvent(String key, ThreadResListEntity list, ThreadHeaderEntity header,
            int count) {
        super(key, list);
        this.count = count;
        this.header = header;
    }

}
