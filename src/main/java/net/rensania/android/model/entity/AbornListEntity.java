/*
 * Keeps the filter rules in six lists chosen by rule type 0 through 5, and hands out rule ids from
 * a counter that is saved with them. Changes find a rule by its type's list and its id, not by
 * object identity, so a copy with the same type and id edits or removes the stored rule. The word
 * list also yields separate highlight and non-highlight views.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import util.EntityAction;

public class AbornListEntity extends EntityBase {
	private static final String TAG = AbornListEntity.class.getSimpleName();

	@SerializedName("current_max_id") private int maxId = 0;
	@SerializedName("name") private final List<AbornEntity> nameAbornList = new ArrayList<AbornEntity>();
	@SerializedName("mail") private final List<AbornEntity> mailAbornList = new ArrayList<AbornEntity>();
	@SerializedName("id") private final List<AbornEntity> idAbornList = new ArrayList<AbornEntity>();
	@SerializedName("be") private final List<AbornEntity> beAbornList = new ArrayList<AbornEntity>();
	@SerializedName("word") private final List<AbornEntity> wordAbornList = new ArrayList<AbornEntity>();
	@SerializedName("thread_word") private final List<AbornEntity> threadWordAbornList = new ArrayList<AbornEntity>();

	/**
	 * Maps type to list as 0 name, 1 mail, 2 id, 3 word, 4 be, 5 thread word; any other type
	 * yields null.
	 */
	private List<AbornEntity> selectListByType(int type) {
		switch (type) {
			case 0:
				return getNameAbornList();
			case 1:
				return getMailAbornList();
			case 2:
				return getIdAbornList();
			case 3:
				return getWordAbornList();
			case 4:
				return getBeAbornList();
			case 5:
				return getThreadWordAbornList();
			default:
				new IllegalArgumentException("Invalid aborn type. " + type);
				return null;
		}
	}

	public void removeAborn(AbornEntity aborn) {
		applyToAborn(aborn, new EntityAction<AbornEntity>() {
      @Override public void apply(AbornEntity aborn) {
        selectListByType(aborn.getType()).remove(aborn);
      }
    });
	}

	/**
	 * Copies only the value and regex flag onto the stored rule; its board, chain and highlight
	 * settings stay as they were.
	 */
	public void updateAborn(final AbornEntity aborn) {
			applyToAborn(aborn, new EntityAction<AbornEntity>() {
        @Override public void apply(AbornEntity se) {
          se.setValue(aborn.getValue(), aborn.isRegexp());
        }
      });
	}

	/**
	 * Each call takes a fresh id from nextId, so ids rise across all six lists, not per list.
	 */
	public void addAborn(int type, String value, String board, boolean isRegexp, boolean isChain, boolean isHighlight) {
		List<AbornEntity> list = selectListByType(type);
		list.add(new AbornEntity(type, nextId(), value, board, isRegexp, isChain, isHighlight));
	}
	
	/**
	 * Stops at the first id match, so with duplicate ids only the earliest rule in the list is
	 * touched; no match or a null action does nothing.
	 */
	protected void applyToAborn(AbornEntity aborn, EntityAction<AbornEntity> action) {
		List<AbornEntity> list = selectListByType(aborn.getType());
		if (list == null || action == null) {
			return;
		}
		
		for (ListIterator<AbornEntity> it = list.listIterator(); it.hasNext();) {
			AbornEntity se = it.next();
			if (se.getId() == aborn.getId()) {
				action.apply(se);
				return;
			}
		}
	}

	public List<AbornEntity> getBeAbornList() {
		return beAbornList;
	}

	public List<AbornEntity> getIdAbornList() {
		return idAbornList;
	}

	public List<AbornEntity> getMailAbornList() {
		return mailAbornList;
	}

	public List<AbornEntity> getNameAbornList() {
		return nameAbornList;
	}

	public List<AbornEntity> getThreadWordAbornList() {
		return threadWordAbornList;
	}

	public List<AbornEntity> getWordAbornList() {
		return wordAbornList;
	}

	/**
	 * Builds a new list on each call, so changing the result does not change the stored rules.
	 */
	public List<AbornEntity> getHighlightWordAbornList() {
		List<AbornEntity> list = new ArrayList<AbornEntity>();
		if (wordAbornList != null) {
			for (AbornEntity ae : wordAbornList) {
				if (ae.isHighlight()) {
					list.add(ae);
				}
			}
		}
		return list;
	}

	public List<AbornEntity> getNonHighlightWordAbornList() {
		List<AbornEntity> list = new ArrayList<AbornEntity>();
		if (wordAbornList != null) {
			for (AbornEntity ae : wordAbornList) {
				if (!ae.isHighlight()) {
					list.add(ae);
				}
			}
		}
		return list;
	}
	
	/**
	 * Pre-increments, so starting from 0 the first id handed out is 1, and the counter is saved as
	 * current_max_id.
	 */
	public int nextId() {
		return ++maxId;
	}
}
