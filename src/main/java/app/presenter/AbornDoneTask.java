/*
 * Runs after the aborn filter request of a news load ends, on success or error, and turns the
 * loaded categories into what the news screen shows. It works on the presenter reached through the
 * callback: it regroups the news map, picks the list or the empty view, and saves the load time.
 */
package app.presenter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.settings.AppPreferences;
import app.thread.ThreadCategories;
import app.thread.ThreadSummary;

import net.rensania.android.util.Logger;

class AbornDoneTask implements Runnable {

    final NewsLoadCallback callback;
    final Map<String, List<ThreadSummary>> map;
    final ThreadCategories categories;

    AbornDoneTask(
            NewsLoadCallback callback,
            Map<String, List<ThreadSummary>> map,
            ThreadCategories categories) {
        this.callback = callback;
        this.map = map;
        this.categories = categories;
    }

    @Override
    public void run() {
        Logger.debug("<ABORN> aborn done. news map " + map.size());
        categories.refresh();
        callback.presenter.groupNews(categories.getCategoryMap());

        callback.presenter.view.hideLoading();
        if (callback.presenter.newsMap != null && callback.presenter.newsMap.size() > 0) {
            callback.presenter.updateNewsView();
            if (callback.forceRefresh) {
                callback.presenter.view.refreshOptionsMenu();
            }
        } else {
            callback.presenter.view.showEmpty();
        }
        // keep load time
        AppPreferences.getInstance().setLongPref(
                "NEWS_PREV_UPDATE_TIME",
                new Date().getTime());
        // Cleared only here, so the presenter's stop() starts auto-reloads only after a load has
        // fully finished.
        callback.presenter.firstLoad = false;
    }
}
