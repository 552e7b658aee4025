/*
 * Serializable Gson model of a thread search response. Its "result" array becomes a list of thread
 * summaries with board, thread number, trend value, last-modified time, comment count and title.
 */
package net.rensania.android.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * スレ検索API のレスポンスエンティティ
 * </pre>
 */
public class SearchResultThreads implements Serializable {

    @SerializedName("result")
    public List<SearchResultThread> threads;

    {
        // The initializer sets an empty list, so a response without "result" leaves threads empty
        // instead of null.
        threads = new ArrayList<>();
    }

    public class SearchResultThread implements Serializable {
        @SerializedName("board_code")
        public String boardCode;
        @SerializedName("board_name")
        public String boardName;
        @SerializedName("thread_number")
        public long id;
        @SerializedName("ikioi")
        public float ikioi;
        @SerializedName("last_modified_unixtime")
        public long lastModifiedUnixtime;
        @SerializedName("comment_count")
        public int resCount;
        @SerializedName("thread_title")
        public String title;
    }
}
