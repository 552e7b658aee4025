package app.view;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Subject list contract with a loading state and no members of its own.
 */
public interface SubjectSelectView extends AdapterListView<SubjectEntity>, LoadingView {

}
