package net.rensania.android.model.entity;

import json.JsonFieldName;

public class CookieEntity extends EntityBase {
	@JsonFieldName("name") private String name;
	@JsonFieldName("value") private String value;
	@JsonFieldName("expires") private String expires;
	@JsonFieldName("path") private String path;
	@JsonFieldName("domain") private String domain;

	/**
	 * No public constructor, so code outside this class cannot create instances with new.
	 */
	private CookieEntity() {}

	@Override
  public String toString() {
	  return String.format("%s=%s; expires=%s; path=%s; domain=%s;", name, value, expires, path, domain);
  }
	
}
