/*
 * Records read counts, reply counts and titles per thread for one board, kept in a HashMap keyed
 * by the thread id as a decimal string. addTrack stores a full entry and updateTitle changes only
 * the title. The getters fall back to 0 or the empty string for unknown ids. Entries are replaced
 * rather than edited, so a title update builds a new ThreadTrack from the old counts.
 */
package app.thread;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import net.rensania.android.util.Logger;

public class ThreadTracker {

    private final String boardName;
    private final int boardIndex;
    private final Map<String, ThreadTrack> tracks;

    public ThreadTracker(String _boardName, int _boardIndex) {
        this.boardName = _boardName;
        this.boardIndex = _boardIndex;
        tracks = new HashMap<>();
    }

    private ThreadTrack findTrack(int _threadId) {
        // Lookups and stores both use String.valueOf, so id 42 maps to the key "42".
        final String key = String.valueOf(_threadId);
        return tracks.get(key);
    }

    /**
     * An existing entry for the same id is replaced whole, counts included.
     */
    public void addTrack(int _threadId, int _readCount, int _replyCount, String _title) {
        ThreadTrack track = new ThreadTrack(boardName, boardIndex, _threadId, _readCount, _replyCount, _title);
        String key = String.valueOf(_threadId);
        tracks.put(key, track);
    }

    private void putTrack(int thName, ThreadTrack track) {
        String key = String.valueOf(thName);
        tracks.put(key, track);
    }

    public void updateTitle(int _threadId, String _title) {
        final ThreadTrack last = findTrack(_threadId);
        if(last != null) {
            ThreadTrack title = new ThreadTrack(
                    last.getBoardName(),
                    last.getBoardIndex(),
                    last.getThreadId(),
                    last.getReadCount(),
                    last.getReplyCount(),
                    _title);
            putTrack(_threadId, title);
        }
        else {
            // With no earlier entry, the title is stored with read and reply counts of 0, matching
            // what the getters report for a missing id.
            ThreadTrack title = new ThreadTrack(
                    boardName,
                    boardIndex,
                    _threadId,
                    0,
                    0,
            _title);
            putTrack(_threadId, title);
        }

    }

    public int getReadCount(int _threadId) {
        final ThreadTrack last = findTrack(_threadId);
        return (last == null) ? 0 : last.getReadCount();
    }

    public int getReplyCount(int _threadId) {
        final ThreadTrack last = findTrack(_threadId);
        return (last == null) ? 0 : last.getReplyCount();
    }

    public String getTrackTitle(int _threadId) {
        final ThreadTrack last = findTrack(_threadId);
        return (last == null) ? "" : last.getTitle();
    }

    private static void logTrack(String th, ThreadTrack track) {
        Logger.infof("<TRACK> %s", track.getSummary());
    }

    public void logAll() {
        // Map.forEach is available from API 24 (N), so older devices log nothing. HashMap
        // iteration means entries come out in no fixed order.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tracks.forEach((k, v) -> logTrack(k, v));
        }
    }
}
