/*
 * Drives a list of history-backed threads. Subclasses supply the rows, the bulk-update targets and
 * deletion, while this class owns the adapter, the search state and event handling. Nearly every
 * action and event ends in reloadSubjects, which rebuilds the rows from history with state,
 * favorite and aborn flags and then passes them through the search filter into the adapter. A bulk
 * update records the screen names of the distinct boards in updatingBoards and asks the board
 * thread loader to fetch them. Each result event removes its board, and loading ends when none
 * remain. initView must run first, because it creates the adapter.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;

import app.adapter.BindingListAdapter;
import app.contract.SubjectListView;
import app.di.StorageExecutor;
import app.manager.FavoriteThreadStorage;
import app.manager.HistoryStorage;
import app.manager.ServiceLocator;
import app.manager.ThreadStateStore;
import app.net.NamedThumbCleaner;
import app.net.WrappedFutureTask;
import app.parse.SubjectParser;
import app.response.AbornChangedEvent;
import app.response.BoardFlaggedResponse;
import app.response.HistoryChangedEvent;
import app.response.HistoryModifiedEvent;
import app.response.PreferenceChangedEvent;
import app.response.SubjectListDatedResponse;
import app.response.ThreadStateUpdatedEvent;
import app.response.ThreadResListUpdatedEvent;
import app.settings.AppPreferences;
import app.view.BoardSubjectView;
import app.view.SubjectItemsView;
import data.repository.ThreadRepository;
import net.rensania.android.R;
import net.rensania.android.data.entity.Thread5chEntity;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.SubjectListEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import ui.factory.SubjectViewFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for history-backed lists. loadHistory supplies the displayed rows, loadSubjects supplies
 * the threads to bulk-update, and removeHistoryEntry deletes one entry.
 */
public abstract class AbsHistoryThreadListPresenter extends BasePresenter<BoardSubjectView, SubjectItemsView> implements SubjectListView {
    /**
     * Tag sent with fetchBoards. Result events carrying any other tag are ignored.
     */
    private static final String boardTag = "n";

    private Context context;

    protected BindingListAdapter<SubjectEntity> adapter;
    protected FavoriteThreadStorage favoriteStore;
    protected HistoryStorage historyStore;
    protected ThreadStateStore historyCache;

    /**
     * Screen names of the boards still being fetched in the current bulk update. It is null until
     * the first clearCache, and a non-empty list stops a new update from starting.
     */
    private List<String> updatingBoards;
    private String searchQuery = null;
    private boolean searching = false;

    /**
     * Registers with the default EventBus. destroy() must unregister it, or the bus keeps this
     * presenter and its Context reachable.
     */
    protected AbsHistoryThreadListPresenter(Context context) {
        Logger.verbose("constructor");
        this.context = context;
        ServiceLocator.getInstance().getBoardThreadLoader();
        historyCache = ServiceLocator.getInstance().getThreadStateStore();
        historyStore = ServiceLocator.getInstance().getHistoryStorage();
        favoriteStore = ServiceLocator.getInstance().getFavoriteThreadStorage();
        EventBus.getDefault().register(this);
    }

    protected abstract List<SubjectEntity> loadSubjects();

    protected abstract List<SubjectEntity> loadHistory();

    /**
     * Every change ends here. The history is reloaded, then states, favorite flags and aborn flags
     * are applied. Unsafe flags are applied only in safe mode.
     */
    private void reloadSubjects() {
        // The history is loaded again from the subclass on every call rather than kept, so every
        // flag is recomputed from the stores' current contents.
        List<SubjectEntity> src = loadHistory();
        historyCache.applyStatesToSubjects(src);
        historyCache.markStateFlags(src);
        favoriteStore.refreshFavoriteFlags(src);
        ServiceLocator.getInstance().getAbornManager().applyAbornToSubjects(src);
        if (AppPreferences.getInstance().isSafeMode()) {
            ServiceLocator.getInstance().getAbornManager().refreshSubjects(src);
        }
        updateList(src);
    }

    /**
     * Clears the query before reloading so the full list returns, then switches the empty label.
     */
    private void resetSearch() {
        searching = false;
        searchQuery = null;
        reloadSubjects();
        // The string resource given here is the label for an empty list. After a reset, that is
        // the no-registration text.
        model.setPosition(R.string.label_no_registration_thread);
    }

    /**
     * The query must be set before reloading so updateList filters by it.
     */
    private void applySearch(String query) {
        searching = true;
        searchQuery = query;
        reloadSubjects();
        model.setPosition(R.string.label_no_result);
    }

    /**
     * Must run before any reload, because reloadSubjects and setPage use the adapter.
     */
    private void initAdapter() {
        adapter = new BindingListAdapter<>();
        adapter.setBinder(new SubjectViewFactory(context));
        model.setAdapter(adapter);
    }

