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
        // Every page's presenter registers itself when built, so the last page built holds the
        // activity's permission callback; this page takes it over, so a grant saves this image.
        owner.presenter.activity.setPermissionListener(owner.presenter);
        owner.presenter.cancelLoad();
    }

}
