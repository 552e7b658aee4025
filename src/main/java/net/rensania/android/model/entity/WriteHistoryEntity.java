/*
 * Records one comment the user posted, along with the thread key and the res count at posting
 * time, and later decides whether a loaded res is that post. matchesRes looks only at res newer
 * than the stored count. It compares the comment, with newlines and spaces stripped, against the
 * res body without spaces.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import net.rensania.android.util.Logger;

import util.EditDistance;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 書き込み履歴を表わすエンティティ.
 */
public class WriteHistoryEntity extends EntityBase {
	private static final long serialVersionUID = 3575460221952865964L;
	/** コメント内容 */
	@SerializedName("body")
	private String body;
	/** レス番号 */
	@SerializedName("thread_res_no")
	private Integer threadResNo;
	/** 最後の書き込みのレス番号 */
	@SerializedName("last_thread_res_no")
	private int lastThreadResNo;
	/** サブジェクトのキー */
	@SerializedName("subject_key")
	private String subjectKey;

	/**
	 * create
	 */
	public WriteHistoryEntity(int lastResCount, String key, String comment) {
		// threadResNo stays null until the post's number is known and set through setThreadResNo.
		this(null, lastResCount, key, comment);
	}

	/**
	 * create
	 * 
	 * @param threadResNo
	 */
	public WriteHistoryEntity(Integer threadResNo, int lastResCount, String key, String comment) {
		this.body = comment;
		this.subjectKey = key;
		this.lastThreadResNo = lastResCount;
		this.threadResNo = threadResNo;
	}

	public boolean matchesRes(ThreadResEntity resEntity) {
		// With lastThreadResNo 120, res 120 returns false and res 121 is compared.
		if (resEntity.getNo() <= this.lastThreadResNo) {
			// 書き込み時点より古いレスは判定しない
			return false;
		}
		// The match is EditDistance.isDistanceAbove with threshold 0.9 on the two normalised
		// strings.
		Logger.verbosef("compare resNo:[%d] comment=[%s] res=[%s]", resEntity.getNo(), this.getNormalizedBody(), resEntity.getBodyNoSpace());
		// 類似度で判定
		return EditDistance.isDistanceAbove(0.9f, this.getNormalizedBody(), resEntity.getBodyNoSpace());
	}

	/**
	 * replaceAll takes regexes: \\n removes line feeds only, so carriage returns stay, and only
	 * half-width spaces are removed; e.g. "a b\nc" becomes "abc".
	 */
	public String getNormalizedBody() {
		// 改行とスペース削除
		return this.body.replaceAll("\\n", "").replaceAll(" ", "");
	}

	/**
	 * @return the lastThreadResNo
	 */
	public int getLastThreadResNo() {
		return this.lastThreadResNo;
	}

	/**
	 * @return the subjectKey
	 */
	public String getSubjectKey() {
		return this.subjectKey;
	}

	/**
	 * @return the threadResNo
	 */
	public Integer getThreadResNo() {
		return this.threadResNo;
	}

	/**
	 * @param threadResNo the threadResNo to set
	 */
	public void setThreadResNo(Integer threadResNo) {
		this.threadResNo = threadResNo;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