    /**
     * A null or empty query passes the list through unchanged.
     */
    private void updateList(List<SubjectEntity> list) {
        // Both searching and a non-empty query are needed to filter. resetSearch clears both, and
        // applySearch sets both before it reloads.
        List<SubjectEntity> items =
                (searching && StringUtils.isNotEmpty(searchQuery))
                        ? new SubjectParser().filterSubjects(list, searchQuery)
                        : list;

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    protected abstract void removeHistoryEntry(SubjectEntity subject);

    @Override
    public void removeHistorySubject(SubjectEntity item) {
        Logger.verbose("removeHistorySubject");
        // The subclass deletes the entry before the reload, so the reloaded rows no longer contain
        // it. A warning then confirms the removal.
        removeHistoryEntry(item);
        reloadSubjects();
        showWarning("履歴から削除しました");
    }

    @Override
    public void onFavoriteRemoved(SubjectEntity item) {
        // The favorite store changes before the reload, so refreshFavoriteFlags recomputes the
        // flag on every row.
        favoriteStore.removeFavorite(item);
        reloadSubjects();
        showWarning(context.getString(R.string.msg_removed_favorite));
    }

    @Override
    public void showSubject(SubjectEntity item) {
        // Adds the item to the favorite store, reloads so its flag shows, and confirms with a
        // message.
        favoriteStore.addFavorite(item);
        reloadSubjects();
        showWarning(context.getString(R.string.msg_added_favorite));
    }

    @Override
    public void showForm(String boardName, boolean newThread,
                         String subjectKey, boolean withCookie, boolean cookieNeeded) {
        // Registers an aborn rule built from the board name, the subject key and the three flags.
        // The reload then applies it to the rows through applyAbornToSubjects.
        ServiceLocator.getInstance().getAbornManager().addAbornRule(5, boardName,
                subjectKey, newThread, withCookie, cookieNeeded);
        reloadSubjects();
    }

    @Override
    public void setPage(int index) {
        // Rows hit by thread or word aborn are skipped unless onSubjectOpened has exempted them,
        // and in safe mode unsafe rows are skipped too. Only a row that passes both checks reaches
        // showSubjectState.
        SubjectEntity item = adapter.getItem(index);
        if (item == null) return;

        if (!item.isAbornTempRemove()) {
            if (item.isThreadAbornEffective() || item.isThreadWordAbornEffective()) return;
        }

        if (AppPreferences.getInstance().isSafeMode()) {
            // Safe mode is read on every tap, so a preference change takes effect here without a
            // reload.
            if (item.isUnsafeThread()) return;
        }

        Thread5chEntity entity = ThreadRepository.getInstance().getThread(item.getKey());
        // A thread counts as read only when the repository has an entry for the key and that entry
        // is live.
        boolean isReaded = entity != null && entity.isLive();
        view.showSubjectState(item, isReaded);
    }

    @Override
    public void resume() {
        Logger.verbose("resume");
    }

    @Override
    public boolean isSelected(int index) {
        // Always returns true, also when there is no item at the index.
        SubjectEntity item = adapter.getItem(index);
        if (item != null) model.showItem(item);

        return true;
    }

    @Override
    public void showMessage(String query) {
        Logger.verbose("search " + query);
        // A null or empty query resets only while a search is active. Any other text runs the
        // search again on a fresh history load.
        if (StringUtils.isEmpty(query)) {
            if (searching) resetSearch();
        } else {
            applySearch(query);
        }
    }

    @Override
    public void destroy() {
        Logger.verbose("destroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSubjectSelected(SubjectEntity entity) {
        // Drops the cached state for the key before the reload, so the row no longer shows a
        // stored state.
        historyCache.removeState(entity.getKey());

        StorageExecutor executor = StorageExecutor.getInstance();
        // A NamedThumbCleaner for the thread key in the dat directory runs on the storage
        // executor. Both callbacks ignore the outcome, and the reload below does not wait for it.
        executor.submit(new WrappedFutureTask<>(
                new NamedThumbCleaner(AppUtil.getDatDir(context), entity.getKey()),
                new WrappedFutureTask.TaskListener<List<String>>() {
                    @Override
                    public void onSuccess(List<String> list) {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                }));

        reloadSubjects();
    }

    @Override
    public void onSubjectOpened(SubjectEntity entity) {
        // Exempts the row from aborn in setPage until onSubjectDelete resets it.
        entity.setAbornTempRemove();
        reloadSubjects();
    }

    @Override
    public void hideLoading() {
        Logger.verbose("inactive");
        // Uses the calling thread's Looper. resetSearch runs one second later, even with no search
        // open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSearch();
            }
        }, 1000);
    }

    @Override
    public void loadSubjectsFor(BoardSubjectView setup,
                                SubjectItemsView model) {
        super.attach(setup, model);
    }

    @Override
    public void onSubjectEdit(SubjectEntity entity) {
        // Reverses onSubjectDelete. The thread leaves the aborn list, the reload recomputes its
        // flags, and a message confirms the change.
        ServiceLocator.getInstance().getAbornManager().removeAbornThread(entity);
        reloadSubjects();

        showWarning(context.getString(R.string.msg_removed_aborn_thread));
    }

