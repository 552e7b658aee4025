/*
 * Contract for board list interactions: clicks and long clicks by position, attaching subject and
 * list views, sorting, removing entities from history and adding, removing or checking favorites.
 */
package app.contract;

import app.view.BoardListView;
import app.view.BoardSubjectView;

import net.rensania.android.model.entity.BoardEntity;

/**
 * Extends only LoadingView; its onItemLongClick is unrelated to SubjectView's isSelected.
 */
public interface BoardActions extends LoadingView {
    void onItemClick(int position);
    void attachViews(BoardSubjectView subjectView, BoardListView listView);
    boolean onItemLongClick(int position);
    void removeFromHistory(BoardEntity entity);
    boolean isFavorite(BoardEntity board);
    void showSortEditor();
    void removeFavorite(BoardEntity board);
    void addFavorite(BoardEntity board);
}
