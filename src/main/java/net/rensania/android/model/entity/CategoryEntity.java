/*
 * One named category with a sort value and its boards in insertion order. The board list is
 * returned directly, so changes made by callers reach the stored list.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class CategoryEntity extends EntityBase {
	private static final String TAG = CategoryEntity.class.getSimpleName();

	@SerializedName("name") private final String name;
	@SerializedName("sort") private final int sort;
	@SerializedName("board") private final List<BoardEntity> boardList;
	
	public CategoryEntity(String name, int sort) {
		super();
		this.name = name;
		this.sort = sort;
		this.boardList = new LinkedList<BoardEntity>();
	}
	
	public void addBoard(BoardEntity board) {
		boardList.add(board);
	}

	public List<BoardEntity> getBoardList() {
		return boardList;
	}

	public String getName() {
		return name;
	}
}
