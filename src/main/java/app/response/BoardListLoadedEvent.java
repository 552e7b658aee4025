/*
 * Fixes ResponseWithKey to a CategoryListEntity value; the key and list are stored and checked by
 * that base class, and this type adds no fields.
 */
package app.response;

import net.rensania.android.model.entity.CategoryListEntity;
import net.rensania.android.util.AppUtil;

/**
 * Category list under a key; a null list throws IllegalArgumentException.
 */
public class BoardListLoadedEvent extends ResponseWithKey<CategoryListEntity> {

    static {
        AppUtil.getSimpleClassName(BoardListLoadedEvent.class);
    }

    public BoardListLoadedEvent(String key, CategoryListEntity categories) {
        super(key, categories);
    }

}
