package net.rensania.android.model.entity;

import json.JsonFieldName;

import java.util.List;

/**
 * Cookies stored per domain. The fields are only serialized and have no accessors.
 */
public class BoardCookieEntity extends EntityBase {
	private static final String TAG = BoardCookieEntity.class.getSimpleName();
	
	@JsonFieldName("domain") private String domain;
	@JsonFieldName("cookie_map") private List<String> cookieMap;
}
