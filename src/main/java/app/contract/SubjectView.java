/*
 * Message view contract for subject entities: showing, selecting, opening, editing and deleting
 * them, handling a removed favorite, checking selection and setting the page by position, and
 * showing a form whose from, email and body fields can each be disabled.
 */
package app.contract;

import net.rensania.android.model.entity.SubjectEntity;

public interface SubjectView extends MessageView {
    void showSubject(SubjectEntity entity);
    void onSubjectSelected(SubjectEntity entity);
    void showForm(String from, boolean disableFrom, String email, boolean disableMail, boolean disableBody);
    boolean isSelected(int position);
    void setPage(int position);
    void onFavoriteRemoved(SubjectEntity entity);
    void onSubjectEdit(SubjectEntity entity);
    void onSubjectOpened(SubjectEntity entity);
    void onSubjectDelete(SubjectEntity entity);
}
