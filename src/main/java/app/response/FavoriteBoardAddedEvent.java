/*
 * Adds no state; the board goes straight to ResponseHolder, which stores it, so receivers tell
 * additions from removals only by this type.
 */
package app.response;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a BoardEntity; null is rejected with IllegalArgumentException.
 */
public class FavoriteBoardAddedEvent extends ResponseHolder<BoardEntity> {

    static {
        AppUtil.getSimpleClassName(FavoriteBoardAddedEvent.class);
    }

    public FavoriteBoardAddedEvent(BoardEntity response) {
        super(response);
    }

}
