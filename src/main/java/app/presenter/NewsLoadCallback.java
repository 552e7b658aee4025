/*
 * Receives the news use case's result for one load and hands it to the presenter. A null category
 * list ends the load at the empty view. Otherwise every thread goes through the aborn filter
 * request and an AbornDoneTask finishes the display, keeping forceRefresh so a forced load also
 * refreshes the options menu.
 */
package app.presenter;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;
import java.util.Map;

import app.thread.ThreadCategories;
import app.thread.ThreadSummary;

import core.RequestCallbacks.Callback;

import net.rensania.android.util.Logger;

import usecase.NewsListUseCase;

class NewsLoadCallback implements Callback<NewsListUseCase.Response> {

    final NewsListPresenter presenter;
    final boolean forceRefresh;

    NewsLoadCallback(NewsListPresenter presenter, boolean forceRefresh) {
        this.presenter = presenter;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onSuccess(NewsListUseCase.Response response) {

        Preconditions.checkNotNull(response);
        ThreadCategories onlineList = response.getNewsList();
        // Stored before the null check, so after an empty result the presenter's menu methods find
        // no catalog and return early.
        presenter.catalog = onlineList;
        if (onlineList == null) {
            presenter.view.hideLoading();
            presenter.view.showEmpty();
            return;
        }

        Map<String, List<ThreadSummary>> sortedMap = onlineList.getCategoryMap();
        Logger.debug("<ABORN> news map " + sortedMap.size());

        presenter.applyAbornToList(
                onlineList.getAll(),
                new AbornDoneTask(
                        this,
                        sortedMap,
                        onlineList)
                );
    }

    @Override
    public void onError() {
        presenter.view.hideLoading();
        presenter.view.showEmpty();
    }
}
