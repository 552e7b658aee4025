/*
 * Gson mapping of the saved thread states. Each entry holds unread count, bookmarked response
 * numbers and the user's posts, and lookups go by thread key with null answers for anything
 * missing.
 */
package net.rensania.android.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only view of json/thread_state.json (the file ThreadStateListEntity writes): the saved
 * state of each thread, keyed by thread key ("board_threadId").
 */
public class ThreadStateLocalEntity {

    /**
     * Starts empty, but Gson sets it to null when the JSON has "states": null, which the lookup
     * below handles.
     */
    @SerializedName("states")
    private Map<String, ThreadState> states = new HashMap<>();

    /**
     * Null when no state is stored for the key.
     */
    public ThreadState getThreadStateByKey(String key) {
        // A null map or key yields null instead of throwing.
        if (states == null || key == null) {
            return null;
        }
        return states.get(key);
    }

    public ThreadState getThreadStateByBoardAndNumber(String boardCode, long threadNumber) {
        // Builds the key as board, underscore, number; for example "news" and 12345 give
        // "news_12345". Locale.US keeps the digits ASCII whatever the device locale.
        return getThreadStateByKey(String.format(Locale.US, "%s_%d", boardCode, threadNumber));
    }

    /**
     * Saved state of one thread (fields of ThreadStateEntity).
     */
    public static class ThreadState {
        @SerializedName("thread_key")
        public String threadKey;

        @SerializedName("unread_count")
        public int unreadCount;

        @SerializedName("mark")
        public List<Integer> bookmarks;

        @SerializedName("write_list")
        public List<WriteHistory> writeList;
    }

    /**
     * One post of the user in the thread; only its presence is read.
     */
    public static class WriteHistory {
    }
}
