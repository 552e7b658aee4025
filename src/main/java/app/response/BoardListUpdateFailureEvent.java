/*
 * Adds no fields; the tag goes straight to the ApiResult constructor, so receivers tell this
 * result apart only by its type.
 */
package app.response;

import net.rensania.android.util.AppUtil;

/**
 * Result whose code is always -1 and whose message is "".
 */
public class BoardListUpdateFailureEvent extends ApiResult {

    static {
        AppUtil.getSimpleClassName(BoardListUpdateFailureEvent.class);
    }

    public BoardListUpdateFailureEvent(String tag) {
        super(tag);
    }

}
