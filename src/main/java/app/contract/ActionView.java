/*
 * Contract for an action view that loads subjects into given views, selects and checks pages by
 * position, hides everything and binds a board entity.
 */
package app.contract;

import app.view.BoardItemView;
import app.view.BoardSubjectView;

import net.rensania.android.model.entity.BoardEntity;

public interface ActionView extends MessageView, LoadingView {
    void loadSubjects(BoardSubjectView subjectView, BoardItemView actionView);
    void selectPage(int position);
    boolean isEnabled(int position);
    void hideAll();
    void bindBoard(BoardEntity board);
}
