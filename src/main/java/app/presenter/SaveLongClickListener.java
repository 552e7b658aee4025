/*
 * Asks the user to confirm saving the long-pressed image; only the OK button, through
 * ConfirmSaveListener, starts the save with this listener's url.
 */
package app.presenter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import net.rensania.android.R;

class SaveLongClickListener implements View.OnLongClickListener {

    final ImageViewerPresenter presenter;
    final String url;

    SaveLongClickListener(ImageViewerPresenter presenter, String url) {
        this.presenter = presenter;
        this.url = url;
    }

    @Override
    public boolean onLongClick(View v) {
        // No dialog is shown once the activity is finishing.
        if (presenter.activity.isFinishing()) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(presenter.context);
        builder.setTitle(presenter.context.getString(R.string.msg_confirm_save_image));
        builder.setPositiveButton(
                presenter.context.getString(R.string.ok),
                new ConfirmSaveListener(this)
        );
        builder.setNegativeButton(
                presenter.context.getString(R.string.cancel),
                null
        );
        builder.setCancelable(true);
        builder.create().show();
        // Returning false leaves the long press unconsumed, so other handlers on the view can
        // still react to it.
        return false;
    }

}
