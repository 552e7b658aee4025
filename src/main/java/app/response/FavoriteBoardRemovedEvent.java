/*
 * Mirror of the added-board event with the same ResponseHolder storage; only the type tells a
 * receiver that the board was removed.
 */
package app.response;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a BoardEntity; null is rejected with IllegalArgumentException.
 */
public class FavoriteBoardRemovedEvent extends ResponseHolder<BoardEntity> {

    static {
        AppUtil.getSimpleClassName(FavoriteBoardRemovedEvent.class);
    }

    public FavoriteBoardRemovedEvent(BoardEntity response) {
        super(response);
    }

}
