/*
 * Saved record of one domain and its cookie strings, kept as a list under cookie_map.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoardCookieEntity extends EntityBase {
	private static final String TAG = BoardCookieEntity.class.getSimpleName();
	
	@SerializedName("domain") private String domain;
	@SerializedName("cookie_map") private List<String> cookieMap;
}
