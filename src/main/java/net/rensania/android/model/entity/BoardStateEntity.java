package net.rensania.android.model.entity;

import json.JsonFieldName;

import java.util.Date;

public class BoardStateEntity extends EntityBase {
	private static final String TAG = BoardStateEntity.class.getSimpleName();

	@JsonFieldName("latest_access_date") private Date latestAccessDate;
	@JsonFieldName("prev_access_date") private Date prevAccessDate;

	public Date getLatestAccessDate() {
		return latestAccessDate;
	}

	/**
	 * The current latest date moves to prevAccessDate before d is stored, so the previous visit
	 * survives one update.
	 */
	public void setLatestAccessDate(Date d) {
		prevAccessDate = latestAccessDate;
		latestAccessDate = d;
	}
}
