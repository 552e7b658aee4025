/*
 * Gson model of a trend response holding two wrapper objects, each with a result list: trending
 * keywords and trending threads. The two getters unwrap those lists and need the matching JSON
 * object to be present, since they read through the wrapper field.
 */
package net.rensania.android.data.entity;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.rensania.android.model.entity.EntityBase;

/**
 * <pre>
 * Ikioi API のレスポンスエンティティ
 * </pre>
 */
@SuppressLint("ParcelCreator")
public class IkioiApiEntity extends EntityBase {
    @SerializedName("hot_keywords")
    public Words hotWords;
    @SerializedName("threads")
    public Subjects hotThreads;

    public List<IkioiApiThreadEntity> getHotThreadList() { return this.hotThreads.results; }
    public List<String> getHotWordList() { return this.hotWords.results; }

    /**
     * A static nested class, so it can be created without an enclosing IkioiApiEntity. trendRate
     * is read from the "ikioi" key as a float, and the thread number is read as a long.
     */
    public static class IkioiApiThreadEntity {
        @SerializedName("board_code")
        public String boardCode;
        @SerializedName("board_name")
        public String boardName;
        @SerializedName("thread_number")
        public long threadId;
        @SerializedName("thread_title")
        public String title;
        @SerializedName("comment_count")
        public int resCount;
        @SerializedName("last_modified_unixtime")
        public long lastModified;
        @SerializedName("ikioi")
        public float trendRate;
        @SerializedName("host_name")
        public String hostName;
        @SerializedName("domain")
        public String domain;
    }

    /**
     * Both wrappers map the same "result" key; they differ only by the outer key that holds them.
     */
    class Subjects {
        @SerializedName("result")
        public List<IkioiApiThreadEntity> results;
    }

    class Words {
        @SerializedName("result")
        public List<String> results;
    }
}
