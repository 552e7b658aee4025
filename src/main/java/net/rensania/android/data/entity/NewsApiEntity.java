package net.rensania.android.data.entity;

import android.annotation.SuppressLint;

import g4.c_2;

import java.util.List;

import net.rensania.android.model.entity.EntityBase;

/**
 * <pre>
 * News API のレスポンスエンティティ
 * </pre>
 */
@SuppressLint("ParcelCreator")
public class NewsApiEntity extends EntityBase {
    /**
     * Each list corresponds to one section key and stays null if that key is absent.
     */
    @c_2("top")
    public List<News> topList;
    @c_2("newsplus")
    public List<News> newsplusList;
    @c_2("mnewsplus")
    public List<News> mnewsplusList;
    @c_2("news4plus")
    public List<News> news4plusList;
    @c_2("seijinewsplus")
    public List<News> seijinewsplusList;
    @c_2("bizplus")
    public List<News> bizplusList;
    @c_2("new_arrivals")
    public List<News> newArrivalList;

    public static class News {
        @c_2("image")
        public String imageUrl;
        @c_2("thumbnail")
        public String thumbUrl;
        @c_2("board_code")
        public String boardCode;
        /**
         * Thread numbers are held as long, matching the other API entities.
         */
        @c_2("thread_number")
        public long threadId;
        @c_2("title")
        public String title;
        @c_2("url")
        public String url;
        @c_2("comment_count")
        public int resCount;
        @c_2("ikioi")
        public float trendRate;
        /**
         * Source site and link of the article. Null when the item has none.
         */
        @c_2("news_source")
        public NewsSourceEntity source;

        public class NewsSourceEntity extends EntityBase{
            @c_2("url")
            public String url;
            @c_2("site")
            public String site;
        }
    }


}
