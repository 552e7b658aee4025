/*
 * Drives a thread's reply-list screen: it asks the loader for a thread, receives results and
 * failures as EventBus events, and pushes each list into an adapter and the model view. Most
 * list-related handlers drop events whose key differs from the current subject's key, so several
 * presenters can share the bus. Per-thread state (read positions, bookmark, written replies,
 * header) lives in the state store and is read fresh when a list is applied, when scrolling is
 * restored and when the post form opens. Reaction use cases run with callbacks that refresh
 * highlights on success. An optional background thread repeats diff updates every 15 seconds while
 * resumed is true. The constructor registers on the bus, and destroy must be called to unregister.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ThreadResAdAdapter;
import app.adapter.ThreadResAdNodeAdapter;
import app.adapter.ThreadResAdapter;
import app.adapter.ThreadResTreeAdapter;
import app.contract.ThreadView;
import device.ConnectionChecker;
import app.manager.BoardThreadLoader;
import app.manager.FavoriteThreadStorage;
import app.manager.HistoryStorage;
import app.manager.ServiceLocator;
import app.manager.ThreadResLoader;
import app.manager.ThreadStateStore;
import app.parse.ThreadParser;
import app.response.AbornChangedEvent;
import app.response.ThreadResListLoadFailureEvent;
import app.response.ThreadResListUpdateFailureEvent;
import app.response.AuthRoninUpdatedEvent;
import app.response.EmptyNameHolder;
import app.response.EmptyStringHolder;
import app.response.EmptyThreadListResponse;
import app.response.PreferenceChangedEvent;
import app.response.ThreadPostCompletedEvent;
import app.response.FavoriteThreadAddedEvent;
import app.response.FavoriteThreadRemovedEvent;
import app.response.ThreadStateUpdatedEvent;
import app.response.ThreadResListLoadedEvent;
import app.response.ThreadResListUpdatedEvent;
import app.response.ThreadResIndentCreatedEvent;
import app.settings.AppPreferences;
import app.thread.ThreadTracker;
import app.view.ResDialogView;
import app.view.ThreadResView;

import data.repository.ThreadRepository;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.data.entity.Thread5chEntity;
import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadHeaderEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.model.entity.WriteHistoryEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;
import net.rensania.android.view.CustomScrollView;
import net.rensania.android.view.DialogMenuView;

import org.apache.commons.lang3.StringUtils;

import core.RequestCallbacks;

import usecase.ReactionDeleteUseCase;
import usecase.ReactionPostUseCase;
import usecase.ThreadReactionsUseCase;

/**
 * ResDialogView is held in the base class as view (messages, errors, dialogs) and ThreadResView as
 * model (adapter, loading, title, scrolling). Both are set by attachViews, and view-facing methods
 * depend on them being attached.
 */
public class ThreadResPresenter extends BasePresenter<ResDialogView, ThreadResView> implements ThreadView {

    ////////////////////////////////////////////////////////////////////////////
    // Reference
    ////////////////////////////////////////////////////////////////////////////

    ThreadResLoader threadRepo;
    /**
     * The storage collaborators are pulled from the ServiceLocator singleton in the constructor.
     * Only the three reaction use cases are passed in by the caller.
     */
    FavoriteThreadStorage favoriteRepo;
    HistoryStorage historyRepo;
    ThreadStateStore stateRepo;
    BoardThreadLoader threadSettingsRepo;

    /**
     * Each use case instance is reused: every call sets a fresh request and callback on it before
     * calling execute.
     */
    private ThreadReactionsUseCase reactionGetter;
    private ReactionPostUseCase reactionPoster;
    private ReactionDeleteUseCase reactionDeleter;

    ////////////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////////////

    private Context context;
    private SubjectEntity subject;
    private ThreadResAdapter adapter;
    /**
     * The last list given to applyResList. It is null until the first load and is set back to null
     * by reloadThreadResList, so readers such as getResults and getIdCountMap check for null.
     */
    private ThreadResListEntity resList;

    /**
     * 0 shows every reply and 5 filters by filterKeyword; any other value goes to
     * adapter.setFilterMode. Saving and restoring scroll state only happen while this is 0.
     */
    private int filterState = 0;
    private String filterKeyword;
    /**
     * When true, the next ThreadResListLoadedEvent for this thread starts one diff update and
     * clears the flag.
     */
    protected boolean needsReload;
    /**
     * Also the loop condition of the auto-reload thread, so clearing it (pause or toggle) ends the
     * loop at its next check.
     */
    protected boolean resumed = false;
    /**
     * True from startAutoReload until the reload thread leaves its loop, or until toggleAutoReload
     * cancels it.
     */
    protected boolean autoReloading = false;
    /**
     * Always assigned before autoReloading becomes true, so toggleAutoReload can interrupt it
     * whenever the flag is set.
     */
    protected Thread reloadThread;

    ////////////////////////////////////////////////////////////////////////////
    // Life cycle
    ////////////////////////////////////////////////////////////////////////////

