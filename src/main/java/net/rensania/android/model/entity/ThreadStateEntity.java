/*
 * Keeps one thread's reading state, keyed by the thread key given at construction, and maps its
 * fields to JSON names through Gson annotations. Besides counts and scroll positions, it holds a
 * read mark that only moves forward, at most one bookmarked res number, and the write history for
 * the thread. The list fields are recreated on write when null, and the readers treat a null list
 * as empty. For the read mark, setting 50 and then 30 leaves 50.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.util.AppUtil;

/**
 * 既読状態.
 */
@Deprecated
public class ThreadStateEntity extends EntityBase {
	private static final String TAG = AppUtil.getSimpleClassName(ThreadStateEntity.class);
	// スレッドのキー
	@SerializedName("thread_key")
	private final String threadKey;

	/** 未読数 */
	@SerializedName("unread_count")
	private int unreadCount;

	/** スレッドのレス数 */
	@SerializedName("res_count")
	private int resCount;

	/** スクロール位置 */
	@SerializedName("current_top_scroll")
	private int currentTopScroll;

	/** スクロール位置(レス位置) */
	@SerializedName("current_res")
	private int currentRes;

	/** レスマーク(既読の位置) */
	@SerializedName("readmark")
	private int readmarkResNo = 0;

	/** ヘッダー */
	@SerializedName("header")
	private ThreadHeaderEntity threadHeader = null;

	/** ブックマーク中のレス情報 */
	@SerializedName("mark")
	private List<Integer> bookmarks = new ArrayList<Integer>();
	
	@SerializedName("write_list")
	private List<WriteHistoryEntity> writeList = new ArrayList<WriteHistoryEntity>();

	/**
	 * create
	 * 
	 * @param threadKey スレッドのキー
	 */
	public ThreadStateEntity(String threadKey) {
		this.threadKey = threadKey;
	}

	public boolean isReadmarkResNo(int resNo) {
		return readmarkResNo == resNo;
	}
	
	public boolean hasWriteHistory() {
		return this.writeList != null && this.writeList.size() > 0;
	}

	/**
	 * 既読位置(レス番号)をセットする
	 * 
	 * @param readmarkResNo 既読位置
	 */
	public void setReadmarkResNo(int readmarkResNo) {
		// 既読位置はインクリメントのみ可能
		this.readmarkResNo = Math.max(readmarkResNo, this.readmarkResNo);
	}

	/**
	 * マークを追加
	 * 
	 * @param resNoToMark
	 */
	public void setBookmark(int resNoToMark) {
		// Recreating the list when it is null lets a state without a mark list still be marked.
		if (bookmarks == null) {
			bookmarks = new ArrayList<Integer>();
		}

		// 一つのみ保持する
		if (!hasBookmark(resNoToMark)) {
			// Marking a new number replaces the old one: with 3 marked, setBookmark(7) leaves only
			// 7, while marking 3 again changes nothing.
			bookmarks.clear();
			bookmarks.add(resNoToMark);
		}
	}

	/**
	 * 書き込み履歴を追加する
	 * 
	 * @param entity
	 */
	public void addWriteHistory(WriteHistoryEntity entity) {
		if (this.writeList == null) {
			this.writeList = new ArrayList<WriteHistoryEntity>();
		}
		this.writeList.add(entity);
	}

	/**
	 * マークを外す
	 * 
	 * @param resNoToUnmark
	 */
	public void removeBookmark(int resNoToUnmark) {
		// Only the currently marked number clears the mark; removeBookmark(5) while 3 is marked
		// does nothing.
		if (hasBookmark(resNoToUnmark)) {
			bookmarks.clear();
		}
	}

	/* getter/setter ---------------------------------------- */
	/**
	 * スクロール位置(レス位置)をセットする.
	 * 
	 * @param currentRes 新しい位置
	 */
	public void setCurrentRes(int currentRes) {
		this.currentRes = currentRes;
	}

	public void setCurrentTopScroll(int currentTopScroll) {
		this.currentTopScroll = currentTopScroll;
	}

	public void setResCount(int count) {
		this.resCount = count;
	}

	public void setThreadHeader(ThreadHeaderEntity threadHeader) {
		this.threadHeader = threadHeader;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean hasBookmarks() {
		return bookmarks != null && bookmarks.size() > 0;
	}

	public int getCurrentRes() {
		return currentRes;
	}

	public int getCurrentTopScroll() {
		return currentTopScroll;
	}

	/**
	 * @return the bookmark
	 */
	public int getBookmark() {
		// 一つのみ対応
		if (bookmarks == null || bookmarks.size() == 0) {
			// -1 means no bookmark; otherwise the single kept number is returned.
			return -1;
		} else {
			return bookmarks.get(0);
		}
	}

	public int getReadmarkResNo() {
		return readmarkResNo;
	}

	public int getResCount() {
		return resCount;
	}

	public ThreadHeaderEntity getThreadHeader() {
		return threadHeader;
	}

	public String getThreadKey() {
		return threadKey;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	/**
	 * @return the writeList
	 */
	public List<WriteHistoryEntity> getWriteList() {
		return writeList;
	}

	public boolean hasBookmark(int resNoToCheck) {
		// A null list counts as no bookmark.
		if (bookmarks == null) {
			return false;
		}
		return bookmarks.contains(resNoToCheck);
	}

}
