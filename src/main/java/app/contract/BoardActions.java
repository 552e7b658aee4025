package app.contract;

import app.view.BoardListView;
import app.view.BoardSubjectView;

import net.rensania.android.model.entity.BoardEntity;

/**
 * Extends only LoadingView; its isSelected is unrelated to SubjectView's method of the same
 * signature.
 */
public interface BoardActions extends LoadingView {
    void setMode(int position);
    void loadThreads(BoardSubjectView subjectView, BoardListView listView);
    boolean isSelected(int position);
    void markRead(BoardEntity entity);
    boolean canEdit(BoardEntity board);
    void reset();
    void openBoard(BoardEntity board);
    void updateBoard(BoardEntity board);
}
