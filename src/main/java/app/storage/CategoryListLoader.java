/*
 * Loader bound to CategoryListEntity and "board.json". createStorage returns a new FileStorage
 * built with the "json" argument each time EntityLoader asks for one.
 */
package app.storage;

import android.content.Context;

import net.rensania.android.data.storage.FileStorage;
import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.CategoryListEntity;

/**
 * 板一覧を取得、書き出す
 */
public class CategoryListLoader extends EntityLoader<CategoryListEntity> {
    public CategoryListLoader(Context context) {
        super(context, CategoryListEntity.class);
    }

    @Override
    public Storage createStorage() {
        return new FileStorage(context, "json", "board.json");
    }
}
