package app.response;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a BoardEntity; null is rejected with IllegalArgumentException.
 */
public class BoardEntityResponse extends ResponseHolder<BoardEntity> {

    static {
        AppUtil.getSimpleClassName(BoardEntityResponse.class);
    }

    public BoardEntityResponse(BoardEntity response) {
        super(response);
    }

}
