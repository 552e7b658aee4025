/*
 * Built once through the constructor and read through getters; nothing is checked, so null names
 * or titles and negative counts are stored unchanged.
 */
package app.thread;

/**
 * Immutable reaction counts of one response (threadId = response number) in a thread, with
 * the user's own reaction as title.
 */
public class ThreadTrack {

    private final String boardName;
    private final int boardIndex;
    private final int threadId;
    private final int readCount;
    private final int replyCount;
    private final String title;

    public ThreadTrack(String boardName, int boardIndex, int threadId, int readCount, int replyCount, String title) {
        this.boardName = boardName;
        this.boardIndex = boardIndex;
        this.threadId = threadId;
        this.readCount = readCount;
        this.replyCount = replyCount;
        this.title = title;
    }

    public String getBoardName() {
        return boardName;
    }

    public int getBoardIndex() {
        return boardIndex;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One-line description for the log.
     */
    public String getSummary() {
        // Example: "news", 2, 15, 4, 1, "ok" gives "news/2 #15 +4 -1 [ok]". A null name or title
        // prints as "null", a read count of -3 prints as "+-3", and digits follow the default
        // locale.
        return String.format("%s/%d #%d +%d -%d [%s]",
                boardName, boardIndex, threadId, readCount, replyCount, title);
    }
}
