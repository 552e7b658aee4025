/*
 * Drives the hot-threads news screen for a ThreadView. setMuted runs HotThreadsUseCase, and
 * LoadCallback stores the result in threadList and hands it to applyAbornFilter. That filter's
 * callback drops excluded threads and runs ApplyRunnable, which builds the rows, shows the list or
 * an empty state, records NEWS_PREV_UPDATE_TIME and clears firstLoad; start and load use that
 * stored time to decide whether to reload. The constructor registers with EventBus and destroy
 * unregisters, and the event handlers reach the view through handler. queue builds a thread menu
 * whose ids 0, 1, 6, 7 and 8 are the indices setItem dispatches on.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapter.SubjectAdapter;
import core.RequestCallbacks;
import app.contract.MediaPlayer;
import app.manager.ServiceLocator;
import app.response.PreferenceChangedEvent;
import app.response.FavoriteThreadAddedEvent;
import app.response.FavoriteThreadRemovedEvent;
import app.response.ThreadStateUpdatedEvent;
import app.settings.AppPreferences;
import app.thread.ThreadInfo;
import app.thread.ThreadStatus;
import app.thread.ThreadStore;
import app.view.ThreadView;
import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import usecase.AbornFilterRequest;
import usecase.ArticleRequest;
import usecase.HotThreadsUseCase;
import usecase.SearchQueryUseCase;
import usecase.ThreadStateUseCase;

/**
 * スレッドニュースのプレゼンター
 */
public class NewsPresenter implements MediaPlayer {

    final ThreadView view;

    private final HotThreadsUseCase fetchUseCase;
    private final ThreadStateUseCase threadStateUseCase;
    private final ArticleRequest readUseCase;
    private final AbornFilterRequest abornUseCase;
    private final SearchQueryUseCase wordUseCase;

    /**
     * Names taken from the last filtered ThreadStore; passed with listItems to showResList and
     * counted by hasData.
     */
    private List<String> abornWords;
    /**
     * Rows for the view, rebuilt on each successful load with a header row first.
     */
    private List<SubjectAdapter.SubjectItem> listItems;
    /**
     * Null until the first fetch returns a store; prepare, queue, setItem and the
     * ThreadStateUpdatedEvent handler do nothing while it is null.
     */
    ThreadStore threadList;
    /**
     * Cleared by ApplyRunnable after the first list is handled; until then start skips its age
     * check.
     */
    boolean firstLoad = true;
    /**
     * Created on the constructing thread, so posted work runs on that thread's Looper; use-case
     * and event callbacks go through it to touch the view.
     */
    private Handler handler = new Handler();

    public NewsPresenter(
            @NonNull final ThreadView view,
            @NonNull final HotThreadsUseCase fetchUseCase,
            @NonNull final ThreadStateUseCase threadStateUseCase,
            @NonNull final ArticleRequest readUseCase,
            @NonNull final AbornFilterRequest abornUseCase,
            @NonNull final SearchQueryUseCase wordUseCase) {
        this.view = Preconditions.checkNotNull(view);
        this.fetchUseCase = Preconditions.checkNotNull(fetchUseCase);
        this.threadStateUseCase = Preconditions.checkNotNull(threadStateUseCase);
        this.readUseCase = Preconditions.checkNotNull(readUseCase);
        this.abornUseCase = Preconditions.checkNotNull(abornUseCase);
        this.wordUseCase = Preconditions.checkNotNull(wordUseCase);

        // Registration happens here, so each instance stays subscribed to the default EventBus
        // until destroy unregisters it.
        this.view.bindMenu(this);
        EventBus.getDefault().register(this);
    }

    private void onFavoriteAdded(FavoriteThreadAddedEvent response) {
        view.showMessage(view.getContext().getString(R.string.msg_added_favorite));
        view.setResRead(response.getValue().getId(), true);
    }

    private void onFavoriteRemoved(FavoriteThreadRemovedEvent response) {
        view.showMessage(view.getContext().getString(R.string.msg_removed_favorite));
        view.setResRead(response.getValue().getId(), false);
    }

    private void redraw() {
        view.refreshAdapter();
    }

