/*
 * Holds a list of thread statuses and a list of names. The setters swap in the caller's lists by
 * reference, so later changes to those lists show here.
 */
package app.thread;

import java.util.ArrayList;
import java.util.List;

public class ThreadStore {
    private List<ThreadStatus> threads;
    private List<String> names;

    public ThreadStore() {
        names = new ArrayList<>();
        threads = new ArrayList<>();
    }

    public List<ThreadStatus> getThreads() { return threads; }
    public List<String> getNames() { return names; }

    public void setThreads(List<ThreadStatus> _threads) { threads = _threads; }
    public void setNames(List<String> _names) { names = _names; }

    /**
     * Linear scan that returns the first status whose id equals sid and whose board equals board,
     * or null. board must be non-null whenever the list has entries.
     */
    public ThreadStatus findThread(String board, long sid) {
        if(threads == null) {
            return null;
        }
        for (ThreadStatus t : threads) {
            if(sid == t.getThreadId() && board.equals(t.getBoard())) {
                return t;
            }
        }
        return null;
    }

}
