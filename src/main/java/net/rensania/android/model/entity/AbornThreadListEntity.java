/*
 * Ordered list of filtered threads in which adding the same thread twice stores two entries.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AbornThreadListEntity extends EntityBase {
	private static final String TAG = AbornThreadListEntity.class.getSimpleName();
	
	@SerializedName("current_max_id") private int maxId = 0;
	@SerializedName("aborn_thread") private final List<AbornThreadEntity> abornList = new ArrayList<AbornThreadEntity>();
	
	public void addThread(SubjectEntity thread) {
		abornList.add(new AbornThreadEntity(thread));
	}
	
	public List<AbornThreadEntity> getAbornList() {
		return abornList;
	}

	/**
	 * Breaking right after the removal keeps the for-each loop from throwing
	 * ConcurrentModificationException, and only the first entry with the key is removed.
	 */
	public void removeThread(SubjectEntity thread) {
		for (AbornThreadEntity entity : abornList) {
			if (entity.getKey().equals(thread.getKey())) {
				abornList.remove(entity);
				break;
			}
		}
	}
}
