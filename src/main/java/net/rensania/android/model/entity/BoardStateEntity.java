/*
 * Keeps a board's two most recent access dates.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BoardStateEntity extends EntityBase {
	private static final String TAG = BoardStateEntity.class.getSimpleName();

	@SerializedName("latest_access_date") private Date latestAccessDate;
	@SerializedName("prev_access_date") private Date prevAccessDate;

	public Date getLatestAccessDate() {
		return latestAccessDate;
	}

	/**
	 * Moves the old latest date into prevAccessDate before storing d, so each call keeps exactly
	 * one earlier date.
	 */
	public void setLatestAccessDate(Date d) {
		prevAccessDate = latestAccessDate;
		latestAccessDate = d;
	}
}
