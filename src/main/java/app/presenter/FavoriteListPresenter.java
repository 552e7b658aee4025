/*
 * Shows the user's favorite threads as a list: each rebuild reads the favorites from storage,
 * applies read state, favorite flags and aborn rules, optionally filters by a search keyword, and
 * pushes the result into a binding adapter. Almost every user action and bus event ends in
 * reloadSubjects, which rebuilds the whole list rather than patching single rows. showBoards
 * starts a bulk refresh by recording the screen names of the favorites' distinct boards in
 * updatingBoards. Flagged responses carrying boardTag remove their board from that set, and the
 * loading indicator is cleared once it is empty. The constructor registers on the default EventBus
 * and destroy unregisters.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;

import app.adapter.BindingListAdapter;
import app.contract.BoardListView;
import app.di.StorageExecutor;
import app.manager.BoardThreadLoader;
import app.manager.FavoriteThreadStorage;
import app.manager.ServiceLocator;
import app.manager.ThreadStateStore;
import app.net.NamedThumbCleaner;
import app.net.WrappedFutureTask;
import app.parse.SubjectParser;
import app.response.AbornChangedEvent;
import app.response.FavoriteBoardRemovedEvent;
import app.response.FavoriteBoardAddedEvent;
import app.response.BoardFlaggedResponse;
import app.response.FavoriteModifiedEvent;
import app.response.PreferenceChangedEvent;
import app.response.SubjectListDatedResponse;
import app.response.ThreadStateUpdatedEvent;
import app.response.ThreadResListUpdatedEvent;
import app.settings.AppPreferences;
import app.view.BoardSubjectView;
import app.view.MenuActionView;
import app.view.SubjectListView;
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
 * お気に入りリストコントローラー
 */
public class FavoriteListPresenter extends BasePresenter<BoardSubjectView, SubjectListView> implements BoardListView {
    /**
     * Sent with each bulk fetch; both response handlers drop any response whose tag differs from
     * this one.
     */
    private static final String boardTag = "m";
    private final Context context;
    // アダプター
    private BindingListAdapter<SubjectEntity> adapter;
    // スレッド更新中の板
    private List<String> updatingBoards;
    /**
     * Filtering applies only while searching is true and this keyword is non-empty.
     */
    private String keyWord = null;
    private boolean searching = false;
    private FavoriteThreadStorage favoriteStore;
    private ThreadStateStore subjectCache;
    private BoardThreadLoader boardStore;

    /**
     * Stores come from the service locator; registering here pairs with the unregister in destroy.
     */
    public FavoriteListPresenter(Context context) {
        this.context = context;
        ServiceLocator locator = ServiceLocator.getInstance();
        this.favoriteStore = locator.getFavoriteThreadStorage();
        this.subjectCache = locator.getThreadStateStore();
        this.boardStore = locator.getBoardThreadLoader();
        EventBus.getDefault().register(this);
    }

    /**
     * State is cleared before reloading so updateList shows the unfiltered list; the empty-list
     * label then becomes the no-registered-threads message.
     */
    private void closeSearch() {
        searching = false;
        keyWord = null;
        reloadSubjects();
        model.setPosition(R.string.label_no_registration_thread);
    }

    /**
     * State is set before reloading because updateList reads searching and keyWord to decide
     * filtering; the empty-list label becomes the no-result message.
     */
    private void search(String word) {
        searching = true;
        keyWord = word;
        reloadSubjects();
        model.setPosition(R.string.label_no_result);
    }

