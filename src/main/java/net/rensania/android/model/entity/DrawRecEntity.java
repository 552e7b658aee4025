package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 下絵エンティティ
 *
 */
public class DrawRecEntity
{
	/**
	 * 背景色
	 */
	@SerializedName( "bg_color" )
	private int bgColor;

	/**
	 * ヒストリカウンタ
	 */
	@SerializedName( "pointer" )
	private int historyPointer;

	/**
	 * Ordered list of paths. The index methods below throw IndexOutOfBoundsException for any index
	 * outside 0 to size minus 1.
	 */
	@SerializedName( "paths" )
	private List< DrawPathEntity > paths;

	/**
	 * Starts empty, so addPath works on a new instance.
	 */
	public DrawRecEntity()
	{
		paths = new ArrayList< DrawPathEntity >();
	}

	/**
	 * pathを追加
	 *
	 * @param drawPathEntity
	 */
	public void addPath( DrawPathEntity drawPathEntity )
	{
		paths.add( drawPathEntity );
	}

	/**
	 * 背景色取得
	 *
	 * @return 背景色
	 */
	public int getBgColor()
	{
		return bgColor;
	}

	public int getHistoryPointer()
	{
		return historyPointer;
	}

	/**
	 * pathを取得
	 *
	 * @param index インデックス
	 * @return drawPathEntity
	 */
	public DrawPathEntity getPath( int index )
	{
		return paths.get( index );
	}

	public List< DrawPathEntity > getPaths()
	{
		return paths;
	}

	/**
	 * pathを削除
	 *
	 * @param index インデックス
	 */
	public void removePath( int index )
	{
		// Removes by position through the int overload, and later paths shift down by one.
		paths.remove( index );
	}

	/**
	 * 背景色設定
	 *
	 * @param bgColor 背景色
	 */
	public void setBgColor( int bgColor )
	{
		this.bgColor = bgColor;
	}

	public void setHistoryPointer( int historyPointer )
	{
		this.historyPointer = historyPointer;
	}

	/**
	 * pathを設定
	 *
	 * @param index			インデックス
	 * @param drawPathEntity
	 */
	public void setPath( int index, DrawPathEntity drawPathEntity )
	{
		// Replaces in place and cannot append, so index must be below the current size.
		paths.set( index, drawPathEntity );
	}
}
