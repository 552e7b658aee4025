package app.view;

import androidx.fragment.app.DialogFragment;

import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.SubjectEntity;

/**
 * Contract for a view that manages dialogs, including dismissing, hiding and showing a tagged
 * DialogFragment, and that opens a reply dialog.
 */
public interface ResDialogView extends MessageView {

    void dismissDialog();

    void showDialogFragment(DialogFragment dialogFragment, String tag);

    void hideDialog();

    /**
     * Everything the reply dialog needs is passed in one call: board, thread key, subject,
     * response number, an optional starting comment entity, and a writeToAuthor flag.
     */
    void showReplyDialog(String boardCode, String threadKey, SubjectEntity entity,
                         int resNo, ResCommenterEntity initialCommentEntity,
                         boolean writeToAuthor);


}