    /**
     * Every later list update writes into this adapter, so it must exist before reloadSubjects
     * runs.
     */
    private void initAdapter() {
        Logger.debug("initAdapter");
        adapter = new BindingListAdapter<>();
        adapter.setBinder(new SubjectViewFactory(context));
        model.setAdapter(adapter);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void updateList(List<SubjectEntity> list) {
        // Example: searching is true and keyWord is "abc", so the list goes through
        // filterSubjects; if searching is true but keyWord is empty, the full list is shown.
        List<SubjectEntity> items =
                (searching && StringUtils.isNotEmpty(keyWord))
                        ? new SubjectParser().filterSubjects(list, keyWord)
                        : list;

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds from storage on each call: read states, state flags, favorite flags and aborn rules
     * are applied in turn, safe mode adds one more aborn pass, and the result is filtered and
     * shown.
     */
    private void reloadSubjects() {
        List<SubjectEntity> list = favoriteStore.getFavoriteList();
        subjectCache.applyStatesToSubjects(list);
        subjectCache.markStateFlags(list);
        favoriteStore.refreshFavoriteFlags(list);
        ServiceLocator.getInstance().getAbornManager().applyAbornToSubjects(list);
        if (AppPreferences.getInstance().isSafeMode()) {
            ServiceLocator.getInstance().getAbornManager().refreshSubjects(list);
        }
        updateList(list);
    }

    @Override
    public void loadBoards(BoardSubjectView setup,
                           SubjectListView model) {
        super.attach(setup, model);
    }

    /** Adds the thread to the favorites (SubjectView's add-favorite entry). */
    @Override
    public void showSubject(SubjectEntity entity) {
        favoriteStore.addFavorite(entity);
        reloadSubjects();
        showWarning(context.getString(R.string.msg_added_favorite));
    }

    @Override
    public void onFavoriteRemoved(SubjectEntity entity) {
        favoriteStore.removeFavorite(entity);
        reloadSubjects();
        showWarning(context.getString(R.string.msg_removed_favorite));
    }

    @Override
    public void showForm(String boardName, boolean newThread,
                         String threadKey, boolean withCookie, boolean cookieNeeded) {
        // The rule uses a fixed first argument of 5 with the given board, thread key and flags;
        // the reload makes it take effect at once.
        ServiceLocator.getInstance().getAbornManager().addAbornRule(5, boardName,
                threadKey, newThread, withCookie, cookieNeeded);
        reloadSubjects();
    }

    @Override
    public void setPage(int index) {
        // A missing row does nothing.
        SubjectEntity subject = adapter.getItem(index);
        if (subject == null) return;

        // An aborned thread is skipped unless it has been temporarily revealed by onSubjectOpened.
        if (!subject.isAbornTempRemove()) {
            if (subject.isThreadAbornEffective() || subject.isThreadWordAbornEffective())
                return;
        }

        if (AppPreferences.getInstance().isSafeMode()) {
            if (subject.isUnsafeThread()) return;
        }

        // スレッド既読状態
        Thread5chEntity thread5chEntity = ThreadRepository.getInstance().getThread(subject.getKey());
        // A thread counts as read only when the repository holds a record for its key and that
        // record reports live; a missing record counts as unread.
        boolean isReaded = thread5chEntity != null && thread5chEntity.isLive();
        view.showSubjectState(subject, isReaded);
    }

    @Override
    public void resume() {
        Logger.verbose("resume");
        // Only redraws existing rows; nothing is re-read from storage.
        refreshAdapter();
    }

    @Override
    public boolean isSelected(int index) {
        // Shows the row's item when one exists, and returns true whether or not it does.
        SubjectEntity subject = adapter.getItem(index);
        if (subject != null) model.showItem(subject);

        return true;
    }

    @Override
    public void showMessage(String query) {
        Logger.verbose("search " + query);
        // An empty query ends a running search and does nothing otherwise; a non-empty query
        // starts a new search or replaces the current one.
        if (StringUtils.isEmpty(query)) {
            if (searching) closeSearch();
        } else {
            search(query);
        }
    }

    @Override
    public void destroy() {
        Logger.verbose("destroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Asks the view to show the favorite-thread menu action; no data is reloaded here.
        view.showMenuAction(MenuActionView.MenuAction.FAV_THREAD);
    }

    @Override
    public void onSubjectSelected(SubjectEntity entity) {
        // Cached state for the key is dropped first, then files for that key under the dat
        // directory are cleaned in the background. Both listener callbacks are empty, so the
        // cleaner's result and failures are ignored, and the list reloads without waiting for it.
        subjectCache.removeState(entity.getKey());

        StorageExecutor executor = StorageExecutor.getInstance();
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
        // Lets setPage show this thread despite its aborn rule until onSubjectDelete resets the
        // mark.
        entity.setAbornTempRemove();
        reloadSubjects();
    }

    @Override
    public void hideLoading() {
        Logger.verbose("inactive");
        // The Handler is bound to the calling thread's Looper, and the search closes one second
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeSearch();
            }
        }, 1000);
    }

    @Override
    public void onSubjectEdit(SubjectEntity entity) {
        ServiceLocator.getInstance().getAbornManager().removeAbornThread(entity);
        reloadSubjects();

        showWarning(context.getString(R.string.msg_removed_aborn_thread));
    }

    @Override
    public void onSubjectDelete(SubjectEntity entity) {
        // Resetting the temporary reveal hides the newly aborned thread at once on reload.
        ServiceLocator.getInstance().getAbornManager().addAbornThread(entity);
        entity.resetAbornTempRemove();
        reloadSubjects();
        showWarning(context.getString(R.string.msg_added_aborn_thread));
    }

    @Override
    protected void initView() {
        // The adapter must exist before the first reload writes into it.
        initAdapter();
        reloadSubjects();
    }

    /**
     * Under EventBus naming, onEvent handlers run on the posting thread and onEventMainThread
     * handlers on the main thread.
     */
    public void onEvent(FavoriteBoardAddedEvent event) {
        Logger.info("onEvent: FavoriteBoardAdded");
        reloadSubjects();
    }

