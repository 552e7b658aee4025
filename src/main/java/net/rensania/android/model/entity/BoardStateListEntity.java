/*
 * Maps board keys to their access state; getState returns null for a key with no entry.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class BoardStateListEntity extends EntityBase {
	@SerializedName("board_states") private final Map<String, BoardStateEntity> states;
	
	public BoardStateListEntity() {
		super();
		this.states = new HashMap<String, BoardStateEntity>();
	}
	
	public BoardStateEntity getState(String boardKey) {
		return states.get(boardKey);
	}
	
	public void putState(String boardKey, BoardStateEntity state) {
		// A null state is ignored rather than stored, so it cannot clear an existing entry.
		if (state == null) return;
		states.put(boardKey, state);
	}
}
