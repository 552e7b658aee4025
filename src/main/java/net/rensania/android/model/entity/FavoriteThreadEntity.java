/*
 * Record of one favorite thread: the thread, the time it was added and a sort counter. The thread
 * and time are final, and the constructor's count argument becomes the value returned by getSort.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import net.rensania.android.util.AppUtil;

/**
 * お気に入りスレエンティティ
 *
 */
public class FavoriteThreadEntity extends EntityBase
{
	private static final String TAG = AppUtil.getSimpleClassName( FavoriteThreadEntity.class );

	// お気に入りに追加した日
	@SerializedName( "created" )
	private final Date created;

	// スレ
	@SerializedName( "thread" )
	private final SubjectEntity thread;

	// ソート用カウンタ
	@SerializedName( "sort" )
	private int sort = 0;

	public FavoriteThreadEntity( Date created, SubjectEntity thread, int count )
	{
		this.created = created;
		this.thread = thread;
		this.sort = count;
	}

	public Date getCreated()
	{
		return created;
	}

	public int getSort()
	{
		return sort;
	}

	public SubjectEntity getThread()
	{
		return thread;
	}
}
