/*
 * Immutable description of one thread on a board, with a speed worked out once in the constructor
 * from the thread id, taken as creation time in seconds. toSubjectEntity builds a SubjectEntity
 * from the board id, thread id, title and response count, and getSubjectUrl goes through it for a
 * URL.
 */
package app.thread;

import java.util.Date;

import net.rensania.android.model.entity.SubjectEntity;

public class ThreadInfo implements Cloneable  {

    private final String url;
    private final String boardName;
    private final String boardId;
    private final String threadUrl;
    private final long threadId;
    private final String title;
    private final int resCount;
    private final double speed;

    public ThreadInfo(String _url, String _boardName, String _boardId, String _threadUrl, long _threadId, String _title, int resCount) {
        this.url = _url;
        this.boardName = _boardName;
        this.boardId = _boardId;
        this.threadUrl = _threadUrl;
        this.threadId = _threadId;
        this.title = _title;
        this.resCount = resCount;
        speed = calcSpeed();
    }

    // Responses per day since the thread was created
    private double calcSpeed() {
        long now = new Date().getTime();
        // threadId is read as Unix seconds. For example, 120 responses over a span of 2 days gives
        // 60.0. A future id makes the span negative, which Math.abs turns positive; a zero span
        // gives Infinity, or NaN when resCount is 0.
        long startTime = threadId * 1000L;
        long spanMills = now - startTime;
        double spanDays = spanMills / 1000.0d / 60.0d / 60.0d / 24.0d;
        return Math.abs(resCount / spanDays);
    }

    /**
     * Joins boardId and threadId with an underscore, e.g. board "news" and id 12345 give
     * "news_12345".
     */
    public String getKey() {
        return String.format("%s_%d", boardId, threadId);
    }
    public String getBoard() {return boardId;}
    public String getTitle() {
        return title;
    }

    /**
     * Shallow copy from Object.clone. Every field is final and copied as it stands, including
     * speed, which is not recomputed for the copy.
     */
    public ThreadInfo clone() {
        try {
            return (ThreadInfo) super.clone();
        }catch(CloneNotSupportedException ex) {
            return null;
        }
    }

    public SubjectEntity toSubjectEntity() {
        SubjectEntity entity = new SubjectEntity(boardId, threadId);
        entity.setTitle(title);
        entity.setResCount(resCount);
        return entity;
    }

    public String getSubjectUrl() {
        return toSubjectEntity().getThreadUrl();
    }

    public String getThreadUrl() { return threadUrl; }
    public String getUrl() { return url; }
    public int getResCount() { return resCount; }
    public String getBoardName() { return boardName; }
    public long getThreadId() { return threadId; }
    public double getSpeed() { return speed; }
}
