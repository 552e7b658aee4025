/*
 * Result that adds a board and a flagged state to the tag, code and message kept by its parent.
 */
package app.response;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.AppUtil;

public class BoardFlaggedResponse extends ApiResult {

    static {
        AppUtil.getSimpleClassName(BoardFlaggedResponse.class);
    }
    
    private BoardEntity board;
    private final boolean flagged;

    /**
     * Message form: flagged is always false and board is null here.
     */
    public BoardFlaggedResponse(String tag, int code, String message) {
        super(tag, code, message);
        this.flagged = false;
        this.board = null;
    }
    
    public BoardEntity getBoard() {
        return board;
    }
    
    public boolean isFlagged() {
        return flagged;
    }
    
    /**
     * Payload form: no message is passed, so the parent stores an empty one.
     */
    public BoardFlaggedResponse(String tag, int code, boolean flagged, BoardEntity board) {
        super(tag, code);
        this.flagged = flagged;
        this.board = board;
    }

}
