/*
 * Loads categorized news from NewsDataSource on a new thread and delivers it on the Android main
 * thread. Each category list is converted into ThreadSummary items and collected in a
 * ThreadCategories. Every item's skipped flag comes from whether the ThreadStateStore holds state
 * for its key, and items from the top list are also marked cloned. A load error is logged and
 * reported through onError. A forced refresh calls clearNews before loading.
 */
package usecase;

import androidx.annotation.NonNull;

import app.manager.ServiceLocator;
import app.manager.ThreadStateStore;

import com.google.android.gms.common.internal.Preconditions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.repository.NewsDataSource;

import net.rensania.android.data.entity.NewsApiEntity;
import net.rensania.android.util.Logger;

import app.thread.ThreadCategories;
import app.thread.ThreadSummary;

import core.RequestCallbacks;

/**
 * ニュースリストにスレッド状態を付加してアプリ表示用リストを返す
 */
public class NewsListUseCase extends RequestCallbacks<NewsListUseCase.Request, NewsListUseCase.Response> {

    private final NewsDataSource newsRepo;
    /**
     * Obtained from the ServiceLocator once in the constructor and queried for every converted
     * item.
     */
    private final ThreadStateStore newsFavoriteHelper;

    public NewsListUseCase(NewsDataSource repo) {
        // A null repository fails here at construction rather than at the first load.
        newsRepo = Preconditions.checkNotNull(repo);

        newsFavoriteHelper = ServiceLocator.getInstance().getThreadStateStore();
    }

    private ThreadCategories toNewsList(NewsApiEntity prevList) {

        ThreadCategories nextList = new ThreadCategories();

        // Each category is converted only if present; a null list leaves that category empty
        // rather than failing, and the order of items within a category is kept.
        if (prevList.topList != null) {
            for (NewsApiEntity.News threadItem : prevList.topList) {
                // Top items go through toTopNewsItem so they also get the cloned flag; the other
                // categories use toNewsItem directly.
                nextList.addTop(toTopNewsItem(threadItem));
            }
        }
        if (prevList.newsplusList != null) {
            for (NewsApiEntity.News threadItem : prevList.newsplusList) {
                nextList.addNews(toNewsItem(threadItem));
            }
        }
        if (prevList.mnewsplusList != null) {
            for (NewsApiEntity.News threadItem : prevList.mnewsplusList) {
                nextList.addMnews(toNewsItem(threadItem));
            }
        }
        if (prevList.news4plusList != null) {
            for (NewsApiEntity.News threadItem : prevList.news4plusList) {
                nextList.addNews4(toNewsItem(threadItem));
            }
        }
        if (prevList.bizplusList != null) {
            for (NewsApiEntity.News threadItem : prevList.bizplusList) {
                nextList.addBiz(toNewsItem(threadItem));
            }
        }
        if (prevList.seijinewsplusList != null) {
            for (NewsApiEntity.News threadItem : prevList.seijinewsplusList) {
                nextList.addSeijinews(toNewsItem(threadItem));
            }
        }
        if (prevList.newArrivalList != null) {
            for (NewsApiEntity.News threadItem : prevList.newArrivalList) {
                nextList.addNewArrivals(toNewsItem(threadItem));
            }
        }

        return nextList;
    }

    private ThreadSummary toNewsItem(NewsApiEntity.News threadData) {

        ThreadSummary newsItem = new ThreadSummary(
            threadData.url,
            threadData.threadId,
            threadData.title,
            threadData.imageUrl,
            threadData.thumbUrl,
            threadData.resCount,
            threadData.trendRate,
            threadData.boardCode,
            threadData.source.site,
            threadData.source.url
        );

        // The key is taken from the constructed ThreadSummary, so the lookup uses the same key the
        // model itself reports.
        newsItem.setSkipped(newsFavoriteHelper.hasState(newsItem.getKey()));

        return newsItem;
    }

    private ThreadSummary toTopNewsItem(NewsApiEntity.News threadData) {

        ThreadSummary newsItem = toNewsItem(threadData);
        // Runs after toNewsItem, so a top item carries both the state-derived skipped flag and
        // cloned set to true.
        newsItem.setCloned(true);

        return newsItem;
    }


    @Override
    protected void executeUseCase(Request requestValues) {
        Callback<Response> callback = getCallback();
        if (callback == null) {
            Logger.warn("executeUseCase callback is not defined.");
            return;
        }

        // clearNews runs before loadNews, so the load that follows is issued after the clear.
        if (requestValues.forceRefresh) {
            newsRepo.clearNews();
        }

        newsRepo.loadNews()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (entity) -> onNewsLoaded(callback, entity),
                (throwable) -> onNewsError(callback, throwable)
            );
    }

    private void onNewsLoaded(Callback<Response> callback, NewsApiEntity entity) throws Exception {

        ThreadCategories newsList = toNewsList(entity);

        callback.onSuccess(new Response(newsList));
    }

    private static void onNewsError(Callback<Response> callback, Throwable throwable) throws Exception {

        Logger.warnf("GetNewsListUseCase fetch error. %s", throwable.toString());

        callback.onError();
    }

    /**
     * Response model.
     */
    public static final class Response {

        private final ThreadCategories newsList;

        public Response(@NonNull ThreadCategories newsList) {
            // A null list fails here, so getNewsList never returns null.
            this.newsList = Preconditions.checkNotNull(newsList, "news list cannot be null.");
        }

        public ThreadCategories getNewsList() {
            return newsList;
        }
    }

    public static final class Request implements RequestValues {

        private final boolean forceRefresh;

        public Request(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }
    }
}
