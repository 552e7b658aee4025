/*
 * Immutable record of one favorite board: the board, the time it was added and a sort counter. The
 * two-argument constructor delegates with a sort value of 0, so boards added without an explicit
 * order all share that value.
 */
package net.rensania.android.model.entity;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import net.rensania.android.util.AppUtil;

/**
 * お気に入り板エンティティ
 *
 */
@SuppressLint("ParcelCreator")
public class FavoriteBoardEntity extends EntityBase
{
	private static final String TAG = AppUtil.getSimpleClassName( FavoriteBoardEntity.class );

	// お気に入りに追加した日
	@SerializedName( "created" )
	private final Date created;

	// 板
	@SerializedName( "board" )
	private final BoardEntity board;

	// ソート用カウンタ
	@SerializedName( "sort" )
	private final int sort;

	public FavoriteBoardEntity( Date created, BoardEntity board )
	{
		this( created, board, 0 );
	}

	public FavoriteBoardEntity( Date created, BoardEntity board, int sort )
	{
		this.created = created;
		this.board = board;
		this.sort = sort;
	}

	public BoardEntity getBoard()
	{
		return board;
	}

	public Date getCreated()
	{
		return created;
	}

	public int getSort()
	{
		return sort;
	}
}
