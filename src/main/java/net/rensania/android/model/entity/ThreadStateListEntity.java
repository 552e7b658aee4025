/*
 * Stores thread reading states in a map keyed by thread key, serialised under "states".
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.rensania.android.util.AppUtil;

/**
 * 既読一覧
 * <p>
 * スレの既読状態をスレッドのキーごとに持つ.
 */
public class ThreadStateListEntity extends EntityBase {
	private static final String TAG = AppUtil.getSimpleClassName(ThreadStateListEntity.class);
	@SerializedName("states")
	private final Map<String, ThreadStateEntity> states = new HashMap<String, ThreadStateEntity>();

	public ThreadStateListEntity() {
	}

	public void addState(ThreadStateEntity readentity) {
		if (readentity == null) {
			return;
		}
		// A state whose key is already present replaces the earlier one; null is ignored.
		states.put(readentity.getThreadKey(), readentity);
	}

	public Collection<ThreadStateEntity> getStates() {
		// Returns the map's live values view, in no fixed order.
		return states.values();
	}
}
