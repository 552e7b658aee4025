package app.view;

import android.content.Context;

import app.adapter.NewsListAdapter;
import app.contract.Player;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;

import java.util.LinkedHashMap;
import java.util.List;

public interface NewsView {

    void restoreViewState();

    /**
     * LinkedHashMap keeps insertion order, so groups arrive in the order the caller added them.
     */
    void showNewsGroups(LinkedHashMap<String, List<NewsListAdapter.NewsItem>> groups);

    void showEmpty();

    void hideEmpty();

    void refreshList();

    Context getContext();

    void showMenu(long id, List<MenuDialogFragment.MenuItem2> menuItems);

    void clearList();

    void hideProgress();

    void setPlayer(Player player);

    void showProgress();

    void clearHighlighted(long id);

    void markHighlighted(long id);
}
