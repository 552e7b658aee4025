/*
 * Row contract implemented by ThreadStatus and ThreadSummary: key, title, board, and display flags
 * set by callers.
 */
package app.thread;

import net.rensania.android.data.entity.AbornDefsResEntity;

public interface ThreadItem {
    String getKey();
    String getTitle();
    String getBoard();
    void setHidden(boolean b);
    void setMarked(boolean b);
    void setSelected(boolean b);
    void reset();
    void setAbornReason(AbornDefsResEntity.Reason reason);
}
