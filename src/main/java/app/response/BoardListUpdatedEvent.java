/*
 * Same shape as the board-list loaded event, binding ResponseWithKey to a CategoryListEntity; key
 * and list are handed to the base class, which holds and checks them.
 */
package app.response;

import net.rensania.android.model.entity.CategoryListEntity;
import net.rensania.android.util.AppUtil;

/**
 * Category list under a key; a null list throws IllegalArgumentException.
 */
public class BoardListUpdatedEvent
        extends ResponseWithKey<CategoryListEntity> {

    static {
        AppUtil.getSimpleClassName(BoardListUpdatedEvent.class);
    }

    public BoardListUpdatedEvent(String key, CategoryListEntity categories) {
        super(key, categories);
    }

}
