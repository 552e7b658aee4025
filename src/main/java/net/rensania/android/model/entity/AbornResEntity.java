/*
 * Identifies one filtered post by its thread key and post number; both are fixed when it is built
 * and saved as thread and res_no.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

public class AbornResEntity extends EntityBase {
	private static final String TAG = AbornResEntity.class.getSimpleName();
	
	@SerializedName("thread") private final String threadKey;
	@SerializedName("res_no") private final int resNo;
	
	public AbornResEntity(String threadKey, int resNo) {
		this.threadKey = threadKey;
		this.resNo = resNo;
	}

	public int getResNo() {
		return resNo;
	}

	public String getThreadKey() {
		return threadKey;
	}
}
