/*
 * Mutable record for one thread as listed in a category, carrying title, board data, date text,
 * response count and a speed supplied by the caller rather than computed. ThreadCategories reads
 * isExcluded and getSpeed from it during refresh, and uses copyAsClone to put a flagged copy into
 * the top bucket. toSubjectEntity turns the stored subject id back into a SubjectEntity.
 */
package app.thread;

import net.rensania.android.data.entity.AbornDefsResEntity;
import net.rensania.android.model.entity.SubjectEntity;

public class ThreadSummary implements Cloneable, ThreadItem {

    private String subjectId;
    private long threadId;
    private String title;
    private String boardTitle;
    private String dateText;
    private int resCount;
    private String boardUrl;
    private String boardName;
    private boolean skipped;
    private boolean cloned;
    private float speed;
    private boolean selected;
    private boolean hidden;
    private boolean marked;

    public ThreadSummary(
            String _subjectId,
            long _threadId,
            String _title,
            String _boardTitle,
            String _dateText,
            int _resCount,
            float _speed,
            String _boardName,
            String _boardUrl,
            String _latest) {

        // Every flag starts false, so a new summary is neither excluded nor a clone.
        skipped = false;
        cloned = false;
        selected = false;
        hidden = false;
        marked = false;
        subjectId = _subjectId;
        threadId = _threadId;
        title = _title;
        boardTitle = _boardTitle;
        dateText = _dateText;
        resCount = _resCount;
        boardUrl = _boardUrl;
        speed = _speed;
        boardName = _boardName;
    }

    /**
     * Uses boardName, not boardTitle: board "news" with id 12345 gives "news_12345", the same
     * format as ThreadInfo.getKey.
     */
    public String getKey() {
        return String.format("%s_%d", boardName, threadId);
    }

    @Override
    public void reset() {}

    @Override
    public void setAbornReason(AbornDefsResEntity.Reason reason) { }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setMarked(boolean marked) { this.marked = marked; }

    public String getTitle() {
        return title;
    }
    public String getBoard() { return boardName; }

    public String getDateText() { return dateText; }
    public float getSpeed() { return speed; }
    public long getThreadId() {
        return threadId;
    }
    public String getSubjectId() { return subjectId; }
    public String getBoardUrl() { return boardUrl; }
    public String getBoardTitle() { return boardTitle; }
    /**
     * True when any one of selected, hidden or marked is set; ThreadCategories.refresh removes
     * such summaries.
     */
    public boolean isExcluded() { return selected || hidden || marked; }
    public boolean isSkipped() { return skipped; }
    public boolean isCloned() { return cloned; }

    public void setSkipped(boolean v) { skipped = v; }
    public void setCloned(boolean v) { cloned = v; }

    /**
     * Shallow copy that keeps every field, including speed and the selected, hidden and marked
     * flags, then sets cloned on the copy only. The original's flag is untouched because the copy
     * is a separate object.
     */
    public ThreadSummary copyAsClone() {
        try {
            ThreadSummary item = (ThreadSummary) super.clone();
            item.setCloned(true);
            return item;
        }
        catch(CloneNotSupportedException ex) {
            return null;
        }
    }

    public SubjectEntity toSubjectEntity() {
        // The subject id is parsed by SubjectEntity.parseSubject, and this summary's title and
        // response count are then set on the result.
        SubjectEntity item = SubjectEntity.parseSubject(subjectId);
        item.setTitle(title);
        item.setResCount(resCount);
        return item;
    }

}
