/*
 * One saved cookie read from JSON; toString renders it as a single cookie header style line.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

public class CookieEntity extends EntityBase {
	@SerializedName("name") private String name;
	@SerializedName("value") private String value;
	@SerializedName("expires") private String expires;
	@SerializedName("path") private String path;
	@SerializedName("domain") private String domain;

	/**
	 * Private, so no code outside this class can build one with new.
	 */
	private CookieEntity() {}

	@Override
  public String toString() {
	  // Name a and value b give "a=b; expires=...; path=...; domain=...;", and null fields print
	  // as "null".
	  return String.format("%s=%s; expires=%s; path=%s; domain=%s;", name, value, expires, path, domain);
  }
	
}