    @Override
    public void start() {
        // Reloads only after the first load. For example, with a stored time of 1,000,000 ms and
        // now at 1,400,000 ms, the gap of 400,000 exceeds 300,000, so a fetch runs with silently
        // true; a stored -1 never triggers it here.
        view.restoreViewState();

        AppPreferences pref = AppPreferences.getInstance();
        long prevUpdateTime = pref.getLongPref("NEWS_PREV_UPDATE_TIME", -1);
        Date now = new Date();

        if (!firstLoad) {
            // reload when the last update is older than 5 minutes
            if (prevUpdateTime != -1 && now.getTime()-prevUpdateTime > 300000L) {
                setMuted(true);
            }
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void prepare(String boardCode, long threadId) {
        // Shows the thread matching the board code and id in the current store; a missing context,
        // an empty store or an unknown id is ignored.
        if (view.getContext() == null) {
            return;
        }

        if (threadList != null) {
            ThreadStatus news = threadList.findThread(boardCode, threadId);
            if(news == null) return;
            view.showThread(news);
        }
    }

    @Override
    public void setSource(final String word) {
        view.showHint(word);
        SearchQueryUseCase.AddWordRequest req = new SearchQueryUseCase.AddWordRequest(word);
        wordUseCase.setRequest(req);
        wordUseCase.setCallback(new RequestCallbacks.Callback<SearchQueryUseCase.AddWordResponse>() {
            @Override
            public void onSuccess(SearchQueryUseCase.AddWordResponse data) {

            }

            @Override
            public void onError() {

            }
        });
        wordUseCase.execute();
    }

    @Override
    public void destroy() {
        // Guarded so that an exception from EventBus during unregister is only logged and does not
        // escape destroy.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Logger.warn("EventBus unregister error. "+e);
        }
    }

    @Override
    public void setMuted(boolean silently) {
        view.showProgress();

        HotThreadsUseCase.Request req = new HotThreadsUseCase.Request(silently);
        fetchUseCase.setRequest(req);
        fetchUseCase.setCallback(new LoadCallback(this, silently));
        fetchUseCase.execute();
    }

    @Override
    public void reset() {
        view.hideProgress();
    }

    @Override
    public void setItem(ThreadInfo item, int index) {
        Context context = view.getContext();
        if (context == null || threadList == null) {
            return;
        }

        switch (index) {
            case 0: {
                // add to favorite list
                ServiceLocator.getInstance().getFavoriteThreadStorage().addFavorite(item.toSubjectEntity());
                break;
            } case 1: {
                // remove from favorite list
                ServiceLocator.getInstance().getFavoriteThreadStorage().removeFavorite(item.toSubjectEntity());
                break;
            } case 6: {
                AppUtil.copyToClipboard(item.getSubjectUrl(), context);
                break;
            } case 7: {
                // Copies the title, a newline and the URL as a single clipboard string.
                AppUtil.copyToClipboard(String.format("%s\n%s", item.getTitle(), item.getSubjectUrl()), context);
                break;
            } case 8: {
                markThreadRead(item);
                break;
            }
        }
    }

    /**
     * Requests the article by thread key; on success the view is scrolled to the thread id via
     * handler, and errors are ignored.
     */
    private void markThreadRead(ThreadInfo thread) {
        ArticleRequest.ArticleRequestParams params = new ArticleRequest.ArticleRequestParams(
                thread.getKey());

        readUseCase.setRequest(params);
        readUseCase.setCallback(new RequestCallbacks.Callback<ArticleRequest.ArticleResponse>() {

            @Override
            public void onSuccess(ArticleRequest.ArticleResponse data) {
                if (view == null) {
                    return;
                }

                handler.post(() -> scrollTo(thread));
            }

            private void scrollTo(ThreadInfo thread) {
                view.scrollToRes(thread.getThreadId());
            }

            @Override
            public void onError() {

            }
        });

        readUseCase.execute();
    }

    @Override
    public void queue(String boardCode, long threadId) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        if (threadList != null) {
            ThreadInfo info = threadList.findThread(boardCode, threadId);
            if(info == null) return;

            List<MenuDialogFragment.MenuItem> items = new ArrayList<>();

            if(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteById(threadId)){
                items.add(new MenuDialogFragment.MenuItem(1, context.getString(R.string.label_remove_favorite)));
            }else{
                items.add(new MenuDialogFragment.MenuItem(0, context.getString(R.string.label_add_favorite)));
            }
            items.add(new MenuDialogFragment.MenuItem(6, context.getString(R.string.label_copy_url)));
            items.add(new MenuDialogFragment.MenuItem(7, context.getString(R.string.label_copy_title_and_url)));

            if(AppUtil.hasDatFile(context, info.getKey())){
                items.add(new MenuDialogFragment.MenuItem(8, context.getString(R.string.label_remove_cache)));
            }

            view.showThreadMenu(info, items);
        }
    }

