/*
 * Subject and loading contract that loads subjects into given views, reloads, clears its cache and
 * removes a subject entity from history.
 */
package app.contract;

import app.view.BoardSubjectView;
import app.view.SubjectItemsView;

import net.rensania.android.model.entity.SubjectEntity;

public interface SubjectListView extends SubjectView, LoadingView {
    void loadSubjectsFor(BoardSubjectView subjectView, SubjectItemsView itemsView);
    void reload();
    void clearCache();
    void removeHistorySubject(SubjectEntity entity);
}
