/*
 * Contract for a board page that binds subject and select views, shows one board entity and
 * refreshes.
 */
package app.contract;

import app.view.BoardSelectView;
import app.view.BoardSubjectView;

import net.rensania.android.model.entity.BoardEntity;

public interface BoardPageView extends MessageView, LoadingView {

    void bindBoard(BoardSubjectView subjectView, BoardSelectView actionView);
    void showBoard(BoardEntity entity);
    void refresh();

}
