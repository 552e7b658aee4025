package net.rensania.android.data.entity;

import g4.c_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * スレ検索API のレスポンスエンティティ
 * </pre>
 */
public class SearchResultThreads implements Serializable {

    @c_2("result")
    public List<SearchResultThread> threads;

    {
        threads = new ArrayList<>();
    }

    public class SearchResultThread {
        @c_2("board_code")
        public String boardCode;
        @c_2("board_name")
        public String boardName;
        /**
         * Thread number, held as long like the other API entities.
         */
        @c_2("thread_number")
        public long id;
        @c_2("ikioi")
        public float ikioi;
        @c_2("last_modified_unixtime")
        public long lastModifiedUnixtime;
        @c_2("comment_count")
        public int resCount;
        @c_2("thread_title")
        public String title;
    }
}
