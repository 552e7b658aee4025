/*
 * Adds per-reader state to a ThreadInfo: unread count, bookmark and write-history presence, and
 * selected, hidden and marked flags. The first constructor starts with every flag false and an
 * unread count of zero. The second copies another ThreadInfo's fields and loads the reader state
 * from a stored ThreadState entity. isExcluded combines the three display flags with the same rule
 * ThreadSummary uses.
 */
package app.thread;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.data.entity.AbornDefsResEntity;
import net.rensania.android.data.entity.ThreadStateLocalEntity;

public class ThreadStatus extends ThreadInfo implements ThreadItem {

    private int unreadCount;
    private boolean cloned;
    private boolean skipped;
    private boolean hasBookmarks;
    private boolean hasWriteHistory;
    private boolean selected;
    private boolean hidden;
    private boolean marked;

    public ThreadStatus(String _url, String _boardName, String _boardId, String _threadUrl, long _threadId, String _title, int resCount) {
        super(_url, _boardName, _boardId, _threadUrl, _threadId, _title, resCount);

        List<Integer> bookmarks = new ArrayList<>();

        unreadCount = 0;
        cloned = false;
        skipped = false;
        hasBookmarks = false;
        hasWriteHistory = false;
        selected = false;
        hidden = false;
        marked = false;
    }

    /**
     * Passes origin's fields to the ThreadInfo constructor, so speed is recomputed at this moment
     * rather than copied from origin.
     */
    public ThreadStatus(ThreadInfo origin, ThreadStateLocalEntity.ThreadState stateEntity) {
        super(origin.getUrl(), origin.getBoardName(), origin.getBoard(), origin.getThreadUrl(),
                origin.getThreadId(), origin.getTitle(), origin.getResCount());

        List<Integer> bookmarks = new ArrayList<>();

        unreadCount = 0;
        cloned = false;
        skipped = false;
        hasBookmarks = false;
        hasWriteHistory = false;
        selected = false;
        hidden = false;
        marked = false;

        // After these lines, unreadCount holds stateEntity.unreadCount and skipped is true.
        this.unreadCount = stateEntity.unreadCount;
        skipped = true;
        this.unreadCount = unreadCount;
        // A null or empty list counts as absent; a single entry is enough to set the flag.
        hasBookmarks = stateEntity.bookmarks != null && stateEntity.bookmarks.size() > 0;
        hasWriteHistory = stateEntity.writeList != null && stateEntity.writeList.size() > 0;

    }

    @Override
    public void reset() {}

    @Override
    public void setAbornReason(AbornDefsResEntity.Reason reason) { }

    public void setHasWriteHistory(boolean hasWriteHistory) {
        this.hasWriteHistory = hasWriteHistory;
    }

    public void setHasBookmarks(boolean hasBookmarks) {
        this.hasBookmarks = hasBookmarks;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setMarked(boolean marked) { this.marked = marked; }

    public int getUnreadCount() {
        return unreadCount;
    }
    /**
     * True as soon as any one of selected, hidden or marked is set. Clearing one flag does not
     * help while another remains set.
     */
    public boolean isExcluded() {
        return selected || hidden || marked;
    }
    public boolean isCloned() {
        return cloned;
    }
    public boolean hasWriteHistory() {
        return hasWriteHistory;
    }
    public boolean hasBookmarks() { return hasBookmarks; }
    public boolean isSkipped() {
        return skipped;
    }

    public void setCloned(boolean cloned) {
        this.cloned = cloned;
    }
}
