package app.view;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Subject list view with paging, loading indicators, a subject menu and list refresh.
 */
public interface SubjectDetailView extends AdapterListView<SubjectEntity>, LoadingView {

    void showLoading();

    void showSubject(SubjectEntity entity);

    void setPage(int page);

    void hideLoading();

    void refreshList();

    void showSubjectMenu();

}
