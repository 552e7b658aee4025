/*
 * Keyed subject-list response that adds a date, a board and a flagged state; the parent rejects a
 * null subject list, while key, date and board may be null.
 */
package app.response;

import java.util.Date;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectListEntity;
import net.rensania.android.util.AppUtil;

public class SubjectListDatedResponse extends ResponseWithKey<SubjectListEntity> {

    static {
        AppUtil.getSimpleClassName(SubjectListDatedResponse.class);
    }
    
    private final Date date;
    private final BoardEntity board;
    private final boolean flagged;

    /**
     * Short form: flagged defaults to false and board to null, leaving only the date beside the
     * key and list.
     */
    public SubjectListDatedResponse(String key, SubjectListEntity subjects, Date date) {
        super(key, subjects);
        this.date = date;
        this.flagged = false;
        this.board = null;
    }
    
    public Date getDate() {
        return date;
    }
    
    public BoardEntity getBoard() {
        return board;
    }
    
    public boolean isFlagged() {
        return flagged;
    }
    
    /**
     * Full form stores all three extra fields as given.
     */
    public SubjectListDatedResponse(String key, SubjectListEntity subjects, Date date,
            boolean flagged, BoardEntity board) {
        super(key, subjects);
        this.date = date;
        this.flagged = flagged;
        this.board = board;
    }

}
