/*
 * Serializable Gson model of a board menu response: a description, a last-modified time in two
 * forms, and categories that each list their boards. A header value stored alongside takes
 * precedence over the body's date string when the last-modified text is shown.
 */
package net.rensania.android.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * 板一覧取得API のレスポンスエンティティ
 * </pre>
 */
public class BbsMenuEntity implements Serializable {
    @SerializedName("description")
    public String description;
    @SerializedName("last_modify")
    public long lastModifyUnixtime;
    @SerializedName("last_modify_string")
    public String lastModifyString;
    @SerializedName("menu_list")
    public List<Category> menuList;
    public String lastModifyHeader;

    /**
     * Falls back to lastModifyString when the header value is null or empty, and returns null if
     * both are missing.
     */
    public String getLastModifyText() {
        if (StringUtils.isNotEmpty(lastModifyHeader)) {
            return lastModifyHeader;
        } else {
            return lastModifyString;
        }
    }

    /**
     * Returns false for both a missing list and an empty one.
     */
    public boolean hasMenu() {
        return menuList != null && menuList.size() > 0;
    }

    /**
     * Category and Board are inner classes, so each needs an enclosing BbsMenuEntity. They must
     * stay Serializable so that the outer object can be serialized with its lists.
     */
    public class Category implements Serializable {
        @SerializedName("category_name")
        public String name;
        @SerializedName("category_number")
        public int number;
        @SerializedName("category_total")
        public int count;
        @SerializedName("category_content")
        public List<Board> boards;
    }

    public class Board implements Serializable {
        @SerializedName("board_name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("category")
        public String categoryNumber;
        @SerializedName("category_name")
        public String categoryName;
        @SerializedName("directory_name")
        public String directoryName;
        @SerializedName("category_order")
        public int order;
    }
}
