package app.response;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.AppUtil;

/**
 * Wraps a BoardEntity; null is rejected with IllegalArgumentException.
 */
public class BoardDetailResponse extends ResponseHolder<BoardEntity> {

    static {
        AppUtil.getSimpleClassName(BoardDetailResponse.class);
    }

    public BoardDetailResponse(BoardEntity response) {
        super(response);
    }

}