    @Override
    public void load() {
        AppPreferences pref = AppPreferences.getInstance();
        long prevUpdateTime = pref.getLongPref("NEWS_PREV_UPDATE_TIME", -1);
        Date now = new Date();

        boolean isForced = false;
        // force a reload when the last update is older than 5 minutes
        if(now.getTime()-prevUpdateTime > 300000L){
            isForced = true;
        }

        setMuted(isForced);
    }

    /**
     * Under greenrobot EventBus, a plain onEvent runs on the posting thread, so the view update is
     * posted to handler.
     */
    public void onEvent(final FavoriteThreadAddedEvent data) {
        if (view != null) {
            handler.post(() -> onFavoriteAdded(data));
        }
    }

    /**
     * Delivered on the main thread already; the redraw is still queued through handler, so it runs
     * after the current message.
     */
    public void onEventMainThread(final PreferenceChangedEvent response) {
        handler.post(this::redraw);
    }

    @Override
    public void pause() {
        view.clearView();
    }

    public void onEvent(final FavoriteThreadRemovedEvent response) {
        if (view != null) {
            handler.post(() -> onFavoriteRemoved(response));
        }
    }

    /**
     * Refreshes one row. It looks up the updated thread in the current store and asks
     * ThreadStateUseCase for its state. Via handler, it then replaces that row with a converted
     * item, or scrolls to the thread id when the response is null.
     */
    public void onEvent(final ThreadStateUpdatedEvent response) {
        Logger.debug("ThreadStateUpdated "+response.getValue().getId());

        if(this.view == null){
            return;
        }

        final long id = response.getValue().getId();
        final String boardCode = response.getValue().getBoardCode();

        if (threadList == null) {
            return;
        }
        ThreadStatus status = threadList.findThread(boardCode, id);
        if (status == null) {
            return;
        }
        ThreadStateUseCase.Request req = new ThreadStateUseCase.Request(status);

        threadStateUseCase.setRequest(req);
        threadStateUseCase.setCallback(new RequestCallbacks.Callback<ThreadStateUseCase.Response>() {
            @Override
            public void onSuccess(ThreadStateUseCase.Response data) {
                if (null != data) {
                    ThreadStatus model = data.getModel();
                    SubjectAdapter.SubjectItem item = toItem(model);
                    handler.post(() -> showUpdatedRes(id, item));
                } else {
                    handler.post(() -> scrollToRes(id));
                }
            }

            private void showUpdatedRes(long id, SubjectAdapter.SubjectItem item) {
                view.updateSubject(id, item);
            }

            private void scrollToRes(long id) {
                view.scrollToRes(id);
            }

            @Override
            public void onError() {
                Logger.warn("ThreadStateUpdated: failed to retrieve thread state. ");
            }
        });
        threadStateUseCase.execute();
    }

    /**
     * Static class that holds the presenter explicitly; forceRefresh carries the setMuted flag
     * through to ApplyRunnable.
     */
    private static class LoadCallback implements RequestCallbacks.Callback<HotThreadsUseCase.Response> {
        final NewsPresenter presenter;
        final boolean forceRefresh;

        LoadCallback(NewsPresenter presenter, boolean forceRefresh) {
            this.presenter = presenter;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void onSuccess(final HotThreadsUseCase.Response data) {
            Preconditions.checkNotNull(data);
            final ThreadStore store = data.getHotList();
            // threadList is replaced even by a null store; in that case no filtering or display
            // step runs.
            this.presenter.threadList = store;

            if (store != null) {
                presenter.applyAbornFilter(presenter.threadList, new ApplyRunnable(this, store));
            }
        }

        @Override
        public void onError() {
            this.presenter.view.dismissDialog();
            this.presenter.view.showEmpty();
        }
    }

    /**
     * Runs once filtering finishes, on whichever thread the filter callback uses. It rebuilds the
     * rows, dismisses the dialog and shows the list or the empty state.
     */
    private static class ApplyRunnable implements Runnable {
        final LoadCallback loadCallback;
        final ThreadStore store;

