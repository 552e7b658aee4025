package net.rensania.android.data.entity;

import android.annotation.SuppressLint;

import g4.c_2;

import java.util.List;

import net.rensania.android.model.entity.EntityBase;

/**
 * <pre>
 * Ikioi API のレスポンスエンティティ
 * </pre>
 */
@SuppressLint("ParcelCreator")
public class IkioiApiEntity extends EntityBase {
    @c_2("hot_keywords")
    public Words hotWords;
    @c_2("threads")
    public Subjects hotThreads;

    /**
     * Throws NullPointerException if the threads object is absent. The list inside it may itself
     * be null.
     */
    public List<IkioiApiThreadEntity> getHotThreadList() { return this.hotThreads.results; }
    /**
     * Throws NullPointerException if the hot_keywords object is absent. The list inside it may
     * itself be null.
     */
    public List<String> getHotWordList() { return this.hotWords.results; }

    public static class IkioiApiThreadEntity {
        @c_2("board_code")
        public String boardCode;
        @c_2("board_name")
        public String boardName;
        @c_2("thread_number")
        public long threadId;
        @c_2("thread_title")
        public String title;
        @c_2("comment_count")
        public int resCount;
        @c_2("last_modified_unixtime")
        public long lastModified;
        @c_2("ikioi")
        public float trendRate;
        @c_2("host_name")
        public String hostName;
        @c_2("domain")
        public String domain;
    }

    /**
     * Both wrapper objects carry their list under the key "result", not at the top level.
     */
    class Subjects {
        @c_2("result")
        public List<IkioiApiThreadEntity> results;
    }

    class Words {
        @c_2("result")
        public List<String> results;
    }
}
