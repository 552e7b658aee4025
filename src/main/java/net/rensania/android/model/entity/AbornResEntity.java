package net.rensania.android.model.entity;

import json.JsonFieldName;

/**
 * One filtered post, identified by thread key and post number. Both are fixed at construction.
 */
public class AbornResEntity extends EntityBase {
	private static final String TAG = AbornResEntity.class.getSimpleName();
	
	@JsonFieldName("thread") private final String threadKey;
	@JsonFieldName("res_no") private final int resNo;
	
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
