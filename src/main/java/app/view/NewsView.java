package app.view;

import android.content.Context;

import app.adapter.NewsListAdapter;
import app.contract.Player;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Contract for a news screen covering grouped subjects, loading and empty states, scroll saving
 * and restoring, thread menus, and per-thread removal or update notices.
 */
public interface NewsView {

    void restoreViewState();

    /**
     * The LinkedHashMap keeps its groups in insertion order, so the view can show them in the
     * order the caller built them.
     */
    void showSubjects(LinkedHashMap<String, List<NewsListAdapter.NewsItem>> groups);

    void showEmpty();

    void saveScrollState();

    void notifyAdapters();

    Context getContext();

    /**
     * Threads are identified by a long id here and in the removal and update callbacks.
     */
    void showThreadMenu(long id, List<MenuDialogFragment.MenuItem> menuItems);

    void scrollToTop();

    void hideLoading();

    /**
     * The presenter is passed in through this call rather than being built by the view.
     */
    void setPresenter(Player player);

    void showLoading();

    void onThreadRemoved(long id);

    void onThreadUpdated(long id);

    void refreshOptionsMenu();
}
