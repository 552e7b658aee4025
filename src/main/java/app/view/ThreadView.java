package app.view;

import android.content.Context;

import app.adapter.SubjectAdapter;
import app.contract.MediaPlayer;
import app.thread.ThreadInfo;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;

import java.util.List;

/**
 * Contract for a thread screen covering response lists with filters, per-response read flags,
 * menus, progress, dialogs, keyboard and scroll control, and hint text.
 */
public interface ThreadView {

    void showEmpty();

    void refreshOptionsMenu();

    void showMessage(CharSequence s);

    void bindMenu(MediaPlayer state);

    void dismissDialog();

    /**
     * Replaces the item at a given position, which is addressed by a long, like the read-flag and
     * scroll calls.
     */
    void updateSubject(long position, SubjectAdapter.SubjectItem item);

    void setResRead(long key, boolean o);

    void hideKeyboard();

    void refreshAdapter();

    void scrollToRes(long position);

    void restoreViewState();

    void showHint(String hint);

    /**
     * The filter names are passed together with the items they apply to, so both are shown from a
     * single call.
     */
    void showResList(List<String> filters, List<SubjectAdapter.SubjectItem> items);

    void showThreadMenu(ThreadInfo info, List<MenuDialogFragment.MenuItem> items);

    void hideProgress();

    void clearView();

    void showThread(ThreadInfo info);

    void showProgress();

    Context getContext();
}
