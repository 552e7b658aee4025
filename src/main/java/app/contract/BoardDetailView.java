/*
 * Subject and loading contract for board detail: loads posts into given views, tracks a position,
 * shows a title or board entity, and clears or reloads the detail.
 */
package app.contract;

import app.view.BoardSubjectView;
import app.view.SubjectDetailView;

import net.rensania.android.model.entity.BoardEntity;

public interface BoardDetailView extends SubjectView, LoadingView {
    void loadPosts(BoardSubjectView subjectView, SubjectDetailView detailView);
    void setPosition(int position);
    void clearDetail();
    void showTitle(String title);
    void showBoardDetail(BoardEntity entity);
    void onBoardSelected(BoardEntity entity);
    void reloadDetail();
}