        ApplyRunnable(LoadCallback loadCallback, ThreadStore store) {
            this.loadCallback = loadCallback;
            this.store = store;
        }

        @Override
        public void run() {
            loadCallback.presenter.updateData(store);
            loadCallback.presenter.view.dismissDialog();

            if (loadCallback.presenter.hasData()) {
                loadCallback.presenter.showList();
                if (loadCallback.forceRefresh) {
                    loadCallback.presenter.view.hideKeyboard();
                }
            } else {
                loadCallback.presenter.view.showEmpty();
            }
            // Stamped whether or not rows were shown, so start and load measure the next five
            // minutes from here.
            AppPreferences.getInstance().setLongPref("NEWS_PREV_UPDATE_TIME", new Date().getTime());
            loadCallback.presenter.firstLoad = false;
        }
    }

    /**
     * Does nothing, and never runs onFinish, when the store or its thread list is null; the params
     * carry the safe-mode preference and a constant true.
     */
    private void applyAbornFilter(
            final ThreadStore store, final Runnable onFinish) {
        if (store == null || store.getThreads() == null) {
            return;
        }

        AbornFilterRequest.AbornFilterParams req = new AbornFilterRequest.AbornFilterParams(
                store.getThreads(),
                AppPreferences.getInstance().isSafeMode(),
                true);

        abornUseCase.setRequest(req);
        abornUseCase.setCallback(new RequestCallbacks.Callback<AbornFilterRequest.AbornFilterResult>() {
            @Override
            public void onSuccess(AbornFilterRequest.AbornFilterResult data) {
                // Keeps only threads the filter did not mark as excluded; blockingGet returns at
                // once because the source is an in-memory list.
                List<ThreadStatus> list = Observable.fromIterable(data.getThreads())
                        .filter((status) -> !status.isExcluded())
                        .toList()
                        .blockingGet();
                store.setThreads(list);

                if (null != onFinish) {
                    onFinish.run();
                }
            }

            @Override
            public void onError() {
                Logger.warn("applyAbornThread: callback error");
                onFinish.run();
            }
        });

        abornUseCase.execute();
    }

    private void updateData(ThreadStore store) {
        abornWords = store.getNames();
        listItems = buildItems(store.getThreads());
    }

    private List<SubjectAdapter.SubjectItem> buildItems(List<ThreadStatus> src) {
        // The first row is always a HEADER item, so a store with three threads yields four rows.
        List<SubjectAdapter.SubjectItem> ret = new ArrayList<>();
        final SubjectAdapter.SubjectItem header = new SubjectAdapter.SubjectItem();
        header.type = SubjectAdapter.SubjectType.HEADER;
        ret.add(header);

        for (ThreadStatus obj: src) {
            ret.add(toItem(obj));
        }
        return ret;
    }

    private SubjectAdapter.SubjectItem toItem(ThreadStatus obj) {
        SubjectAdapter.SubjectItem item = new SubjectAdapter.SubjectItem();
        item.id = obj.getThreadId();
        item.tag = obj.getBoard();
        item.title = obj.getTitle();
        item.boardName = obj.getBoardName();
        item.resCount = obj.getResCount();

        // The thread id is read as seconds since the epoch. For example, id 1,500,000,000 becomes
        // 1,500,000,000,000 ms, which is formatted as yyyy/MM/dd HH:mm in the default time zone;
        // ids of zero or below leave createdDate unset.
        if (obj.getThreadId() > 0) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            long time = obj.getThreadId() * 1000L;
            String formattedDate = fmt.format(time);
            item.createdDate = formattedDate;
        }

        // The remaining fields are copied straight from the status without conversion.
        item.trend = obj.getSpeed();
        item.read = obj.isSkipped();
        item.unread = obj.getUnreadCount();
        item.readMarked = obj.hasBookmarks();
        item.postMarked = obj.hasWriteHistory();
        item.marked = obj.isCloned();

        return item;
    }

    /**
     * True when either the name list or the rows are non-empty; null lists count as empty.
     */
    private boolean hasData() {
        return (abornWords != null && abornWords.size() > 0) ||
                (listItems != null && listItems.size() > 0);
    }

    private void showList() {
        this.view.showResList(abornWords, listItems);
    }
}
