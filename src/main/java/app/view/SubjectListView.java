package app.view;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Subject list contract that combines list and loading behaviour.
 */
public interface SubjectListView extends AdapterListView<SubjectEntity>, LoadingView {

}
