package net.rensania.android.model.entity;

import json.JsonFieldName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookieListEntity extends EntityBase {
	/**
	 * Starts empty and holds the saved cookies.
	 */
	@JsonFieldName("cookies") private List<CookieEntity> cookieEntityList;
	
	@JsonFieldName("board_cookie_list") @Deprecated private Map<String, BoardCookieEntity> collection;
	
	public CookieListEntity() {
		this.cookieEntityList = new ArrayList<CookieEntity>();
	}
}
