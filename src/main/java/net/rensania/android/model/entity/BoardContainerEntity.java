/*
 * Maps a menu document of categories, each listing its boards, together with its last-modified
 * time in numeric and text form. Category and Board are inner classes whose public fields are
 * filled from the keys in their annotations.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoardContainerEntity extends EntityBase {
	// ボードのアドレスの正規表現
	private static final String REGEX_URL_PATTERN = "^https?://(\\w+)\\.(\\w+).(com|net)/(\\w+)/?$";
	
	@SerializedName("last_modify") public  long   lastModify;
	@SerializedName("last_modify_string") public  String lastModifyString;
	@SerializedName("menu_list") public  List<Category> menuList;
	
	/**
	 * One menu category with its number, name and a declared total, alongside the boards it
	 * contains.
	 */
	class Category {
		@SerializedName("category_total")   public int          categoryTotal;
		@SerializedName("category_number")  public String       categoryNumber;
		@SerializedName("category_name")    public String       categoryName;
		@SerializedName("category_content") public List<Board>  categoryContent;
	}
	
	class Board {
		@SerializedName("category")       public int    category;
		@SerializedName("category_name")  public String categoryName;
		@SerializedName("category_order") public int    categoryOrder;
		@SerializedName("directory_name") public String directoryName;
		@SerializedName("board_name")     public String boardName;
		@SerializedName("url")            public String url;
	}
}
