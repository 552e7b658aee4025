/*
 * Subject and loading contract for a list that loads boards into given views, refreshes and shows
 * them.
 */
package app.contract;

import app.view.BoardSubjectView;
import app.view.SubjectListView;

public interface BoardListView extends SubjectView, LoadingView {

    void loadBoards(BoardSubjectView subjectView, SubjectListView listView);
    void onRefresh();
    void showBoards();
}
