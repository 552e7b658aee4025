/*
 * Drives the thread list screen for one board. It asks BoardThreadLoader for the board's threads,
 * marks them with history, favorite, sort and aborn state, and writes them into a
 * BindingListAdapter, narrowed by a search keyword when one is active. Loading is event driven:
 * requests carry a key built from the class name and the board screen name, and the four handlers
 * for load results and failures drop events whose key differs. initView creates the adapter and
 * starts the first load, a SubjectListDatedResponse triggers one more load, and
 * SubjectListLoadedEvent stores the list and redraws it. A 404 starts a category refresh under
 * "BOARD_MOVED_AFTER_UPDATE", whose answer may swap in the board with a new subdomain.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.contract.BoardDetailView;
import app.manager.AbornManager;
import app.manager.BoardStateManager;
import app.manager.BoardThreadLoader;
import app.manager.CategoryManager;
import app.manager.FavoriteBoardStorage;
import app.manager.FavoriteThreadStorage;
import app.manager.ServiceLocator;
import app.manager.ThreadStateStore;
import app.adapter.BindingListAdapter;
import app.di.StorageExecutor;
import app.net.NamedThumbCleaner;
import app.net.WrappedFutureTask;
import app.parse.SubjectParser;
import app.response.AbornChangedEvent;
import app.response.BoardListUpdateFailureEvent;
import app.response.SubjectListLoadFailureEvent;
import app.response.FavoriteBoardRemovedEvent;
import app.response.FavoriteBoardAddedEvent;
import app.response.BoardFlaggedResponse;
import app.response.BoardListUpdatedEvent;
import app.response.NewThreadPostedEvent;
import app.response.BoardListNotUpdatedEvent;
import app.response.PreferenceChangedEvent;
import app.response.FavoriteThreadAddedEvent;
import app.response.FavoriteThreadRemovedEvent;
import app.response.SubjectListDatedResponse;
import app.response.SubjectListLoadedEvent;
import app.response.ThreadStateUpdatedEvent;
import app.response.ThreadResListUpdatedEvent;
import app.settings.AppPreferences;
import app.sort.SortTypes;
import app.sort.SubjectSorter;
import app.view.BoardSubjectView;
import app.view.SubjectDetailView;
import ui.factory.SubjectViewFactory;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * スレッド一覧画面を担当するプレゼンター。
 * 板スレッド一覧の取得・表示・ソート・検索・あぼーんなどを管理する
 */
