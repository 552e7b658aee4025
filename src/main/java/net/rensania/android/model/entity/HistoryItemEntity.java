/*
 * Generic history entry pairing an item with a timestamp. The one-argument constructor stamps the
 * current time, while the two-argument one keeps a given date, which HistoryEntity's update
 * methods use to preserve the original time.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import net.rensania.android.util.AppUtil;

/**
 * 履歴項目エンティティ
 *
 */
public class HistoryItemEntity< T >
{
	private static final String TAG = AppUtil.getSimpleClassName( HistoryItemEntity.class );

	// 項目
	@SerializedName( "item" )
	private final T item;

	// 開いた日
	@SerializedName( "created" )
	private final Date created;

	public HistoryItemEntity( T item )
	{
		this.item = item;
		this.created = new Date();
	}

	public HistoryItemEntity( T item, Date date )
	{
		this.item = item;
		this.created = date;
	}

	/**
	 * 開いた日を取得する
	 *
	 * @return 開いた日
	 */
	public Date getCreated()
	{
		return created;
	}

	/**
	 * 項目を取得する
	 *
	 * @return 項目
	 */
	public T getItem()
	{
		return item;
	}
}
