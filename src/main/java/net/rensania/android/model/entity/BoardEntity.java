/*
 * Describes one board by its domain, subdomain, screenName and display name. It builds its index
 * URL, subject list URL and header file path from screenName, using the format strings in Const.
 * It passes through a parcel as one serialized object.
 */
package net.rensania.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;

public class BoardEntity extends EntityBase {
	private static final String TAG = AppUtil.getSimpleClassName(BoardEntity.class);

	@SerializedName("domain") private final String domain;
	@SerializedName("subdomain") private String subDomain;
	@SerializedName("screenName") private final String screenName;
	@SerializedName("name") private String name; 
	
	/**
	 * Reads the whole board back as one Serializable, so the parcel must hold an object written
	 * with writeSerializable.
	 */
	public static final Parcelable.Creator<BoardEntity> CREATOR = new Parcelable.Creator<BoardEntity>() {
    public BoardEntity createFromParcel(Parcel in) {
      Object o = in.readSerializable();
      return (BoardEntity) o;
    }

    public BoardEntity[] newArray(int size) {
      return new BoardEntity[size];
    }
  };
	
	/**
	 * Domain and subdomain default to empty strings rather than null.
	 */
	public BoardEntity(String screenName, String name) {
		this("", "", screenName, name);
	}
	
	public BoardEntity(String domain, String subDomain, String screenName, String name) {
		this.domain = domain;
		this.subDomain = subDomain;
		this.screenName = screenName;
		this.name = name;
	}
	
	/**
	 * With screenName "abc" this gives classicHost followed by "/abc/head.txt".
	 */
	public String getHeadFilePath() {
		return String.format("%s/%s/head.txt", Const.classicHost, screenName);
	}
	
	public String getBoardIndexUrl() {
		return String.format(Const.subjectUrl, screenName);
	}
	
	public String getSubjectListUrl() {
		return String.format(Const.subjectTxtUrl, screenName);
	}
	
	public String getDomain() {
		return domain;
	}
	
	public String getName() {
		return name;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getSubDomain() {
		return subDomain;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