public class SubjectListPresenter extends BasePresenter<BoardSubjectView, SubjectDetailView>
        implements BoardDetailView {

    /** コンテキスト */
    private Context context;

    /** 板エントリ */
    private BoardEntity board;

    /** 板の情報を取得・保存するストレージ */
    private CategoryManager boardStore;

    /** スレッド記録を読み書きするストレージ */
    private ThreadStateStore threadHistoryStore;

    /** 板の状態を保存するストレージ */
    private BoardStateManager favoriteStore;

    /** スレッドお気に入りの保存担当 */
    private FavoriteThreadStorage subjectFavoriteStore;

    /** スレッド一覧の表示用 */
    protected List<SubjectEntity> subjects;

    /** 板スレッド一覧の取得を担当するストレージ */
    private BoardThreadLoader threadRepository;

    /** スレッドの表示用アダプター */
    private BindingListAdapter<SubjectEntity> subjectAdapter;

    /** スレッド検索を行っている最中か */
    private boolean searching = false;

    /** 検索をかけた時に使用したキーワード */
    private String searchKeyword = null;

    /** スレッド一覧の更新後、一覧の反映時に読み込み表示を閉じるか */
    private boolean needsReload = false;

    /** 板スレッドの並び替え担当 */
    private SubjectSorter sorter;

    /**
     * 板スレッド一覧のプレゼンター初期化
     * @param c コンテキスト
     * @param board 表示すべき板の情報
     */
    public SubjectListPresenter(Context c, BoardEntity board) {
        // Every store field is filled before the EventBus registration at the end, because any
        // handler may run once registered. The adapter and model, however, only exist after attach
        // and initView.
        this.context = c;
        this.board = board;
        // ストレージの初期化とイベントの登録を行う
        boardStore = ServiceLocator.getInstance().getCategoryManager();
        threadRepository = ServiceLocator.getInstance().getBoardThreadLoader();
        threadHistoryStore = ServiceLocator.getInstance().getThreadStateStore();
        favoriteStore = ServiceLocator.getInstance().getBoardStateManager();
        subjectFavoriteStore = ServiceLocator.getInstance().getFavoriteThreadStorage();
        ServiceLocator.getInstance().getFavoriteBoardStorage();
        ServiceLocator.getInstance().getHistoryStorage();
        // 並び替えオプションの取得
        sorter = SortTypes.sorterOf(
                AppPreferences.getInstance().getSubjectSortState());
        // イベントの登録
        EventBus.getDefault().register(this);
    }

    /**
     * 板スレッド一覧のリロードを行う
     */
    private void reloadThreads() {
        // Shows the loading display, then asks the loader to refresh the whole BoardEntity under
        // this presenter's event key. The answer comes back through the keyed handlers below.
        model.setLoading(true);
        threadRepository.refreshBoard(getEventKey(), board);
    }

    /**
     * 検索を解除し、スレッドが無い場合の表示を設定する
     */
    private void showNoThread() {
        // Clearing both the flag and the keyword makes refreshAdapter skip filtering.
        searching = false;
        searchKeyword = null;
        refreshSubjects();
        model.setPosition(R.string.label_no_thread);
    }

    /**
     * キーワードで絞り込み、一致するスレが無い場合の表示を設定する
     * @param keyword 検索時に使用したキーワード
     */
    private void showNoResult(String keyword) {
        // 検索キーワードを保持し、検索中にする
        searchKeyword = keyword;
        searching = true;
        // refreshSubjects runs the full marking pass again, and refreshAdapter then filters by the
        // keyword just stored.
        refreshSubjects();
        model.setPosition(R.string.label_no_result);
    }

    /**
     * スレッドレスポンスのイベント用キーを取得する
     * @return スレッド一覧を取得するためのキー
     */
    private String getEventKey() {
        // For a board whose screen name is "news", the key is "SubjectListPresenter-news".
        // getSimpleName uses the runtime class, so a subclass gets a different key, while two
        // presenters of this class on the same board share one.
        return String.format("%s-%s", this.getClass().getSimpleName(), board.getScreenName());
    }

    /**
     * 板スレッド一覧の取得を行う
     * @param forceUpdate 強制的にリロードを行うか
     */
    private void requestThreads(boolean forceUpdate) {
        // forceUpdate is passed straight through; initView and the dated-response handler both
        // pass true.
        threadRepository.loadBoard(getEventKey(), board.getScreenName(), forceUpdate);
    }

    /**
     * アダプターの内容をリフレッシュする
     * @param subjects スレッド一覧
     */
    private void refreshAdapter(List<SubjectEntity> subjects) {
        // Before initView there is no adapter. Work done on the subjects field by events that
        // arrive early stays in the field and shows at the first refresh after the adapter exists.
        if (subjectAdapter == null) {
            return;
        }
        // The parameter shadows the field of the same name. The filtered result replaces only the
        // parameter, so the field still refers to the list passed in, and a later refresh with no
        // keyword shows it unfiltered.
        if (searching && StringUtils.isNotEmpty(searchKeyword)) {
            // スレ検索をかけている場合は、絞り込みを行う
            subjects = new SubjectParser().filterSubjects(subjects, searchKeyword);
        }
        subjectAdapter.setItems(subjects);
        subjectAdapter.notifyDataSetChanged();
    }

    /**
     * スレ一覧を並び替える
     * @param subjects 並び替え未完了のスレ一覧
     * @return 並び替え済みのスレ一覧
     */
    protected List<SubjectEntity> sortSubjects(List<SubjectEntity> subjects) {
        // The order comes from whichever sorter the constructor or setPosition last chose.
        return sorter.sort(subjects);
    }

    /**
     * スレッド一覧を画面に表示する際に履歴・お気に入り状態を追加する
     */
    protected void refreshSubjects() {
        // Redraws in the current order without sorting again; only setPosition and a flagged load
        // pass true.
        refreshSubjects(false);
    }

    /**
     * スレッド一覧を画面に表示する際に履歴・お気に入り状態を追加する
     * @param sorted スレッド一覧をソートする
     */
    protected void refreshSubjects(boolean sorted) {
        // スレッドの履歴情報の更新
        threadHistoryStore.applyStatesToSubjects(subjects);
        // History state and flags are written onto the entities in place. When sorting is
        // requested, its result replaces the field, so the sorted order also holds for later
        // unsorted refreshes.
        threadHistoryStore.markStateFlags(subjects);
        // お気に入り情報の更新
        subjectFavoriteStore.refreshFavoriteFlags(subjects);
        // 並び替えを行う
        if (sorted) {
            subjects = sortSubjects(subjects);
        }
        AbornManager abornManager = ServiceLocator.getInstance().getAbornManager();
        // あぼーん情報の反映
        abornManager.applyAbornToSubjects(subjects);
        // セーフモード時のスレッドあぼーん追加処理
        if (AppPreferences.getInstance().isSafeMode()) {
            // In safe mode the manager makes a second pass over the same list after the normal
            // aborn step.
            abornManager.refreshSubjects(subjects);
        }
        // アダプターの更新
        refreshAdapter(subjects);
        // needsReload is set only by SubjectListDatedResponse. The first refresh after that
        // response closes the loading display and resets the flag, so later refreshes leave the
        // display alone.
        if (needsReload) {
            // 一覧の更新後であれば読み込み表示を閉じる
            model.setLoading(false);
            needsReload = false;
        }
    }

    @Override
    public void loadPosts(BoardSubjectView view, SubjectDetailView model) {
        super.attach(view, model);
    }

    /**
     * 板を表示する
     * @param board 表示させる板の情報
     */
    @Override
    public void showBoardDetail(BoardEntity board) {
        if (board == null) {
            return;
        }
        view.showBoard(board);
    }

    /**
     * スレッド一覧を再取得する
     */
    @Override
    public void clearDetail() {
        Logger.verbose("updateSubjects " + board.getName());
        reloadThreads();
    }

    /**
     * スレッドの並び替え方法を変更する
     * @param id 並び替え方法のID
     */
    @Override
    public void setPosition(int id) {
        // 並び順を変更し、それに合わせてスレッド一覧を並び替え
        AppPreferences.getInstance().setSubjectSortState(id);
        // The id is saved before the sorter is rebuilt, so a presenter constructed later starts
        // with this order. The list is then sorted at once and the loading display closed, with no
        // network request.
        sorter = SortTypes.sorterOf(id);
        refreshSubjects(true);
        model.setLoading(false);
    }

    /**
     * スレッドのお気に入り登録を解除する
     * @param boardSubjectEntity 表示中のスレッドエントリ
     */
    @Override
    public void onFavoriteRemoved(SubjectEntity boardSubjectEntity) {
        // ストレージのお気に入りから削除し、メッセージを表示する
        subjectFavoriteStore.removeFavorite(boardSubjectEntity);
        showNotice(context.getString(R.string.msg_removed_favorite));
    }

    /**
     * あぼーん条件を追加し、スレッド一覧を更新する
     * @param name 条件の文字列
     * @param nameChecked 条件のフラグ
     * @param mail 条件の文字列
     * @param mailChecked 条件のフラグ
     * @param saveValues 条件のフラグ
     */
    @Override
    public void showForm(String name, boolean nameChecked, String mail, boolean mailChecked, boolean saveValues) {
        // あぼーん条件の追加
        ServiceLocator.getInstance().getAbornManager().addAbornRule(5, name, mail, nameChecked, mailChecked, saveValues);
        // Redraws right away so the new rule applies to the threads already loaded, without a
        // network reload.
        refreshSubjects();
    }

    /**
     * スレッドをタップされた時の処理を行う
     * @param position 位置番号
     */
    @Override
    public void setPage(int position) {
        // subjectAdapter is used without a null check, so this relies on initView having run.
        SubjectEntity subjectOpen = subjectAdapter.getItem(position);
        // A thread stays closed while isThreadWordAbornEffective or isThreadAbornEffective holds
        // and isAbornTempRemove does not, and in safe mode while it is flagged unsafe. For
        // example, a thread with isThreadAbornEffective true opens only after onSubjectOpened has
        // set the temporary removal.
        if (subjectOpen == null) {
            return;
        }
        // あぼーん対象のスレッドは開かない
        if (!subjectOpen.isAbornTempRemove() && (subjectOpen.isThreadWordAbornEffective() || subjectOpen.isThreadAbornEffective())) {
            return;
        }
        // セーフモード状態で非表示となるスレッドは開かない
        if (AppPreferences.getInstance().isSafeMode()
                && subjectOpen.isUnsafeThread()) {
            return;
        }
        view.showSubjectState(subjectOpen, true);
    }

    /**
     * スレッドが長押しされた時の処理を行う
     * @param position 位置番号
     * @return 長押しを処理したか
     */
    @Override
    public boolean isSelected(int position) {
        SubjectEntity subject = subjectAdapter.getItem(position);
        if (subject != null) {
            model.showSubject(subject);
        }
        // Reports the long press as handled even when no subject is found at the position.
        return true;
    }

    /**
     * 板スレッド一覧からスレッドを検索する
     * @param searchText 検索文字列
     */
    @Override
    public void showMessage(String searchText) {
        Logger.verbose("search " + searchText);
        // An empty string only clears an active search. A non-empty one filters again from the
        // full list, so a shorter keyword can widen the result.
        if (StringUtils.isEmpty(searchText)) {
            if (searching) {
                // 空文字の場合、検索を解除する
                showNoThread();
            }
        } else {
            // 渡されたキーワードで絞り込み
            showNoResult(searchText);
        }
    }

    @Override
    public void showTitle(String title) {
        view.showTitle(title);
    }

    /**
     * プレゼンターの終了処理
     */
    @Override
    public void destroy() {
        // Pairs with the registration in the constructor; a 1000 ms task posted by hideLoading is
        // not cancelled here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBoardSelected(BoardEntity board) {
        view.showBoardDetails(board);
    }

    /**
     * スレッド情報の削除を行う
     * @param sub 表示しているスレッド
     */
    @Override
    public void onSubjectSelected(SubjectEntity sub) {
        // The state is removed at once. NamedThumbCleaner runs on StorageExecutor with listeners
        // that ignore both outcomes, and refreshSubjects does not wait for it.
        threadHistoryStore.removeState(sub.getKey());
        StorageExecutor.getInstance().submit(new WrappedFutureTask<List<String>>(
                new NamedThumbCleaner(AppUtil.getDatDir(context), sub.getKey()),
                new WrappedFutureTask.TaskListener<List<String>>() {
                    @Override
                    public void onFailure(int code, String message) {
                    }

                    @Override
                    public void onSuccess(List<String> result) {
                    }
                }));
        refreshSubjects();
    }

    /**
     * スレッドのあぼーんを一時的に解除する
     * @param subjectOpen 対象のスレッド
     */
    @Override
    public void onSubjectOpened(SubjectEntity subjectOpen) {
        // The temporary removal is set on the entity itself, so setPage lets this thread open
        // until onSubjectDelete resets it.
        subjectOpen.setAbornTempRemove();
        refreshSubjects();
    }

    /**
     * 非アクティブになった後、少し遅れて検索状態を解除する
     */
    @Override
    public void hideLoading() {
        // Resets the search about 1000 ms later on the thread that created the Handler;
        // showNoThread also runs refreshSubjects again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNoThread();
            }
        }, 1000L);
    }

    /**
     * あぼーんされたスレッドの救済
     * @param newSubject あぼーんを解除するスレッド
     */
    @Override
    public void onSubjectEdit(SubjectEntity newSubject) {
        ServiceLocator.getInstance().getAbornManager().removeAbornThread(newSubject);
        refreshSubjects();
        showNotice(context.getString(R.string.msg_removed_aborn_thread));
    }

    /**
     * 板お気に入り状態の切り替えを行う
     */
    @Override
    public void reloadDetail() {
        FavoriteBoardStorage boardFavoriteStorage = ServiceLocator.getInstance()
                .getFavoriteBoardStorage();
        // No notice is shown here. The FavoriteBoardAddedEvent and FavoriteBoardRemovedEvent
        // handlers below show one for this board when such events arrive.
        if (boardFavoriteStorage.isFavorite(board)) {
            boardFavoriteStorage.removeFavorite(board);
        } else {
            boardFavoriteStorage.addFavorite(board);
        }
    }

    /**
     * スレッドをあぼーんする
     * @param sub あぼーん対象のスレッド
     */
    @Override
    public void onSubjectDelete(SubjectEntity sub) {
        ServiceLocator.getInstance().getAbornManager().addAbornThread(sub);
        // The reset clears any earlier temporary removal, so the new aborn takes effect at once,
        // both in the redraw and in setPage.
        sub.resetAbornTempRemove();
        refreshSubjects();
        showNotice(context.getString(R.string.msg_added_aborn_thread));
    }

    /**
     * 画面の初期化を行う
     */
    @Override
    protected void initView() {
        // 現在の並び替え方法を渡す
        model.setPage(sorter.getId());
        FavoriteBoardStorage boardFavoriteStore = ServiceLocator.getInstance().getFavoriteBoardStorage();
        // お気に入り状態を表示に反映する
        if (boardFavoriteStore.isFavorite(board)) {
            model.refreshList();
        } else {
            model.hideLoading();
        }
        // The adapter must exist before requestThreads, because a load result ends in
        // refreshAdapter, which ignores results while the adapter is null.
        initAdapter();
        // スレッド一覧を読み込みにいく
        requestThreads(true);
    }

    /**
     * スレ一覧の更新時に適切なデータかどうかを判別し、一覧の更新を行う
     * @param event スレッドイベント
     */
    public void onEvent(SubjectListDatedResponse event) {
        Logger.info("onEvent: SubjectListUpdated " + board.getName());
        // With the key "SubjectListPresenter-news", a response tagged for another board or another
        // presenter class is logged and dropped.
        if (!isEventKeyMatch(event.getKey())) {
            Logger.info("EventKey is not match.");
            return;
        }
        // 板の更新日時を記録
        favoriteStore.updateAccessDate(board.getScreenName(), event.getDate());
        // スレッドキーを保存
        ServiceLocator.getInstance().getRecentFetchKeyStorage().addKeys(event.getValue().getThreadKeys());
        // The list is requested again with force on. needsReload lets the refresh that follows the
        // next SubjectListLoadedEvent close the loading display.
        needsReload = true;
        requestThreads(true);
        SubjectDetailView detail = model;
        // A null model skips only the loading reset; the store updates and the new request above
        // have already run.
        if (detail == null) {
            return;
        }
        detail.setLoading(false);
    }

    /**
     * 板一覧の更新後、板の移転を確認する
     *
     * @param response 板一覧更新イベント
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(BoardListUpdatedEvent response) {
        // The key matches the one passed to updateCategoriesForced in the 404 branch below;
        // updates under other keys are ignored here.
        if (response.getKey() != null && response.getKey().equals(
                "BOARD_MOVED_AFTER_UPDATE")) {
            model.setLoading(false);
            BoardEntity currentBoard = board;
            BoardEntity newBoard = boardStore.getBoard(currentBoard.getScreenName());
            Logger.infof(
                    "onEvent: BoardListUpdated old board domain is [%s]. new board domain is [%s]",
                    currentBoard.getSubDomain(),
                    newBoard == null ? "null" : newBoard.getSubDomain());
            // The new board is looked up by the old screen name. A null result or the same
            // subdomain counts as no move and only warns. A change, such as subdomain "a" becoming
            // "b", replaces the board field and reloads from it.
            if (newBoard != null && !currentBoard.getSubDomain().equals(newBoard.getSubDomain())) {
                Logger.info("onEvent: BoardListUpdated new board's subdomain is " + newBoard.getSubDomain());
                board = newBoard;
                reloadThreads();
            } else {
                showWarning("板の移転はありませんでした。時間をおいてスレ一覧を更新してみてください");
            }
        }
    }

    /**
     * スレッドをお気に入りに追加する
     * @param boardSubjectEntity 追加したいスレッド
     */
    @Override
    public void showSubject(SubjectEntity boardSubjectEntity) {
        subjectFavoriteStore.addFavorite(boardSubjectEntity);
        showNotice(context.getString(R.string.msg_added_favorite));
    }

    /**
     * リスト(ListView)を初期化させる
     */
    protected void initAdapter() {
        // The factory gets hideBoardName before it is bound, and the adapter goes to the model
        // empty until refreshAdapter fills it.
        subjectAdapter = new BindingListAdapter<>();
        SubjectViewFactory factory = new SubjectViewFactory(context);
        factory.hideBoardName();
        subjectAdapter.setBinder(factory);
        model.setAdapter(subjectAdapter);
    }

    /**
     * 渡されたイベントキーが適切かチェックする
     * @param eventKey イベント発行時に渡されたキー
     * @return イベントキーが一致しているか
     */
    protected boolean isEventKeyMatch(String eventKey) {
        // The key is rebuilt from the current board field at every check.
        return eventKey.equals(getEventKey());
    }

    /**
     * スレ一覧の更新に失敗した場合に、エラーを表示する
     * @param response エラーイベント
     */
    @SuppressWarnings("unused")
    public void onEvent(BoardFlaggedResponse response) {
        Logger.warnf("onEvent: SubjectListUpdateFailure code=%d msg=%s key=%s", response.getCode(), response.getMessage(), response.getTag());
        if (!isEventKeyMatch(response.getTag())) {
            Logger.info("EventKey is not match.");
            return;
        }
        SubjectDetailView detail = model;
        if (detail == null) {
            return;
        }
        detail.setLoading(false);
        int code = response.getCode();
        // A 404 is taken as a possible board move. The category list is refreshed under the key
        // "BOARD_MOVED_AFTER_UPDATE", and the result returns through the BoardListUpdatedEvent
        // or BoardListNotUpdatedEvent handler with that key. Loading is turned off and then on again, so
        // the indicator stays up during the check.
        if (code == 404) {
            model.setLoading(true);
            showWarning("板移転かもしれません。板更新とスレの再取得を行います");
            // 板移転の可能性があるので、板一覧の更新を行う
            boardStore.updateCategoriesForced("BOARD_MOVED_AFTER_UPDATE", true);
        } else if (code > 200) {
            // A 503, for example, shows the message ending in "HTTPコード: 503"; any code of 200 or
            // below, including 0, gets the plain message.
            showWarning("スレッド一覧が更新できませんでした\n\nHTTPコード: " + code);
        } else {
            showWarning("スレッド一覧が更新できませんでした");
        }
    }

    /**
     * 板一覧を更新したが、更新が無かった場合の処理を行う
     *
     * @param response イベント
     */
    @SuppressWarnings({"unused"})
    public void onEventMainThread(BoardListNotUpdatedEvent response) {
        Logger.debug("onEvent: BoardListNotUpdated");
        // Unlike the failure handler, this one does not check the key, so it reacts to any board
        // list refresh that reports no change.
        model.setLoading(false);
        showWarning("板更新しましたが更新がありませんでした");
    }

    /**
     * 板一覧を更新したが、エラーが発生した場合の処理を行う
     *
     * @param response エラー発生
     */
    @SuppressWarnings({"unused"})
    public void onEventMainThread(BoardListUpdateFailureEvent response) {
        Logger.debug("onEvent: BoardListUpdateFailure");
        // Returns for any tag other than the one used by the 404 check.
        if (!response.getTag().equals("BOARD_MOVED_AFTER_UPDATE")) {
            return;
        }
        model.setLoading(false);
        showWarning("板更新でエラーが発生しました");
    }

    /**
     * スレッド一覧の読み込みが終了した場合の処理を行う
     * @param response スレッドイベント
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SubjectListLoadedEvent response) {
        Logger.info("onEventMainThread: SubjectListLoaded");
        if (!isEventKeyMatch(response.getKey())) {
            Logger.info("EventKey is not match.");
            return;
        }
        // The field takes the new list, and refreshSubjects sorts it only when the response is
        // flagged; otherwise the loader's order is kept.
        subjects = response.getValue().getThreads();
        model.showLoading();
        refreshSubjects(response.isFlagged());
    }

    /**
     * スレッド一覧の読み込みが失敗した場合の処理を行う
     * @param response エラーイベント
     */
    @SuppressWarnings("unused")
    public void onEvent(SubjectListLoadFailureEvent response) {
        Logger.infof("onEvent: SubjectListLoadFailure code=%d msg=%s key=%s", response.getCode(), response.getMessage(), response.getTag());
        if (!isEventKeyMatch(response.getTag())) {
            Logger.info("EventKey is not match.");
            return;
        }
        // A load failure leads to a refresh of the whole board through refreshBoard under the same
        // key.
        reloadThreads();
    }

    /**
     * スレッドの情報更新に反応し、入っている情報を更新する
     * @param subjectResponse スレッドイベント
     */
    @SuppressWarnings("unused")
    public void onEvent(ThreadStateUpdatedEvent subjectResponse) {
        Logger.infof("onEvent: ThreadStateUpdated board=%s",
                subjectResponse.getValue()
        );
        // 板コード取得
        String boardCode  = subjectResponse.getValue().getBoardCode();
        // 表示中の板か確認
        if (!TextUtils.isEmpty(boardCode) &&
                boardCode.equals(board.getScreenName())) {
            // Redraws only when the event's board code equals this board's screen name; an empty
            // code or another board falls through to the warning log.
            refreshSubjects();
            return;
        }
        Logger.warnf("onEvent: ThreadStateUpdated null board=%s",
                subjectResponse.getValue()
        );
    }

    /**
     * あぼーん設定が変更された場合に一覧を更新する
     * @param response あぼーん更新イベント
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AbornChangedEvent response) {
        Logger.info("onEventMainThread: AbornChanged");
        // Redraws from the subjects already held, on the main thread; no network reload happens.
        refreshSubjects();
    }

    /**
     * 設定が変更された場合に一覧を更新する
     * @param response 設定値更新イベント
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PreferenceChangedEvent response) {
        Logger.debug("onEventMainThread: PreferenceChangeEvent");
        refreshSubjects();
    }

    /**
     * スレッド新規作成後にスレッド一覧を更新する
     * @param response イベント
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(NewThreadPostedEvent response) {
        Logger.debug("onEventMainThread: NewThreadPosted");
        // Reloads from the loader instead of only redrawing, so the posted thread can appear in
        // the list.
        reloadThreads();
    }

    /**
     * スレッドのレス一覧が更新された時に、レス数をスレッドに反映する
     * @param event スレッドレスポンスイベント
     */
    @SuppressWarnings("unused")
    public void onEvent(ThreadResListUpdatedEvent event) {
        Logger.info("onEvent: ThreadResListUpdated");
        ThreadResListEntity resList = event.getValue();
        if (resList == null) {
            Logger.warn("onEvent: ThreadResListUpdated: response is null.");
            return;
        }
        // アイテム更新を行う
        SubjectEntity subject = resList.getSubject();
        // The count is written straight into the event's SubjectEntity and no refresh runs. It
        // shows in this list only if that entity is one held in subjects, at the next redraw.
        subject.setResCount(event.getCount());
    }

    /**
     * 表示中の板がお気に入りに追加された場合にメッセージを表示する
     * @param boardAdded 取得対象の板
     */
    @SuppressWarnings("unused")
    public void onEvent(FavoriteBoardAddedEvent boardAdded) {
        Logger.info("onEvent: FavoriteBoardAdded");
        BoardEntity data = boardAdded.getValue();
        String key = data.getScreenName();
        // Compared by screen name, so the notice appears only for the board on this screen.
        if (board.getScreenName().equals(key)) {
            showNotice(context.getString(R.string.msg_added_favorite));
        }
    }

    /**
     * 表示中の板がお気に入りから削除された場合にメッセージを表示する
     * @param response イベント
     */
    @SuppressWarnings("unused")
    public void onEvent(FavoriteBoardRemovedEvent response) {
        Logger.info("onEvent: FavoriteBoardRemoved");
        BoardEntity data = response.getValue();
        String key = data.getScreenName();
        if (board.getScreenName().equals(key)) {
            showNotice(context.getString(R.string.msg_removed_favorite));
        }
    }

    /**
     * 表示中の板のスレッドがお気に入りに追加された場合に一覧を更新する
     * @param response スレッドエントリー
     */
    @SuppressWarnings("unused")
    public void onEvent(FavoriteThreadAddedEvent response) {
        Logger.info("onEvent: FavoriteThreadAdded");
        SubjectEntity data = response.getValue();
        BoardEntity boardEntity = data.getBoard();
        if (boardEntity == null) {
            return;
        }
        // Threads of other boards, or with no board, change nothing here.
        if (board != null && board.getScreenName().equals(boardEntity.getScreenName())) {
            showNotice(context.getString(R.string.msg_added_favorite));
            refreshSubjects();
        }
    }

    /**
     * 表示中の板のスレッドがお気に入りから削除された時に更新
     * @param response イベント
     */
    @SuppressWarnings("unused")
    public void onEvent(FavoriteThreadRemovedEvent response) {
        Logger.info("onEvent: FavoriteThreadRemoved");
        SubjectEntity data = response.getValue();
        BoardEntity boardEntity = data.getBoard();
        if (boardEntity == null) {
            return;
        }
        if (board != null && board.getScreenName().equals(boardEntity.getScreenName())) {
            showNotice(context.getString(R.string.msg_removed_favorite));
            refreshSubjects();
        }
    }
}
