/*
 * Converts a parsed board menu into categories and boards, and lets callers iterate the categories
 * in menu order. Each menu category becomes a CategoryEntity that takes its name and uses its
 * number as the sort value. Each of its boards becomes a BoardEntity built from the directory name
 * and name, with domain and subdomain left empty.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.rensania.android.data.entity.BbsMenuEntity;
import net.rensania.android.util.AppUtil;

public class CategoryListEntity extends EntityBase implements Iterable<CategoryEntity>{
	private static final String TAG = AppUtil.getSimpleClassName(CategoryListEntity.class);

	@SerializedName("category") private List<CategoryEntity> categoryList;
	
	public List<CategoryEntity> getCategoryList() {
		return categoryList;
	}
	
	public CategoryListEntity(BbsMenuEntity bbsMenuEntity) {
		super();
		this.categoryList = new ArrayList<CategoryEntity>();
		for (BbsMenuEntity.Category bbsCategory : bbsMenuEntity.menuList) {
			CategoryEntity category = new CategoryEntity(bbsCategory.name, bbsCategory.number);
			for (BbsMenuEntity.Board bbsBoard : bbsCategory.boards) {
				category.addBoard(new BoardEntity(bbsBoard.directoryName, bbsBoard.name));
			}
			categoryList.add(category);
		}
	}

	@Override
	public Iterator<CategoryEntity> iterator() {
		return categoryList.iterator();
	}
}
