/*
 * Holds one thumbnail entry for the thread view: the res number and image URL fixed at
 * construction, plus a mutable image index, optional YouTube URL and Gro flag.
 */
package net.rensania.android.model.entity;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 画像とレスNo
 */
public class ThreadResThumbnail implements Serializable {
	private static final long serialVersionUID = -8393843575520965486L;
	private int resNo;
	private int imageIndex;
	private String imageUrl;
	private String youtubeUrl;
	/** Groの有無 */
	private boolean isGro;

	public ThreadResThumbnail(int resNo, String imageUrl) {
		super();
		this.resNo = resNo;
		this.imageUrl = imageUrl;
	}

	/**
	 * imageIndex stays 0 until setImageIndex is called.
	 */
	public int getImageIndex() {
		return imageIndex;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getResNo() {
		return resNo;
	}
	public String getYoutubeUrl() {
		return youtubeUrl;
	}
	public boolean hasYoutubeUrl() {
		// True only for a non-null, non-empty URL.
		return StringUtils.isNotEmpty(youtubeUrl);
	}
	public boolean isGro() {
		return isGro;
	}
	public void setGro(boolean isGro) {
		this.isGro = isGro;
	}
	public void setImageIndex(int thumbIndex) {
		this.imageIndex = thumbIndex;
	}
	public void setYoutubeUrl(String youtubeUrl) {
		this.youtubeUrl = youtubeUrl;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
