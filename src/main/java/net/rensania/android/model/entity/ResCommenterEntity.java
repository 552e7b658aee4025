/*
 * Immutable name and mail pair tied to a board given as a plain string. ResCommenterListEntity
 * uses that board string as its map key, so it decides which board these values are stored under.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import net.rensania.android.util.AppUtil;

/**
 * 板に対するレスコメンターエンティティ
 *
 */
public class ResCommenterEntity extends EntityBase
{
	private static final String TAG = AppUtil.getSimpleClassName( ResCommenterEntity.class );

	// 板
	@SerializedName( "board" )
	private final String board;

	// 名前
	@SerializedName( "name" )
	private final String name;

	// メール
	@SerializedName( "mail" )
	private final String mail;

	public ResCommenterEntity( String board, String name, String mail )
	{
		this.board = board;
		this.name = name;
		this.mail = mail;
	}

	public String getBoard()
	{
		return board;
	}

	public String getMail()
	{
		return mail;
	}

	public String getName()
	{
		return name;
	}
}
