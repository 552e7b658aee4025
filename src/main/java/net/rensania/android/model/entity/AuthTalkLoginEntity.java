/*
 * Holds login credentials, the account kind and the current session id. Only the session id can be
 * cleared later; the user and password stay fixed.
 */
package net.rensania.android.model.entity;

import org.apache.commons.lang3.StringUtils;

public class AuthTalkLoginEntity implements ISessionIdEntity {
	private final AuthTalkLoginEntity self = this; 

	private static final String TAG = "AuthTalkLoginEntity";
	
	public static final String KIND_PREMIUM = "PREMIUM";
	public static final String KIND_NORMAL = "NORMAL";
	
	private String sessionId;
	private String kind;
	private final String user;
	private final String rawPassword;
	
	public AuthTalkLoginEntity(String authorizationType, String sessionId, String user, String rawPassword) {
		this.sessionId = sessionId;
		this.kind = authorizationType;
		this.user = user;
		this.rawPassword = rawPassword;
	}
	
	public void clearSessionId() {
		sessionId = null;
	}
	
	public String getRawPassword() {
		return rawPassword;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
	public String getUser() {
		return user;
	}
	
	/**
	 * Uses an exact, case-sensitive comparison, so only "PREMIUM" counts and a null or different
	 * kind is not premium.
	 */
	public boolean isPremium() {
		return StringUtils.isNotEmpty(kind) && kind.equals(KIND_PREMIUM);
	}
	
	/**
	 * False for both null and empty, so after clearSessionId this returns false.
	 */
	public boolean hasSessionId() {
		return StringUtils.isNotEmpty(sessionId);
	}
}
