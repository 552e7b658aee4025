/*
 * Stores drawing records keyed by a string identifier in a HashMap serialized under "files".
 * Lookups, insertions and removals go straight to that map, and resetFiles replaces it with a
 * fresh empty map, dropping every stored record.
 */
package net.rensania.android.model.entity;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * 下絵Mapエンティティ
 *
 */
@SuppressLint("ParcelCreator")
public class DrawRecMapEntity extends EntityBase
{
	@SerializedName( "files" )
	private Map< String, DrawRecEntity > files;

	public DrawRecMapEntity()
	{
		files = new HashMap< String, DrawRecEntity >();
	}

	/**
	 * ファイルを取得
	 *
	 * @param id 識別子
	 * @return drawRecEntity
	 */
	public DrawRecEntity getFile( String id )
	{
		// A null map is first replaced by an empty one, so getFile then returns null instead of
		// failing; removeFile, by contrast, simply returns.
		if( files == null )
		{
			resetFiles();
		}
		return files.get( id );
	}

	/**
	 * ファイルを設定
	 *
	 * @param id			識別子
	 * @param drawRecEntity
	 */
	public void putFile( String id, DrawRecEntity drawRecEntity )
	{
		if( files == null )
		{
			resetFiles();
		}
		files.put( id, drawRecEntity );
	}

	/**
	 * ファイルを削除
	 *
	 * @param id 識別子
	 */
	public void removeFile( String id )
	{
		if( files == null )
		{
			return;
		}
		files.remove( id );
	}

	/**
	 * Mapを初期化
	 */
	public void resetFiles()
	{
		files = new HashMap< String, DrawRecEntity >();
	}
}
