package app.presenter;

import android.content.DialogInterface;

/**
 * 確認ダイアログのOKボタン
 */
class ConfirmSaveListener implements DialogInterface.OnClickListener {

    final SaveLongClickListener owner;

    ConfirmSaveListener(SaveLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // imageUrl must be set before cancelLoad(), which reads it for the download.
        owner.presenter.imageUrl = owner.url;
        owner.presenter.cancelLoad();
    }

}
