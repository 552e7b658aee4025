package net.rensania.android.model.entity;

import json.JsonFieldName;

import java.util.List;

/**
 * Menu data as categories, each holding boards with directory name, name and URL.
 */
public class BoardContainerEntity extends EntityBase {
	// ボードのアドレスの正規表現
	private static final String REGEX_URL_PATTERN = "^https?://(\\w+)\\.(\\w+).(com|net)/(\\w+)/?$";
	
	@JsonFieldName("last_modify") public  long   lastModify;
	@JsonFieldName("last_modify_string") public  String lastModifyString;
	@JsonFieldName("menu_list") public  List<Category> menuList;
	
	/**
	 * Non-static inner classes, so every instance needs an enclosing BoardContainerEntity to be
	 * created.
	 */
	class Category {
		@JsonFieldName("category_total")   public int          categoryTotal;
		@JsonFieldName("category_number")  public String       categoryNumber;
		@JsonFieldName("category_name")    public String       categoryName;
		@JsonFieldName("category_content") public List<Board>  categoryContent;
	}
	
	class Board {
		@JsonFieldName("category")       public int    category;
		@JsonFieldName("category_name")  public String categoryName;
		@JsonFieldName("category_order") public int    categoryOrder;
		@JsonFieldName("directory_name") public String directoryName;
		@JsonFieldName("board_name")     public String boardName;
		@JsonFieldName("url")            public String url;
	}
}
