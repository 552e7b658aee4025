package net.rensania.android.data.entity;

import g4.c_2;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <pre>
 * 板一覧取得API のレスポンスエンティティ
 * </pre>
 */
public class BbsMenuEntity implements Serializable {
    @c_2("description")
    public String description;
    @c_2("last_modify")
    public long lastModifyUnixtime;
    @c_2("last_modify_string")
    public String lastModifyString;
    @c_2("menu_list")
    public List<Category> menuList;
    /**
     * This field has no annotation name, so it is filled separately rather than read with the
     * other fields.
     */
    public String lastModifyHeader;

    /**
     * A non-empty header value takes precedence. Otherwise last_modify_string is returned, which
     * may be null.
     */
    public String getLastModifyText() {
        if (StringUtils.isNotEmpty(lastModifyHeader)) {
            return lastModifyHeader;
        } else {
            return lastModifyString;
        }
    }

    /**
     * Returns false for both a null list and an empty list.
     */
    public boolean hasMenu() {
        return menuList != null && menuList.size() > 0;
    }

    public class Category implements Serializable {
        @c_2("category_name")
        public String name;
        @c_2("category_number")
        public int number;
        @c_2("category_total")
        public int count;
        @c_2("category_content")
        public List<Board> boards;
    }

    public class Board implements Serializable {
        @c_2("board_name")
        public String name;
        @c_2("url")
        public String url;
        /**
         * Here the category number is held as a String, while Category.number is an int.
         */
        @c_2("category")
        public String categoryNumber;
        @c_2("category_name")
        public String categoryName;
        @c_2("directory_name")
        public String directoryName;
        @c_2("category_order")
        public int order;
    }
}
