/*
 * Deserialized list of thread-level filter entries, each with a board, a thread key and a title,
 * plus the current max id. containsThreadKey checks only the key against these entries, and a
 * blank key never matches.
 */
package net.rensania.android.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class AbornDefsThreadEntity {

    @SerializedName("current_max_id")
    private int maxId = 0;

    @SerializedName("aborn_thread")
    private final List<Def> defs = new ArrayList<>();

    class Def {
        @SerializedName("board")
        private String board;
        @SerializedName("key")
        private String key;
        @SerializedName("title")
        private String title;
    }

    public Iterable<Def> getDefs() {
        return defs == null ? new ArrayList<>() : defs;
    }

    /**
     * Uses case-sensitive equality on the key alone, so an entry for the same key on a different
     * board still counts as a match.
     */
    public boolean containsThreadKey(String key) {
        if (StringUtil.isBlank(key)) {
            return false;
        }
        for (Def def : getDefs()) {
            if (key.equals(def.key)) {
                return true;
            }
        }
        return false;
    }
}