    @Override
    public void onSubjectDelete(SubjectEntity entity) {
        ServiceLocator.getInstance().getAbornManager().addAbornThread(entity);
        // Clears the exemption so the new aborn entry applies on this reload.
        entity.resetAbornTempRemove();
        reloadSubjects();
        showWarning(context.getString(R.string.msg_added_aborn_thread));
    }

    @Override
    protected void initView() {
        initAdapter();
        reloadSubjects();
    }

    /**
     * EventBus calls onEvent methods on the thread that posted the event, unlike the
     * onEventMainThread handlers.
     */
    public void onEvent(HistoryChangedEvent event) {
        Logger.info("onEvent: HistoryChanged");
        reloadSubjects();
    }

    public void onEventMainThread(ThreadResListUpdatedEvent event) {
        Logger.info("onEventMainThread: ThreadResListUpdated");
        // A null payload only logs a warning and leaves the list as it was.
        ThreadResListEntity entity = event.getValue();
        if (entity != null) {
            SubjectEntity subject = entity.getSubject();
            // Copies the new response count into the subject before reloading.
            subject.setResCount(event.getCount());

            reloadSubjects();
        } else {
            Logger.warn("onEvent: ThreadResListUpdated: response is null.");
        }
    }

    @Override
    public void clearCache() {
        Logger.logStart();
        List<SubjectEntity> src = loadSubjects();
        // With no threads to update, the method returns before the running-update check, so
        // loading is never switched on.
        if (src.size() == 0) return;

        // スレッド一括更新中の場合は処理終了
        if (updatingBoards != null && updatingBoards.size() > 0) return;

        // Each board is fetched once even if several history threads belong to it. For example,
        // five threads on two boards give two fetches and two names in updatingBoards.
        List<BoardEntity> list = new SubjectParser().distinctBoards(src);

        model.setLoading(true);
        // A fresh list replaces the finished one. Its size is the number of result events needed
        // to end loading.
        updatingBoards = new ArrayList<>();
        for (BoardEntity board : list) {
            updatingBoards.add(board.getScreenName());
        }
        Logger.debugf("Target board count is %d", updatingBoards.size());
        ServiceLocator.getInstance().getBoardThreadLoader()
                .fetchBoards(boardTag, list);
    }

    public void onEvent(ThreadStateUpdatedEvent event) {
        Logger.info("onEvent: ThreadStateUpdated");
        reloadSubjects();
    }

    public void onEvent(BoardFlaggedResponse event) {
        // A flagged failure removes its board too, so loading can still end.
        if (!event.getTag().equals(boardTag)) return;

        Logger.info("onEventMainThread: SubjectListUpdateFailure ");
        if (event.isFlagged()) {
            BoardEntity board = event.getBoard();
            if (board != null) {
                updatingBoards.remove(board.getScreenName());
                Logger.infof("Update failure board is %s",
                        board.getScreenName());
            }
            // Loading ends when this failure removes the last pending board, the same check the
            // success handler makes.
            if (updatingBoards.size() == 0) {
                model.setLoading(false);
                showWarning("更新が完了しました");
            }
        }
    }

    public void onEventMainThread(SubjectListDatedResponse event) {
        // For each history row whose id appears in the fetched list, the fetched subject is saved
        // to history. The reload runs even when the event is not flagged.
        if (!event.getKey().equals(boardTag)) return;

        Logger.info("onEventMainThread: SubjectListUpdated ");
        if (event.isFlagged()) {
            SubjectListEntity subjects = event.getValue();
            BoardEntity board = event.getBoard();
            if (board != null) {
                updatingBoards.remove(board.getScreenName());
                Logger.infof("updated board is %s, size = %d",
                        board.getScreenName(), updatingBoards.size());
            }

            List<SubjectEntity> list = loadHistory();
            for (SubjectEntity json : list) {
                // Rows are matched by thread id. History rows with no matching thread in the
                // fetched list stay as stored.
                SubjectEntity subject = subjects.getThread(json.getId());
                if (subject == null) continue;
                Logger.info("History thread updated. title=" + subject.getTitle() + " updated=" + subject.getUnreadCount());
                historyStore.saveThreadEntity(subject);
            }

            // Loading ends only after every board in the set has answered, either with success or
            // with a flagged failure.
            if (updatingBoards.size() == 0) {
                model.setLoading(false);
                showWarning("更新が完了しました");
            }
        }

        reloadSubjects();
    }

    /**
     * Aborn, preference and history-modified events all simply reload on the main thread.
     */
    public void onEventMainThread(AbornChangedEvent event) {
        Logger.info("onEventMainThread: AbornChanged");
        reloadSubjects();
    }

    public void onEventMainThread(PreferenceChangedEvent res) {
        Logger.debug(String.format("onEventMainThread: PreferenceChangeEvent"));
        reloadSubjects();
    }

    public void onEventMainThread(HistoryModifiedEvent event) {
        Logger.debug(String.format("onEventMainThread: HistoryModified"));
        reloadSubjects();
    }
}
