/*
 * Pairs the thread list kept in ResponseHolder with a separate list of ids. Both are set only by
 * the constructor and read through getters, and getIds returns the stored reference rather than a
 * copy.
 */
package app.response;

import java.util.List;

import net.rensania.android.model.entity.ThreadResEntity;

/**
 * Holds a non-null thread list and a list of ids.
 */
public class ThreadResIndentCreatedEvent
        extends ResponseHolder<List<ThreadResEntity>> {

    private List<Integer> ids;
    
    public ThreadResIndentCreatedEvent(List<ThreadResEntity> threads,
            List<Integer> ids) {
        super(threads);
        // The ids are not checked and may be null.
        this.ids = ids;
    }
    
    public List<Integer> getIds() {
        return ids;
    }
    
    /**
     * Returns the same object as getValue.
     */
    public List<ThreadResEntity> getThreads() {
        return super.getValue();
    }

}