    public void onEventMainThread(ThreadResListUpdatedEvent event) {
        Logger.info("onEventMainThread: ThreadResListUpdated");
        ThreadResListEntity entity = event.getValue();
        if (entity != null) {
            SubjectEntity subject = entity.getSubject();
            // The event's count is written onto the response's subject before the list is rebuilt
            // from storage.
            subject.setResCount(event.getCount());

            reloadSubjects();
        } else {
            Logger.warn("onEvent: ThreadResListUpdated: response is null.");
        }
    }

    @Override
    public void showBoards() {
        Logger.logStart();
        // Returns early when there are no favorites or while an earlier bulk update still has
        // boards pending.
        List<SubjectEntity> threads = favoriteStore.getFavoriteThreads();
        if (threads.size() == 0) return;

        // スレッド一括更新中の場合は処理終了
        if (updatingBoards != null && updatingBoards.size() > 0) return;

        // Example: five favorite threads spread over two boards give two entries, updatingBoards
        // holds two screen names, and one fetch request covers both boards.
        List<BoardEntity> list = new SubjectParser().distinctBoards(threads);

        model.setLoading(true);
        updatingBoards = new ArrayList<>();
        for (BoardEntity board : list) {
            updatingBoards.add(board.getScreenName());
        }
        Logger.debugf("Target board count is %d", updatingBoards.size());
        boardStore.fetchBoards(boardTag, list);
    }

    public void onEvent(FavoriteBoardRemovedEvent event) {
        Logger.info("onEvent: FavoriteBoardRemoved");
        reloadSubjects();
    }

    public void onEvent(ThreadStateUpdatedEvent event) {
        Logger.info("onEvent: ThreadStateUpdated");
        reloadSubjects();
    }

    public void onEvent(BoardFlaggedResponse event) {
        // Each flagged response with the matching tag removes its board from the pending set; once
        // the set is empty, loading stops and completion is shown.
        if (!event.getTag().equals(boardTag)) return;
        Logger.info("onEventMainThread: SubjectListUpdateFailure ");
        if (event.isFlagged()) {
            BoardEntity board = event.getBoard();
            if (board != null) {
                updatingBoards.remove(board.getScreenName());
                Logger.infof("Update failure board is %s",
                        board.getScreenName());
            }
            if (updatingBoards.size() == 0) {
                model.setLoading(false);
                showWarning("更新が完了しました");
            }
        }
    }

    public void onEventMainThread(SubjectListDatedResponse event) {
        String tag = event.getKey();
        // Blank or foreign tags are ignored before any state changes.
        if (StringUtils.isBlank(tag)) return;
        if (!tag.equals(boardTag)) return;

        Logger.info("onEventMainThread: SubjectListUpdated ");
        if (event.isFlagged()) {
            SubjectListEntity subjects = event.getValue();
            BoardEntity board = event.getBoard();
            if (board != null) {
                updatingBoards.remove(board.getScreenName());
                Logger.infof("updated board is %s, size = %d",
                        board.getScreenName(), updatingBoards.size());
            }

            List<SubjectEntity> list = ServiceLocator.getInstance()
                    .getFavoriteThreadStorage().getFavoriteList();
            // Each stored favorite is matched by id against the fetched subject list, and matches
            // go to updateIfFavorite; a null subject list skips every entry.
            for (SubjectEntity json : list) {
                if (subjects == null) continue;
                SubjectEntity subject = subjects.getThread(json.getId());
                if (subject == null) continue;
                Logger.info("Fav thread updated. title=" + subject.getTitle() + " updated=" + subject.getUnreadCount());
                ServiceLocator.getInstance().getFavoriteThreadStorage().updateIfFavorite(subject);
            }
            // Example: with two boards pending, the first response leaves one and the second
            // empties the set, which turns loading off.
            if (updatingBoards.size() == 0) {
                model.setLoading(false);
                showWarning("更新が完了しました");
            }
        }

        // Runs for every response with the matching tag, flagged or not.
        reloadSubjects();
    }

    public void onEvent(FavoriteModifiedEvent event) {
        Logger.debug(String.format("onEventMainThread: FavoriteModified"));
        // Any favorite change triggers a full rebuild.
        reloadSubjects();
    }

    public void onEventMainThread(AbornChangedEvent event) {
        Logger.info("onEventMainThread: AbornChanged");
        // Aborn rules may have changed, so the list is rebuilt and filtered again.
        reloadSubjects();
    }

    public void onEventMainThread(PreferenceChangedEvent res) {
        Logger.debug(String.format("onEventMainThread: PreferenceChangeEvent"));
        // Preferences such as safe mode affect the rebuild, so the list is rebuilt.
        reloadSubjects();
    }
}