    public ThreadResPresenter(Context context, SubjectEntity subject, boolean needsReload,
                              ThreadReactionsUseCase reactionGetter,
                              ReactionPostUseCase reactionPoster,
                              ReactionDeleteUseCase reactionDeleter) {
        Logger.verbose("constructor");
        this.context = context;
        this.subject = subject;
        this.needsReload = needsReload;

        this.threadRepo = ServiceLocator.getInstance().getThreadResLoader();
        this.favoriteRepo = ServiceLocator.getInstance().getFavoriteThreadStorage();
        this.historyRepo = ServiceLocator.getInstance().getHistoryStorage();
        this.stateRepo = ServiceLocator.getInstance().getThreadStateStore();
        this.threadSettingsRepo = ServiceLocator.getInstance().getBoardThreadLoader();

        this.reactionGetter = reactionGetter;
        this.reactionPoster = reactionPoster;
        this.reactionDeleter = reactionDeleter;

        // EventBus dispatches to the onEvent and onEventMainThread methods below by their
        // parameter type. This registration stays active until destroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void destroy() {
        Logger.verbose("destroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void pause() {
        Logger.verbose("pause");
        // Clearing resumed also stops a running auto-reload loop after its current sleep.
        // autoReloading stays true until that thread exits.
        resumed = false;
    }

    @Override
    public void resume() {
        Logger.verbose("resume");
        resumed = true;
        // Resyncs the dialog with the auto-reload flag, since the loop may have ended while
        // paused.
        updateAutoReloadMenu();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Events
    ////////////////////////////////////////////////////////////////////////////

    public void onEvent(ThreadResListUpdatedEvent event) {
        Logger.info("onEvent: ThreadResListUpdated");
        if (!subject.getKey().equals(event.getKey())) {
            Logger.infof("EventKey is not match. this:%s event:%s",
                    subject.getKey(), event.getKey());
            return;
        }
        // The count of new replies is the event's count minus the replies already shown. For
        // example, 120 against a current list of 100 shows 20. With no list yet, the full count is
        // shown.
        int delta = event.getCount() - ((resList != null) ? resList.getResCount() : 0);
        showWarning(String.format("新着:%d件", delta));

        // スレッド状態を保存
        ThreadStateEntity state = stateRepo.getState(subject.getKey());
        // A missing state is created here so the new reply count and header are still stored.
        if (state == null) {
            state = new ThreadStateEntity(subject.getKey());
        }
        state.setResCount(event.getValue().getResCount());
        state.setUnreadCount(0);
        state.setThreadHeader(event.getHeader());
        stateRepo.saveState(state);

        // 状態リセット処理
        needsReload = false;
        // needsReload was cleared just above so that the ThreadResListLoadedEvent from the load
        // below does not start another diff update. The header's thread status is stored in the
        // thread repository first.
        saveThreadStatus(subject, event.getHeader().getThreadStatus());

        // 再読み込み
        loadThreadResList();
    }

    public void onEvent(EmptyThreadListResponse event) {
        Logger.info("onEvent: ThreadResListUpdated");
        subject.getKey();
        throw new NullPointerException();
    }

    public void onEvent(EmptyNameHolder event) {
        Logger.info("onEvent: ThreadResListNotModified");
        // No new replies: only the loading indicator is stopped and a notice is shown. The list is
        // not touched.
        model.setLoading(false);
        showWarning("新着なし");
    }

    public void onEvent(EmptyStringHolder event) {
        Logger.info("onEvent: ThreadResListDetectedAborn");
        // Handled like a load failure: a full fetch through updateThreadResList, which also
        // refreshes reactions.
        updateThreadResList();
    }

    public void onEvent(FavoriteThreadAddedEvent event) {
        Logger.info("onEvent: FavoriteThreadAdded");
        String key = event.getValue().getKey();
        // Only the thread on screen reacts. The model's showLoading and hideLoading pair is also
        // what initView uses to reflect favorite status.
        if (subject.getKey().equals(key)) {
            showWarning(context.getString(R.string.msg_added_favorite));
            model.showLoading();
        }
    }

    public void onEvent(FavoriteThreadRemovedEvent event) {
        Logger.info("onEvent: FavoriteThreadRemoved");
        String key = event.getValue().getKey();
        if (subject.getKey().equals(key)) {
            showWarning(context.getString(R.string.msg_removed_favorite));
            model.hideLoading();
        }
    }

    /**
     * Registered only so the event is consumed; it changes nothing on this screen.
     */
    public void onEventMainThread(AuthRoninUpdatedEvent event) {
        // Do Nothing.
        Logger.info("onEventMainThread: AuthRoninUpdated");
    }

    public void onEventMainThread(PreferenceChangedEvent event) {
        Logger.info("onEventMainThread: PreferenceChanged. key=" + event.getValue());
        String key = event.getValue();
        // Settings that change how rows are built clear the list via showEmpty. A fast-scroll
        // change only refreshes the list. Other keys are ignored.
        if (key.equals(AppPreferences.displayAbornKey)
                || key.equals(AppPreferences.subjectFontsizeKey)) {
            model.showEmpty();
        } else if (key.equals(AppPreferences.fastscrollKey)) {
            model.refreshList();
        }
    }

    public void onEventMainThread(AbornChangedEvent event) {
        Logger.info("onEventMainThread: AbornChanged");
        model.showEmpty();
    }

    /**
     * Runs on the main thread because it updates the adapter and the model directly.
     */
    public void onEventMainThread(ThreadResListLoadedEvent event) {
        Logger.info("onEventMainThread: ThreadResListLoaded");
        if (!subject.getKey().equals(event.getKey())) {
            Logger.info("EventKey is not match.");
            return;
        }

        ThreadResListEntity entity = event.getValue();
        // In safe mode, finishRes is applied to the list before the state is restored and the
        // adapter receives it.
        if (AppPreferences.getInstance().isSafeMode()) {
            entity.finishRes();
        }
        // Written flags and reply links must be set on the entity before applyResList hands it to
        // the adapter.
        restoreThreadState(entity);
        entity.markGroThumbs();
        subject.setTitle(event.getValue().getTitle());
        model.setTitle(event.getValue().getTitle());
        // The stored tree-state preference picks how the position is restored: centered on the
        // read mark when true, or the saved top row and offset otherwise.
        applyResList(entity, AppPreferences.getInstance().isResTreeStateOne());

        // ページ数検知
        int page = subject.getStartResNo();
        // A start reply number is used only once: it is reset to -1 so later loads do not jump
        // again. For example, startResNo 50 calls setPage(50), and every later load sees -1 and
        // skips this.
        if (page >= 1) {
            subject.setStartResNo(-1);
            model.setPage(page);
        }
        // Queued here as well as in initView, because the title may only become known from this
        // load, and the delayed task checks the title when it runs.
        saveHistoryDelayed();

        // A pending diff update, for example one requested when the presenter was created, runs
        // once after the stored copy is shown.
        if (needsReload) {
            needsReload = false;
            updateDiffThreadList();
        }
        model.setLoading(false);
    }

    public void onEvent(ThreadResListUpdateFailureEvent event) {
        Logger.warnf("onEvent: ThreadResListUpdateFailure code=%d msg=%s key=%s",
                event.getCode(), event.getMessage(), event.getTag());
        if (!subject.getKey().equals(event.getTag())) {
            Logger.info("EventKey is not match.");
            return;
        }

        // If the failure carries no status, the thread is recorded as NOT_FOUND.
        if (event.getStatus() != null) {
            saveThreadStatus(subject, event.getStatus());
        } else {
            saveThreadStatus(subject, Const.ThreadStatus.NOT_FOUND);
        }
        model.setLoading(false);

        // エラーメッセージ制御
        String err = "";
        // 404 leaves err empty, so the isNotEmpty check below shows no error. 416 also drops this
        // thread's stored header. Unknown codes show the code and the server message.
        switch (event.getCode()) {
            case 404:
                // do nothing.
                break;
            case 416:
                ServiceLocator.getInstance().getThreadStateStore().removeHeader(subject.getKey());
                err = "差分取得の指定が不正です";
                break;
            case 600:
                err = "サーバからエラーが返されました";
                break;
            case 701:
                err = "通信エラーです";
                break;
            case 700:
                err = "datのフォーマットが不正です";
                break;
            case 703:
                err = "APIの認証エラーです";
                break;
            default:
                err = "スレッド詳細が更新できませんでした \n\n"
                        + event.getCode() + ": " + event.getMessage();
        }

        if (StringUtils.isNotEmpty(err)) {
            showError(err);
        }
    }

    public void onEvent(ThreadResListLoadFailureEvent event) {
        Logger.warnf("onEvent: ThreadResListLoadFailure code=%d msg=%s key=%s",
                event.getCode(), event.getMessage(), event.getTag());
        if (!subject.getKey().equals(event.getTag())) {
            Logger.info("EventKey is not match.");
            return;
        }
        // A failed load from the loader falls back to a fresh fetch through updateThreadResList.
        updateThreadResList();
    }

    public void onEvent(ThreadPostCompletedEvent event) {
        Logger.info("onEventMainThread: ThreadPostCompleted");
        if (!subject.getKey().equals(event.getValue())) {
            Logger.info("EventKey is not match.");
            return;
        }
        showWarning("書き込みました");
        // After a successful post, the thread is added to the posted-thread history and a diff
        // update is started.
        historyRepo.addPostedThread(subject);
        updateDiffThreadList();
    }

    ////////////////////////////////////////////////////////////////////////////
    // View Events
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void deleteReaction(int anchor) {
        // The thread id is cast to int for the request. On success reactions are refetched with
        // force, so highlights show the deletion. Failures are only logged.
        ReactionDeleteUseCase.Request params = new ReactionDeleteUseCase.Request(
                subject.getBoardCode(), (int) subject.getId(), anchor);
        reactionDeleter.setRequest(params);
        reactionDeleter.setCallback(new RequestCallbacks.Callback<ReactionDeleteUseCase.Response>() {
            @Override
            public void onSuccess(ReactionDeleteUseCase.Response response) {
                Logger.info("<TRACK> Success to delete reactions. " + anchor);
                fetchReactions(true);
            }

            @Override
            public void onError() {
                Logger.warn("<TRACK> Failed to delete reactions. " + anchor);
            }
        });
        reactionDeleter.execute();
    }

    @Override
    public void postPositiveReaction(int anchor) {
        // The reaction type strings "positive" and "negative" are the only values sent through
        // postReaction.
        postReaction(anchor, "positive");
    }

    @Override
    public void postNegativeReaction(int anchor) {
        postReaction(anchor, "negative");
    }

    @Override
    public void setTreeMode(int mode) {
        // The mode is saved first so that later screens use it as well. The old adapter is
        // replaced, then the list is requested again so the new adapter gets rows through the
        // loaded event.
        AppPreferences.getInstance().setResTreeStateCode(mode);
        adapter = createAdapter(mode);
        model.setAdapter(adapter);

        loadThreadResList();
    }

    private ThreadResAdapter createAdapter(int mode) {
        ThreadResAdapter adapter = null;
        // Mode 1 selects a tree adapter and any other value a flat one. Within each pair, the
        // alternate class is used when the user is not logged in as premium.
        if (mode == 1) {
            if (isAlternateAdapter()) {
                adapter = new ThreadResAdNodeAdapter(context, subject);
            } else {
                adapter = new ThreadResTreeAdapter(context, subject);
            }
        } else {
            if (isAlternateAdapter()) {
                adapter = new ThreadResAdAdapter(context, subject);
            } else {
                adapter = new ThreadResAdapter(context, subject);
            }
        }
        // Seeds the new adapter with the stored state so read marks show before the first list is
        // applied.
        adapter.setThreadState(
                stateRepo.getState(subject.getKey()));
        return adapter;
    }

    private boolean isAlternateAdapter() {
        return !ServiceLocator.getInstance().getAuthManager().isPremiumLogin();
    }

    /**
     * Each position indexes resList. Null, negative or too-large positions are skipped with a
     * warning. Each selected reply gets indent 0 and is followed by its reply chain. The result
     * goes out on the bus together with the original positions.
     */
    @Override
    public void showResTree(List<Integer> positions) {
        List<ThreadResEntity> entities = new ArrayList<ThreadResEntity>();
        List<ResPair> tracking = new ArrayList<ResPair>();
        int resSize = resList.getResList().size();
        for (Integer pos : positions) {
            if (pos == null || pos < 0 || resSize <= pos) {
                Logger.warnf("参照可能なレスがありません。 レス全体数：[%d] 指定ポジション：[%s]", resSize, pos);
                continue;
            }
            ThreadResEntity target = resList.getResList().get(pos);
            // The selected reply itself is changed in place. The replies below it are cloned
            // instead, so one reply can appear under several parents with different indents.
            target.setIndent(0);
            ThreadParser parser = new ThreadParser();
            entities.add(target);
            int lv = 1;
            collectReplyChain(parser, target, entities, tracking, lv);
        }
        EventBus.getDefault().post(new ThreadResIndentCreatedEvent(entities, positions));
    }

    @Override
    public MenuDialogFragment<ThreadResEntity> createCopyMenu(final ThreadResEntity entity, TextView sview) {
        Logger.debug("onCopySelected");

        String title = context.getString(R.string.label_res_copy_menu_title);
        MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(title);
        String[] items = context.getResources().getStringArray(R.array.label_res_copy_dialog);
        for (int i = 0; i < items.length; i++) {
            params.addItem(i, items[i]);
        }
        final MenuDialogFragment<ThreadResEntity> dialog = MenuDialogFragment.newInstance(params);
        dialog.setEntity(entity);
        dialog.setOnSelectListener(new DialogMenuView.OnSelectSubMenuItemListener<ThreadResEntity>() {
            @Override
            public void onSubMenuItemSelected(int which, ThreadResEntity e) {
                // The menu closes before the action runs, so the edit dialog for item 3 opens on
                // its own.
                dialog.dismiss();
                switch (which) {
                    case 0:
                        AppUtil.copyToClipboard(buildResText(e), context);
                        break;
                    case 1:
                        AppUtil.copyToClipboard(e.getBodyText(), context);
                        break;
                    case 2:
                        AppUtil.copyToClipboard(e.getQuoteText(), context);
                        break;
                    case 3:
                        // 編集ポップアップ表示
                        showCopyDialog(e.getBodyText());
                        break;
                }
            }
        });
        return dialog;
    }

    @Override
    public void filterByKeyword(int mode, String word) {
        // Stores the mode with the keyword. Mode 5 is the one that makes applyResList use
        // filterKeyword.
        filterState = mode;
        filterKeyword = word;
        applyResList(resList, false);
    }

    /**
     * Reselecting the current filter does nothing. Choosing 5 here reuses the last keyword set by
     * filterByKeyword.
     */
    @Override
    public void filterByMode(int position) {
        if (position == filterState) {
            Logger.debug("Filter is not changed.");
            return;
        }
        filterState = position;
        // With no list yet, applyResList starts a load instead of filtering. The filter is then
        // applied when the loaded event arrives.
        applyResList(resList, false);
    }

    @Override
    public void toggleAutoReload() {
        // Cancelling clears resumed and interrupts the sleep, so the loop ends at once instead of
        // after up to 15 seconds.
        if (autoReloading) {
            // 実行中だったのでキャンセル
            resumed = false;
            autoReloading = false;
            reloadThread.interrupt();
        } else {
            // resumed must be true before the thread starts, or its while loop would exit
            // immediately.
            resumed = true;
            startAutoReload();
        }
        updateAutoReloadMenu();
    }

    private void updateAutoReloadMenu() {
        if (autoReloading) {
            // hideDialog while auto reload runs and dismissDialog otherwise. This is called after
            // every toggle and on resume.
            view.hideDialog();
        } else {
            view.dismissDialog();
        }
    }

    @Override
    public void jumpToBookmark() {
        ThreadStateEntity state = stateRepo.getState(subject.getKey());
        // Without stored state or with a bookmark of 0 or less, the view does not move.
        if (state == null) {
            return;
        }
        int mark = state.getBookmark();
        if (mark > 0) {
            model.setPage(mark);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // View Controls
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected void initView() {
        // The adapter type comes from the saved tree mode, so the first list is shown in the
        // user's last chosen layout.
        adapter = createAdapter(AppPreferences.getInstance().getResTreeStateCode());
        model.setAdapter(adapter);

        // 事前に追加済み state を取得
        if (favoriteRepo.isFavoriteThread(subject)) {
            model.showLoading();
        } else {
            model.hideLoading();
        }
        model.setTitle(subject.getTitle());
        saveHistoryDelayed();
        fetchReactions(true);
    }

    @Override
    public void saveThreadState(int topRes, int readmark, int scroll) {
        // Positions are only saved while every reply is shown, which matches
        // restoreScrollPosition, so it only ever restores positions saved under filter 0.
        if (filterState != 0) {
            // ALL 以外だったら保存しない。
            Logger.debug("filter state is not 'ALL'. thread state do not save.");
            return;
        }
        Logger.verbosef("topResPos=%d readmarkPos=%d scroll=%d", topRes, readmark, scroll);
        ThreadStateEntity state = stateRepo.getState(subject.getKey());
        if (state == null) {
            state = new ThreadStateEntity(subject.getKey());
        }
        state.setCurrentRes(topRes);
        state.setCurrentTopScroll(scroll);
        // The read mark arrives as a list position and is turned into the adapter's page position
        // before it is stored.
        state.setReadmarkResNo(adapter.getPagePosition(readmark));
        // Keeps the larger of the stored and loaded counts. For example, stored 120 and loaded 100
        // stay 120, so a shorter cached list never lowers it.
        state.setResCount(Math.max(state.getResCount(),
                (resList == null) ? 0 : resList.getResCount()));
        state.setUnreadCount(0);

        // キャッシュ保存
        stateRepo.saveState(state);
        // The adapter gets the same state object, so read marks update without reloading the list.
        adapter.setThreadState(state);

        // Announces the new state on the bus for any other subscribers.
        EventBus.getDefault().post(new ThreadStateUpdatedEvent(subject));
    }

    @Override
    public void loadThreadResList() {
        Logger.debug("loadThreadResList start");
        // Nothing is applied here. Rows reach the adapter only through the
        // ThreadResListLoadedEvent handler.
        threadRepo.loadThread(subject.getKey(), subject);
    }

    @Override
    public void showMessage(String text) {
        showWarning(text);
    }

    @Override
    public void showWarning(String msg) {
        // Messages are dropped while no view is attached, and empty ones are dropped too; the 404
        // branch relies on this to show nothing.
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        view.showMessage(msg);
    }

    @Override
    public void showError(String msg) {
        if (view == null) {
            return;
        }
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        view.showError(msg);
    }

    @Override
    public void loadThreadFromStorage() {
        threadRepo.loadThreadFromStorage(subject.getKey(), subject);
    }

    @Override
    public void openPostForm(String notice, boolean isImg) {
        // Posting is refused only when a header is stored and it is not live. A thread with no
        // stored header may be posted to.
        ThreadHeaderEntity header = stateRepo.getHeader(subject.getKey());
        if (header != null && !header.isLive()) {
            view.showError("このスレには書き込めません");
            return;
        }

        // The commenter record is looked up by the board's screen name. The reply count is 0 when
        // no list has loaded yet.
        ResCommenterEntity c = ServiceLocator.getInstance().getResCommenterStorage().getCommenter(subject.getBoard().getScreenName());
        int resCount = (resList != null) ? resList.getResCount() : 0;
        view.showReplyDialog(subject.getKey(), notice, subject, resCount, c, isImg);
    }

    @Override
    public void clearUnreadCount() {
        // The cleared unread count is written to the subject store, to favorites if present, to
        // history and to the state store, so list screens built from any of them agree.
        if (subject == null) {
            Logger.warn("Subject instance is null.");
            return;
        }
        subject.clearUnreadCount();
        threadSettingsRepo.saveSubject(subject);
        favoriteRepo.updateIfFavorite(subject);
        historyRepo.saveThreadEntity(subject);
        stateRepo.resetReadCount(subject.getKey());
    }

    @Override
    public void reloadThreadResList() {
        Logger.debug("reloadThreadResList start");
        model.setLoading(true);
        // Dropping resList and the stored state discards read positions and the written-reply
        // list, so the reload starts with no saved position.
        resList = null;
        stateRepo.removeState(subject.getKey());
        threadRepo.reloadThread(subject.getKey(), subject);
        fetchReactions(true);
    }

    @Override
    public void updateThreadResList() {
        Logger.debug("updateThreadResList");
        model.setLoading(true);
        // Sets loading first. Loading is cleared by the loaded or failure handlers, or by the
        // handler for the no-new-replies event.
        threadRepo.fetchThreadFirst(subject.getKey(), subject);
        fetchReactions(true);
    }

    @Override
    public void toggleFavorite() {
        Logger.verbose("toggleFavorite");
        // Only the store is changed here. Feedback comes from the FavoriteThreadAdded and Removed
        // handlers.
        if (favoriteRepo.isFavoriteThread(subject)) {
            favoriteRepo.removeFavorite(subject);
        } else {
            favoriteRepo.addFavorite(subject);
        }
    }

    /**
     * Also called every 15 seconds from the auto-reload thread and after a successful post.
     */
    public void updateDiffThreadList() {
        Logger.debug("updateDiffThreadList");
        model.setLoading(true);
        ThreadHeaderEntity header = stateRepo.getHeader(subject.getKey());
        // A stored header that is not live stops the update with an error and turns loading off,
        // because no fetch will follow to do it.
        if (header != null && !header.isLive()) {
            view.showError("このスレはこれ以上更新できません");
            model.setLoading(false);
        } else {
            updateThreadResList();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Others
    ////////////////////////////////////////////////////////////////////////////

    private void applyResList(ThreadResListEntity list, boolean isState) {
        // Filter calls made before any list exists end here and trigger a load.
        if (list == null) {
            Logger.debug("ThreadResListEntity is null. reload.");
            loadThreadResList();
            return;
        }
        resList = list;
        adapter.setThreadList(list);
        // 5 はキーワード絞り込み
        if (filterState == 5) {
            adapter.setFilterWord(filterKeyword);
        } else {
            adapter.setFilterMode(filterState);
        }
        // State is read fresh on each apply, so it reflects positions saved by saveThreadState.
        adapter.setThreadState(ServiceLocator.getInstance().getThreadStateStore().getState(subject.getKey()));
        // ID counts come from the list just stored in resList.
        adapter.setIdCounts(getIdCountMap());
        adapter.notifyDataSetChanged();

        // The filter and state are set before the position is restored, so scrolling uses the
        // final rows.
        restoreScrollPosition(isState);
    }

    public void restoreScrollPosition(boolean isState) {
        // Skipped under any filter, because saved positions are only taken with filter 0.
        if (filterState != 0) {
            // ALL 以外だったら復元しない。
            Logger.debug("filter state is not 'ALL'. thread state do not restore.");
            return;
        }
        ThreadStateEntity readState = stateRepo.getState(subject.getKey());
        if (readState == null) {
            Logger.info("restoreThreadState: readState is null");
            return;
        }
        if (isState) {
            // レス番ごとに位置合わせ
            int centerY = ConnectionChecker.getInstance().getDisplayMetrics().y / 2;
            model.setRange(readState.getReadmarkResNo(), centerY);
        } else {
            // スレッド全体状態のからポジション指定
            model.scrollToItem(readState.getCurrentRes(), readState.getCurrentTopScroll());
        }
    }

    /**
     * Each write record that already has a reply number marks that reply as written. A record
     * without one is bound to the first reply numbered above its last seen number for which
     * matchesRes is true. For example, with last seen 100 and a match at 103, the record stores
     * 103 and that reply is marked. The bindings are saved so later loads skip the search.
     */
    private void restoreThreadState(ThreadResListEntity threadResList) {
        if (threadResList == null) {
            return;
        }
        ThreadStateEntity readState = stateRepo.getState(subject.getKey());
        if (readState == null) {
            Logger.info("restoreThreadState: readState is null");
            return;
        }
        List<WriteHistoryEntity> stateList = readState.getWriteList();
        List<ThreadResEntity> resList = threadResList.getResList();
        if (stateList != null) {
            for (WriteHistoryEntity tmpState : stateList) {
                for (ThreadResEntity res : resList) {
                    // Break stops at the first matching reply, so a record marks at most one
                    // reply.
                    if (tmpState.getThreadResNo() != null) {
                        if (tmpState.getThreadResNo() == res.getNo()) {
                            res.setWritten(true);
                            break;
                        }
                    } else {
                        // 以前書き込み状態の紐付け
                        if (tmpState.getLastThreadResNo() < res.getNo()) {
                            if (tmpState.matchesRes(res)) {
                                tmpState.setThreadResNo(res.getNo());
                                res.setWritten(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        stateRepo.saveState(readState);
        // Reply links are built after the written flags, on the same list that the adapter will
        // receive.
        threadResList.linkReplies();
    }

    @Override
    public CustomScrollView.OnScrollDragListener createScrollListener(final ListView listView) {
        return new CustomScrollView.OnScrollDragListener() {
            @Override
            public void onProgressChanged(double yPercentage) {
                Logger.debug("yPercentage " + yPercentage);
                // Maps the drag fraction to a row. For example, 200 rows at 0.25 select row 50,
                // and the cast truncates toward zero.
                int pos = (int) (adapter.getCount() * yPercentage);
                listView.setSelection(pos);
            }
        };
    }

    @Override
    public void attachViews(ResDialogView view, ThreadResView model) {
        // Passes both views to the base class, which stores them in the view and model fields used
        // throughout.
        super.attach(view, model);
    }

    ///////////////////////////////////////////////////
    // Others
    ///////////////////////////////////////////////////

    @Override
    public String getFirstResBody() {
        ThreadResEntity entity = resList.getResList().get(0);
        // Returns an empty string when the first entry is null.
        if (entity == null) {
            return "";
        }
        return entity.getBodyText();
    }

    @Override
    public List<ThreadResEntity> getResults() {
        if (resList == null) {
            // A new empty list is returned while nothing is loaded, so callers never get null. The
            // same applies to getImageList and getIdCountMap below.
            return new ArrayList<ThreadResEntity>();
        }
        return resList.getResList();
    }

    @Override
    public List<String> getImageList() {
        if (resList == null) {
            return new ArrayList<String>();
        }
        return resList.getImageList();
    }

    @Override
    public Map<String, Integer> getIdCountMap() {
        if (resList == null) {
            return new HashMap<String, Integer>();
        }
        return resList.getIdCountMap();
    }

    /**
     * Builds "no name [mail] date ID:id" plus a line break and the body. HTML in the name is
     * turned into plain text, and the bracketed mail part is added only when it is not blank.
     */
    private String buildResText(ThreadResEntity entity) {
        StringBuilder b = new StringBuilder();
        b.append(entity.getNo()).append(" ")
                .append(Html.fromHtml(entity.getName()).toString());
        // メール欄がある場合のみ追加
        if (StringUtils.isNotBlank(entity.getMail())) {
            b.append(" [").append(entity.getMail()).append("]");
        }
        b.append(" ").append(entity.getPostedAt())
                .append(" ")
                .append("ID:").append(entity.getId())
                .append("\n")
                .append(entity.getBodyText());
        return b.toString();
    }

    /**
     * The force flag goes into the request. On success the returned tracker becomes the adapter's
     * highlighter and the rows are redrawn. Failures are only logged.
     */
    private void fetchReactions(boolean force) {
        ThreadReactionsUseCase.Request params = new ThreadReactionsUseCase.Request(
                subject.getBoardCode(), (int) subject.getId(), force);
        reactionGetter.setRequest(params);
        reactionGetter.setCallback(new RequestCallbacks.Callback<ThreadReactionsUseCase.Response>() {
            @Override
            public void onSuccess(ThreadReactionsUseCase.Response response) {
                Logger.info("<TRACK> Success to retrieve reactions.");
                ThreadTracker tracker = response.getModel();
                tracker.logAll();
                adapter.setResHighlighter(tracker);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                Logger.warn("<TRACK> Failed to retrieve reactions.");
            }
        });
        reactionGetter.execute();
    }

    /**
     * Sends the anchor with the type string. On success reactions are refetched with force so the
     * new one is highlighted.
     */
    private void postReaction(int anchor, String type) {
        ReactionPostUseCase.Request params = new ReactionPostUseCase.Request(
                subject.getBoardCode(), (int) subject.getId(), anchor, type);
        reactionPoster.setRequest(params);
        reactionPoster.setCallback(new RequestCallbacks.Callback<ReactionPostUseCase.Response>() {
            @Override
            public void onSuccess(ReactionPostUseCase.Response response) {
                Logger.info("<TRACK> Success to post reaction. " + anchor);
                fetchReactions(true);
            }

            @Override
            public void onError() {
                Logger.warn("<TRACK> Failed to post reaction." + anchor);
            }
        });
        reactionPoster.execute();
    }

    /**
     * The Handler is tied to the calling thread's looper, and the task runs 1000 ms later. The
     * title is checked when the task runs, so a title set by a load in the meantime still counts.
     */
    private void saveHistoryDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 1 秒遅れのタスク
                if (StringUtils.isBlank(subject.getTitle())) {
                    Logger.info("Thread title is blank. abort to save history. key=" + subject.getKey());
                    return;
                }
                historyRepo.addOpenedThread(subject);

            }
        }, 1000);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Others
    ////////////////////////////////////////////////////////////////////////////

    private void startAutoReload() {

        // A second start while the loop is running only logs, so at most one reload thread runs
        // from this method.
        if (autoReloading) {
            Logger.info("Auto reload is running.");
        } else {
            reloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info("Auto reload start.");
                    while (resumed) {
                        try {
                            // An interrupted sleep is only logged. The loop then checks resumed,
                            // which is how toggleAutoReload's cancel ends it.
                            TimeUnit.MILLISECONDS.sleep(15 * 1000);
                        } catch (InterruptedException ex) {
                            Logger.infoThrowable(ex, "autoreload Interrupted");
                        }
                        // resumed is checked again after the sleep, so a pause during the wait
                        // skips the final update.
                        if (resumed) {
                            Logger.info("Auto reload: update diff.");
                            updateDiffThreadList();
                        }
                    }
                    // Cleared by the thread itself when the loop ends after a pause, so the next
                    // toggle can start a new loop.
                    autoReloading = false;
                    Logger.info("Auto reload end.");
                }
            });
            autoReloading = true;
            reloadThread.start();
        }
    }

    /**
     * Updates the stored thread's status and sets its cached field to "1", or creates a new entity
     * from the subject and status when none is stored. Either way it is saved again.
     */
    private void saveThreadStatus(SubjectEntity subject, Const.ThreadStatus status) {
        ThreadRepository repository = ThreadRepository.getInstance();
        Thread5chEntity entity = repository.getThread(subject.getKey());
        if (entity != null) {
            entity.setStatus(status);
            entity.setCached("1");
        } else {
            entity = new Thread5chEntity(subject, status);
        }
        repository.saveThread(entity);
    }

    /**
     * Walks replies depth-first, with lv as the indent of each level. The tracking list is created
     * once per showResTree call and shared across every selected position, so an edge already
     * emitted under an earlier selection is skipped later.
     */
    private void collectReplyChain(ThreadParser parser,
                                   ThreadResEntity target,
                                   List<ThreadResEntity> entities,
                                   List<ResPair> tracking, int lv) {
        List<ThreadResEntity> replies = parser.selectResponses(resList, target.getAnchorNoList());
        for (ThreadResEntity res : replies) {
            // Edges are keyed by (parent number, reply number), so one reply can still appear
            // under different parents.
            ResPair anchor = new ResPair(target.getNo(), res.getNo());
            if (tracking.contains(anchor)) {
                Logger.info("circular reference. abort.");
                continue;
            }
            // Cloned so the indent set here does not change the shared entity in resList or other
            // copies in the tree.
            ThreadResEntity clone = res.clone();
            clone.setIndent(lv);
            entities.add(clone);
            tracking.add(anchor);

            // check infinite reference.
            List<Integer> anchors = res.getAnchorNoList();
            // Recursion stops when the reply has no anchors or anchors its own number. For
            // example, reply 7 with anchors [7] is added but not expanded.
            if (!AppUtil.isNullOrEmpty(anchors) && !anchors.contains(res.getNo())) {
                collectReplyChain(parser, res, entities, tracking, lv + 1);
            }
        }
    }

    /**
     * An edge from one reply number to another. Its equals, comparing both numbers, is what
     * tracking.contains relies on.
     */
    class ResPair {
        public final int from;
        public final int to;

        public ResPair(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean equals(Object obj) {
            ResPair other = (ResPair) obj;
            return (this.from == other.from && this.to == other.to);
        }
    }

    private void showCopyDialog(String text) {
        TextEditDialogFragment dialog = new TextEditDialogFragment();
        dialog.setInitialText(text);
        // The title is item 3 of the same array as the copy menu, the entry that opens this
        // dialog.
        dialog.setTitle(context.getResources().getStringArray(R.array.label_res_copy_dialog)[3]);
        dialog.setListener(new TextEditDialogFragment.TextEditListener() {
            @Override
            public void onSubmit(String text) {
                // The text as edited in the dialog is what gets copied, not the original body.
                AppUtil.copyToClipboard(text, context);
            }

            @Override
            public void onCancel() {
                Logger.debug("onCancel");
            }
        });
        view.showDialogFragment(dialog, "");
    }
}
