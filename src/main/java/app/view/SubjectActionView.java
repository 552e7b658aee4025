package app.view;

import net.rensania.android.model.entity.SubjectEntity;

/**
 * Message view that can also display one subject.
 */
public interface SubjectActionView extends MessageView {

	void showSubject(SubjectEntity subject);


}
