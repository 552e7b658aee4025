package app.view;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Subject-typed list view with a loading state and no extra members.
 */
public interface SubjectItemsView extends AdapterListView<SubjectEntity>, LoadingView {

}
