/*
 * Snapshot of a filtered thread's key, title and board name, taken when the entry is built;
 * matching compares keys only and rejects a null thread.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

public class AbornThreadEntity extends EntityBase {
	@SerializedName("key") private final String key;
	@SerializedName("title") private final String title;
	@SerializedName("board") private final String board;
	
	public AbornThreadEntity(SubjectEntity thread) {
		this.key = thread.getKey();
		this.title = thread.getTitle();
		this.board = thread.getBoard().getName();
	}
	
	public String getKey() {
		return key;
	}

	public boolean matchesThread(SubjectEntity thread) {
		return thread != null && thread.getKey().equals(key);
	}
}
