/*
 * Gson model of a news response that sorts News items into seven lists, one for each JSON key: the
 * top list, several news boards and new arrivals. Each News item carries image and thumbnail URLs,
 * the board and thread number, a title, a comment count, a trend rate and a nested source.
 */
package net.rensania.android.data.entity;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.rensania.android.model.entity.EntityBase;

/**
 * <pre>
 * News API のレスポンスエンティティ
 * </pre>
 */
@SuppressLint("ParcelCreator")
public class NewsApiEntity extends EntityBase {
    @SerializedName("top")
    public List<News> topList;
    @SerializedName("newsplus")
    public List<News> newsplusList;
    @SerializedName("mnewsplus")
    public List<News> mnewsplusList;
    @SerializedName("news4plus")
    public List<News> news4plusList;
    @SerializedName("seijinewsplus")
    public List<News> seijinewsplusList;
    @SerializedName("bizplus")
    public List<News> bizplusList;
    @SerializedName("new_arrivals")
    public List<News> newArrivalList;

    /**
     * A static nested class, so items exist without a NewsApiEntity. Its NewsSourceEntity, by
     * contrast, is an inner class tied to an enclosing News.
     */
    public static class News {
        @SerializedName("image")
        public String imageUrl;
        @SerializedName("thumbnail")
        public String thumbUrl;
        @SerializedName("board_code")
        public String boardCode;
        /**
         * The thread number is read as a long, as in the other trend entities.
         */
        @SerializedName("thread_number")
        public long threadId;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("comment_count")
        public int resCount;
        @SerializedName("ikioi")
        public float trendRate;
        @SerializedName("news_source")
        public NewsSourceEntity source;

        public class NewsSourceEntity extends EntityBase{
            @SerializedName("url")
            public String url;
            @SerializedName("site")
            public String site;
        }
    }


}
