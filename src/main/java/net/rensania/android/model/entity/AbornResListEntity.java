/*
 * Records filtered posts grouped by thread key, with each thread holding its post numbers without
 * duplicates. Lookups walk the thread's collection in order and compare post numbers only.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AbornResListEntity extends EntityBase {
	private static final String TAG = AbornResListEntity.class.getSimpleName();
	
	@SerializedName("aborn_res_list") private final Map<String, Collection<AbornResEntity>> abornResList = new HashMap<String, Collection<AbornResEntity>>();
	
	private boolean containsRes(AbornResEntity abornRes) {
		AbornResEntity found = findRes(abornRes.getThreadKey(), abornRes.getResNo());
		return found != null;
	}
	
	/**
	 * Returns null both when the thread has no entry and when the post number is absent from it.
	 */
	private AbornResEntity findRes(String threadKey, int resNo) {
		Collection<AbornResEntity> reslist = abornResList.get(threadKey);
		if (reslist == null) {
			return null;
		} else {
			for (AbornResEntity ae : reslist) {
				if (ae.getResNo() == resNo) {
					return ae;
				}
			}
		}
		return null;
	}
	
	/**
	 * Registers an empty collection for a new thread first; a post number already recorded for
	 * that thread is then ignored.
	 */
	public void addRes(AbornResEntity abornRes) {
		Collection<AbornResEntity> reslist = abornResList.get(abornRes.getThreadKey());
		if (reslist == null) {
			reslist = new ArrayList<AbornResEntity>();
			abornResList.put(abornRes.getThreadKey(), reslist);
		}
		if (containsRes(abornRes)) {
			return;
		}
		reslist.add(abornRes);
	}
	
	public boolean containsThreadRes(SubjectEntity thread, ThreadResEntity res) {
		return findRes(thread.getKey(), res.getNo()) != null;
	}
	
	/**
	 * Removes only the post, so a thread whose collection becomes empty keeps its key in the map.
	 */
	public void removeRes(String threadKey, int resNo) {
		AbornResEntity found = findRes(threadKey, resNo);
		if (found == null) {
			return;
		}
		Collection<AbornResEntity> reslist = abornResList.get(threadKey);
		reslist.remove(found);
	}
}
