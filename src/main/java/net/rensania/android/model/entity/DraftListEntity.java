/*
 * Wraps a map of draft entities, serialized under the "drafts" key, that is set by the constructor
 * and returned as the same map.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 下書き一覧のエンティティ
 *
 */
public class DraftListEntity extends EntityBase
{
	@SerializedName("drafts")
	private Map<String, DraftEntity> draftMap;

	public DraftListEntity( Map<String, DraftEntity> draftMap )
	{
		this.draftMap = draftMap;
	}

	public Map<String, DraftEntity> getDraftMap()
	{
		return draftMap;
	}
}
