/*
 * Drives the news list screen: it loads the news, filters it, groups it by source, hands it to the
 * view and handles the thread menu. A load goes through setLooping, the news use case,
 * NewsLoadCallback and the aborn filter request to AbornDoneTask, which calls groupNews and
 * updateNewsView back on this presenter. abornKeywords holds source keys added by setSource or
 * setPlaylist; updateNewsView shows those sources in full and cuts every other source to ten
 * items. The constructor registers on the EventBus, so destroy must be called to unregister.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import app.adapter.NewsListAdapter;
import app.adapter.NewsListAdapter.NewsItem;
import app.contract.Player;
import app.manager.ServiceLocator;
import app.response.AuthRoninUpdatedEvent;
import app.response.PreferenceChangedEvent;
import app.response.ThreadStateUpdatedEvent;
import app.settings.AppPreferences;
import app.thread.ThreadCategories;
import app.thread.ThreadSummary;
import app.view.NewsView;

import com.google.common.collect.Iterables;

import com.google.android.gms.common.internal.Preconditions;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import core.RequestCallbacks.Callback;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import usecase.AbornFilterRequest;
import usecase.ArticleRequest;
import usecase.NewsListUseCase;

public class NewsListPresenter implements Player {

    final NewsView view;
    private final NewsListUseCase newsRequest;
    private final ArticleRequest articleRequest;
    private final AbornFilterRequest abornRequest;

    boolean firstLoad = true;
    /**
     * Set by NewsLoadCallback on each result, null included; seekTo and setProgress do nothing
     * while it is null.
     */
    ThreadCategories catalog;
    /**
     * Source keys listed here are shown with all their items; a refreshing load clears it.
     */
    private List<String> abornKeywords;
    /**
     * Maps each source key to its converted items in category order; built by groupNews, which
     * leaves out empty sources.
     */
    LinkedHashMap<String, List<NewsListAdapter.NewsItem>> newsMap;
    /**
     * Created with the presenter, so posted work runs on the looper of the thread that built it.
     */
    private Handler handler = new Handler();

    public NewsListPresenter(
            @NonNull NewsView newsView,
            @NonNull NewsListUseCase newsUseCase,
            @NonNull ArticleRequest articleUseCase,
            @NonNull AbornFilterRequest abornUseCase) {

        this.view = Preconditions.checkNotNull(newsView);
        this.newsRequest = Preconditions.checkNotNull(newsUseCase);
        this.articleRequest = Preconditions.checkNotNull(articleUseCase);
        this.abornRequest = Preconditions.checkNotNull(abornUseCase);
        this.abornKeywords = new ArrayList<>();

        view.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    private void refreshArticle(ThreadStateUpdatedEvent loaded) {
        view.onThreadUpdated(loaded.getValue().getId());
    }

    private void refreshAll() {
        view.notifyAdapters();
    }

    /**
     * Runs the article request for the thread's key; on success it posts to the handler so
     * view.onThreadRemoved runs with the thread id on the handler's thread. Errors are ignored.
     * The request object is shared, so each call replaces its parameters and callback.
     */
    private void cacheArticle(final ThreadSummary thread) {
        ArticleRequest.ArticleRequestParams params = new ArticleRequest.ArticleRequestParams(thread.getKey());
        articleRequest.setRequest(params);

        articleRequest.setCallback(new Callback<ArticleRequest.ArticleResponse>() {

        @SuppressWarnings("Convert2Lambda")
        @Override
        public void onSuccess(ArticleRequest.ArticleResponse response) {
            if (view == null) return;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showArticle(thread);
                }
            });
        }

        private void showArticle(ThreadSummary thread) {
            view.onThreadRemoved(thread.getThreadId());
        }

        @Override
        public void onError() {
        }

        });
        articleRequest.execute();
    }

    void updateNewsView() {
        view.showSubjects(filterAbornNews(newsMap));
    }

    /**
     * Runs the aborn filter request over the given threads with the safe-mode preference. onDone
     * runs after success and after error alike, so a filter failure still lets the load finish.
     */
    void applyAbornToList(List<ThreadSummary> newsList, final Runnable onDone) {
        AbornFilterRequest.AbornFilterParams params = new AbornFilterRequest.AbornFilterParams(
                newsList,
                AppPreferences.getInstance().isSafeMode(),
                true
        );

        abornRequest.setRequest(params);
        abornRequest.setCallback(new Callback<AbornFilterRequest.AbornFilterResult>() {

            @Override
            public void onSuccess(AbornFilterRequest.AbornFilterResult result) {
                if (onDone != null) onDone.run();
            }

            @Override
            public void onError() {
                Logger.warn("applyAbornThread: callback error");
                // continue refresh
                if (onDone != null) onDone.run();
            }

        });
        abornRequest.execute();
    }

    @SuppressWarnings("Convert2Lambda")
    void groupNews(Map<String, List<ThreadSummary>> sortedMap) {
        // Replaces the whole map, so sources missing from sortedMap disappear from the list.
        newsMap = new LinkedHashMap<>();

        for (Entry<String, List<ThreadSummary>> set : sortedMap.entrySet()) {
            List<NewsItem> list =  Observable.fromIterable(set.getValue())
                    .map(new Function<ThreadSummary, NewsItem>() {

                        @Override
                        public NewsItem apply(ThreadSummary thread) throws Exception {
                            return convertArticle(thread);
                        }

                    })
                    .toList()
                    .blockingGet();

            // Skipping empty sources keeps every list non-empty, which filterAbornNews relies on
            // when it takes the last item.
            if (list.size() == 0) continue;

            // RxJavaによるList変換
            newsMap.put(set.getKey(), list);
        }
    }

    private NewsItem buildNewsEntry(ThreadSummary thread) {
        NewsItem article = new NewsItem();
        article.id = thread.getThreadId();
        article.title = thread.getTitle();
        // The thread id is read as seconds and multiplied by 1000 into the milliseconds
        // SimpleDateFormat expects: id 1500000000 becomes 1500000000000. Ids of zero or below
        // leave date unset.
        if (thread.getThreadId() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            article.date = sdf.format(thread.getThreadId() * 1000);
        }
        article.top = thread.isCloned();
        if (thread.isCloned()) {
            article.thumbUrl = thread.getBoardTitle();
        } else {
            article.thumbUrl = thread.getDateText();
        }
        article.source = thread.getBoardUrl();
        article.body = thread.getSubjectId();

        article.boardName = ThreadCategories.getDisplayName(thread.getBoard());
        article.highlighted = thread.isSkipped();

        return article;
    }

    /**
     * Builds a new map in the same order. Sources in abornKeywords keep all their items with
     * showMore cleared; the others keep their first ten and flag the tenth, or the last if there
     * are fewer, with showMore. The items are the same objects as in newsMap, so clearing showMore
     * undoes a flag left by an earlier pass.
     */
    private LinkedHashMap<String, List<NewsItem>> filterAbornNews(LinkedHashMap<String, List<NewsItem>> sortedMap) {
        LinkedHashMap<String, List<NewsItem>> map = new LinkedHashMap<>();

        for (Entry<String, List<NewsItem>> set : sortedMap.entrySet()) {
            String source = set.getKey();
            List<NewsItem> sourceList = set.getValue();
            if (abornKeywords.contains(source)) {
                List<NewsItem> list =  Observable.fromIterable(sourceList)
                        .map(new Function<NewsItem, NewsItem>() {

                            @Override
                            public NewsItem apply(NewsItem item) throws Exception {
                                return clearNewFlag(item);
                            }

                        })
                        .toList()
                        .blockingGet();

                map.put(source, Lists.newArrayList(list));
            } else {
                // RxJavaを使わない場合
                Iterable<NewsItem> list = Iterables.limit(sourceList, 10);
                // Needs a non-empty list, which groupNews guarantees.
                Iterables.getLast(list).showMore = true;
                map.put(source, Lists.newArrayList(list));
            }
        }
        return map;
    }

    private NewsItem convertArticle(ThreadSummary thread) throws Exception {
        return buildNewsEntry(thread);
    }

    private static NewsItem clearNewFlag(NewsItem item) throws Exception {
        item.showMore = false;
        return item;
    }


    @Override
    public void stop() {
        view.restoreViewState();

        // Auto-reloads only after the first load has finished, a load time was saved, and more
        // than 300000 ms (five minutes) have passed: a time saved 360000 ms ago triggers a
        // refreshing load, one saved 120000 ms ago does not.
        long timePrev = AppPreferences
                .getInstance()
                .getLongPref("NEWS_PREV_UPDATE_TIME", -1);
        long timeNow = new Date().getTime();
        if ( ! firstLoad && timePrev != -1 && timeNow-timePrev > (1000*60*5)) {
            setLooping(true); // autoreload if 5 minutes passed
        }

    }

    /**
     * Starts a news load. A refresh of true is a forced reload, which also resets abornKeywords so
     * every source goes back to ten items. The shared use case gets a new request and a new
     * NewsLoadCallback on each call.
     */
    @Override
    public void setLooping(boolean refresh) {
        Logger.verbose("loadNews start " + refresh);

        if (refresh) {
            abornKeywords.clear();
        }

        view.showLoading();
        NewsListUseCase.Request requestValue = new NewsListUseCase.Request(refresh);
        newsRequest.setRequest(requestValue);
        newsRequest.setCallback(new NewsLoadCallback(this, refresh));
        newsRequest.execute();
    }

    @Override
    public void destroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Logger.warn("EventBus unregister error. " + e);
        }
    }


    /**
     * Builds the long-press menu for a thread: add or remove favorite (ids 0 and 1) depending on
     * its current state, copy URL (6), copy title and URL (7), and remove cache (8) only when a
     * dat file exists for the thread. setProgress handles the same ids.
     */
    @Override
    public void seekTo(long threadId) {
        android.content.Context context = view.getContext();
        if ((context == null) || (catalog == null)) return;

        final ThreadSummary thread = catalog.findById(threadId);

        final List<MenuDialogFragment.MenuItem> menuItems = new ArrayList<>();
        if (ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteById(threadId)) {
            menuItems.add(new MenuDialogFragment.MenuItem(1, context.getString(R.string.label_remove_favorite)));
        } else {
            menuItems.add(new MenuDialogFragment.MenuItem(0, context.getString(R.string.label_add_favorite)));
        }
        menuItems.add(new MenuDialogFragment.MenuItem(6, context.getString(R.string.label_copy_url)));
        menuItems.add(new MenuDialogFragment.MenuItem(7, context.getString(R.string.label_copy_title_and_url)));
        if (AppUtil.hasDatFile(context, thread.getKey())) {
            menuItems.add(new MenuDialogFragment.MenuItem(8, context.getString(R.string.label_remove_cache)));
        }
        view.showThreadMenu(threadId, menuItems);
    }

    @Override
    public void setPlaylist(List<String> playlist) {
        if (playlist == null) return;
        abornKeywords.addAll(playlist);
    }

    /**
     * Reloads with refresh when more than five minutes have passed since the saved load time. With
     * no saved time the default -1 makes the difference larger than the limit, so the first call
     * refreshes.
     */
    @Override
    public void next() {
        long timePrev = AppPreferences
                .getInstance()
                .getLongPref("NEWS_PREV_UPDATE_TIME", -1);
        long timeNow = new Date().getTime();
        boolean refresh = ((timeNow-timePrev) > (1000*60*5)); //5minutes
        setLooping(refresh);
    }

    /**
     * Adds the source to abornKeywords and redraws from newsMap without a new load, saving and
     * restoring the scroll position so the list stays in place.
     */
    @Override
    public void setSource(String serviceName) {
        view.saveScrollState();

        abornKeywords.add(serviceName);
        updateNewsView();

        view.restoreViewState();
    }

    @Override
    public void pause() {
        view.saveScrollState();
    }


    /**
     * Carries out the item chosen from the seekTo menu. Item 7 copies the title and subject id on
     * two lines, item 6 copies only the subject id, item 8 runs cacheArticle, and other ids do
     * nothing.
     */
    @Override
    public void setProgress(long id, int menu) {
        android.content.Context context = view.getContext();
        if ((context == null) || (catalog == null)) return;

        final ThreadSummary thread = catalog.findById(id);

        switch (menu) {

        case 0:
            ServiceLocator.getInstance().getFavoriteThreadStorage().addFavorite(thread.toSubjectEntity());
            break;

        case 1:
            ServiceLocator.getInstance().getFavoriteThreadStorage().removeFavorite(thread.toSubjectEntity());
            break;

        case 7:
            String clipBoardString = String.format(
                    "%s\n%s",
                    thread.getTitle(),
                    thread.getSubjectId());
            AppUtil.copyToClipboard(clipBoardString, context);
            break;

        case 6:
            AppUtil.copyToClipboard(thread.getSubjectId(), context);
            break;

        case 8:
            cacheArticle(thread);
            break;

        default:
            break;
        }
    }

    @Override
    public List<String> getPlaylist() {
        return abornKeywords;
    }


    /**
     * The handler moves the view update from the posting thread onto the handler's thread.
     */
    public void onEvent(ThreadStateUpdatedEvent loaded) {
        if (view != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    refreshArticle(loaded);
                }
            });

        }
    }

    public void onEventMainThread(AuthRoninUpdatedEvent event) {
        // pass
    }

    public void onEventMainThread(PreferenceChangedEvent response) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                refreshAll();
            }
        });
    }

    @Override
    public void play() {
        // pass
    }

}
