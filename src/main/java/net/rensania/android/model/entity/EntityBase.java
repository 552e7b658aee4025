/*
 * Base for the app's entities: the JSON text comes from Gson serializing the whole subclass
 * instance, toString returns that same JSON, and parceling writes the object as one Serializable
 * value.
 */
package net.rensania.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

import net.rensania.android.util.AppUtil;

/**
 * エンティティ抽象クラス。
 *
 */
public abstract class EntityBase implements Serializable, Parcelable
{
	private static final String TAG = AppUtil.getSimpleClassName( EntityBase.class );

	/**
	 * Jsonに変換する
	 *
	 * @return JSON文字列
	 */
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson( this );
	}

	@Override
	public String toString()
	{
		return toJson();
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeSerializable( this );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
