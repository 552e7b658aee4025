/*
 * Keeps the list of uploaded image records, serialised under "upload_images", and creates the list
 * on the first add.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * アップロードした画像の情報リスト
 * 
 */
public class UploadedImageListEntity extends EntityBase {
	@SerializedName("upload_images")
	private List<UploadedImageEntity> entityList;

	/**
	 * @param uploadedImage
	 */
	public void addEntity(UploadedImageEntity uploadedImage) {
		if (entityList == null) {
			entityList = new ArrayList<UploadedImageEntity>();
		}
		entityList.add(uploadedImage);
	}

	/**
	 * @return the entityList
	 */
	public List<UploadedImageEntity> getEntityList() {
		// Returns null until an image has been added.
		return entityList;
	}

	public void removeEntity(UploadedImageEntity removingEntity) {
		if (entityList == null) {
			return;
		}
		entityList.remove(removingEntity);
	}

	public void sortByDate() {
		Collections.sort(entityList, new Comparator<UploadedImageEntity>() {
			@Override
			public int compare(UploadedImageEntity lhs, UploadedImageEntity rhs) {
				// Negating the comparison of savedDate times puts the newest upload first: a
				// record saved later sorts ahead of one saved earlier.
				int result = Long.compare(lhs.getSavedDate().getTime(), rhs.getSavedDate().getTime());
				// 降順
				return -result;
			}
		});
	}
}
