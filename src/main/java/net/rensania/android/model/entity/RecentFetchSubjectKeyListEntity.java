/*
 * Holds a list of thread keys serialized under "thread_key_list". The getter returns the stored
 * list itself, so changes made to it alter this entity, and the setter replaces the list reference
 * outright.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近取得したスレリストエンティティ
 *
 */
public class RecentFetchSubjectKeyListEntity extends EntityBase
{
	private static final String TAG = RecentFetchSubjectKeyListEntity.class.getSimpleName();

	// スレリスト
	@SerializedName( "thread_key_list" )
	private List< String > subjectKeys;

	public RecentFetchSubjectKeyListEntity()
	{
		subjectKeys = new ArrayList< String >();
	}

	/**
	 * スレキーリストを取得
	 *
	 * @return スレキーリスト
	 */
	public List< String > getSubjectKeys()
	{
		return subjectKeys;
	}

	/**
	 * スレキーリストを設定
	 *
	 * @param subjectKeys スレキーリスト
	 */
	public void setSubjectKeys( List< String > subjectKeys )
	{
		this.subjectKeys = subjectKeys;
	}
}
