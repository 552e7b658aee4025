/*
 * Wraps the saved cookie list, which starts empty, and keeps a deprecated map of per-board cookies
 * under board_cookie_list.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookieListEntity extends EntityBase {
	@SerializedName("cookies") private List<CookieEntity> cookieEntityList;
	
	@SerializedName("board_cookie_list") @Deprecated private Map<String, BoardCookieEntity> collection;
	
	public CookieListEntity() {
		this.cookieEntityList = new ArrayList<CookieEntity>();
	}
}
