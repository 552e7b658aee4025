/*
 * Holds an API session id with its creation time and treats it as valid for 23 hours, as long as
 * the id is not empty.
 */
package net.rensania.android.model.entity;

import java.util.Date;

import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class AuthTalkApiEntity implements ISessionIdEntity {
	/**
	 * 1000 * 60 * 60 * 23 = 82,800,000 ms, which is 23 hours.
	 */
	private static final long EXPIRE = (1000 * 60 * 60 * 23);
	
	private final String sessionId;
	private final Date createdAt;
	
	public AuthTalkApiEntity(String sessionId) {
		if (StringUtils.isEmpty(sessionId)) {
			throw new IllegalArgumentException("Session id is empty.");
		}
		this.sessionId = extractSessionId(sessionId);
		this.createdAt = new Date();
		Logger.debug("Session id length = " + this.sessionId.length());
	}
	
	private final String extractSessionId(String sessionId) {
		// Keep only the part after the fixed 26-character prefix.
		final int len = sessionId.length();
		// An input of 26 characters or fewer yields an empty id, which isValid then rejects even
		// though the constructor accepted the input.
		if (len > 26) {
			return sessionId.substring(26, len);
		}
		return "";
	}
	
	public String getSessionId() {
		return sessionId;
	}
	public boolean isValid() {
		return (StringUtils.isNotEmpty(sessionId) && (new Date().getTime() - createdAt.getTime()) < EXPIRE);
	}
}
