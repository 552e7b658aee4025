package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Unsent post draft keyed by its thread or board key. It holds a title, name, body, mail, a
 * drawing file path and whether to post with a linked account. Only type, key and the account flag
 * are set by the constructor; every other field starts unset and is filled through setters.
 */
public class DraftEntity extends EntityBase {
	public static final String TYPE_THREAD = "thread";
	public static final String TYPE_BOARD = "board";
	
	@SerializedName("connectAccount") private boolean connectAccount;
	/**
	 * The constructor always overwrites this default with its argument, null included.
	 */
	@SerializedName("type") private String type = TYPE_THREAD;
	@SerializedName("key") private final String key;
	@SerializedName("title") private String title;
	@SerializedName("name") private String name;
	@SerializedName("body") private String body;
	@SerializedName("mail") private String mail;
	@SerializedName("drawing") private String drawingFilePath;
	
	public DraftEntity(String type, String key) {
		this.type = type;
		this.key = key;
		// Drafts start without a linked account until setConnectAccount changes it.
		this.connectAccount = false;
	}
	
	public String getBody() {
		return body;
	}
	
	public String getDrawingFilePath() {
		return drawingFilePath;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getMail() {
		return mail;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isConnectAccount() {
		return connectAccount;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setConnectAccount(boolean connectAccount) {
		this.connectAccount = connectAccount;
	}
	
	public void setDrawingFilePath(String drawingFilePath) {
		this.drawingFilePath = drawingFilePath;
	}
	
	public void setMail(String mail) {
		this.mail = mail;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
