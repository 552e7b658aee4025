/*
 * Shows the favorite boards held in FavoriteBoardStorage through a BindingListAdapter and keeps
 * that list current. initView builds the adapter and loads every favorite. showMessage narrows the
 * list with BoardFilter while the searching flag is on, and an empty string or the delayed
 * hideLoading brings back the full list. Taps open a board after it is recorded in history
 * storage, long presses hand the board to the model, and bindBoard removes a favorite. The
 * EventBus registration made in the constructor delivers favorite and preference events, each of
 * which reloads the full list, until destroy unregisters it.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;

import org.apache.commons.lang3.StringUtils;

import app.adapter.BindingListAdapter;
import app.contract.ActionView;
import app.manager.FavoriteBoardStorage;
import app.parse.BoardFilter;
import app.response.FavoriteModifiedEvent;
import app.response.FavoriteBoardRemovedEvent;
import app.response.FavoriteBoardAddedEvent;
import app.response.PreferenceChangedEvent;
import app.view.BoardItemView;
import app.view.BoardSubjectView;
import app.view.MenuActionView;
import ui.factory.BoardViewFactory;
import app.manager.ServiceLocator;
import de.greenrobot.event.EventBus;
import net.rensania.android.util.Logger;

/**
 * お気に入り板の一覧を表示するプレゼンター
 */
public class FavoriteBoardPresenter extends BasePresenter<BoardSubjectView, BoardItemView>
        implements ActionView {

    /** コンテキスト */
    private Context context;

    /** お気に入り板取得を担当するストレージ */
    private FavoriteBoardStorage favoriteBoardStore;
    
    /**
     * Created in initAdapter. Every list refresh writes into it without a null check, so nothing
     * that refreshes may run before initView.
     */
    private BindingListAdapter<BoardEntity> boardAdapter;

    /** 検索中であるか */
    private boolean searching = false;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public FavoriteBoardPresenter(Context context) {
        Logger.verbose("constructor");
        this.context = context;
        ServiceLocator.getInstance().getCategoryManager();
        favoriteBoardStore = ServiceLocator.getInstance().getFavoriteBoardStorage();
        EventBus.getDefault().register(this);
    }

    /**
     * 検索を解除し、板が登録されていない場合の表示を設定する
     */
    private void showNoRegistration() {
        // Clearing the flag makes later empty search strings do nothing until a new search starts.
        searching = false;
        updateEntity();
        model.setPosition(R.string.label_no_registration_board);
    }

    /**
     * 検索文字列で絞り込み、一致しない場合の表示を設定する
     * @param q 検索時に使用した文字列
     */
    private void showNoResult(String q) {
        searching = true;
        updateSearchEntity(q);
        model.setPosition(R.string.label_no_result);
    }
    
    /**
     * アダプターを初期化する
     */
    private void initAdapter() {
        Logger.debug("initAdapter");
        boardAdapter = new BindingListAdapter<>();
        boardAdapter.setBinder(new BoardViewFactory(context));
        // The adapter is handed to the model while still empty, and updateEntity then fills it
        // with the current favorites.
        model.setAdapter(boardAdapter);
        updateEntity();
    }

    /**
     * 板一覧を表示用アダプターにセットする
     * @param boards 表示させたい板一覧
     */
    private void refreshAdapter(List<BoardEntity> boards) {
        Logger.debug("refreshAdapter with entities");
        boardAdapter.setItems(boards);
        boardAdapter.notifyDataSetChanged();
    }

    /**
     * ストレージからお気に入り状態にある板を取得し表示する
     */
    private void updateEntity() {
        Logger.debug("updateEntity");
        refreshAdapter(favoriteBoardStore.getFavorites());
    }

    /**
     * お気に入り状態にある板を検索文字列で絞り込んで表示する
     * @param q 検索文字列
     */
    private void updateSearchEntity(String q) {
        Logger.debug("updateSearchEntity");
        // Filters the full stored favorite list each time, not the current adapter contents. Going
        // from the query "ab" back to "a" can therefore bring rows back.
        refreshAdapter(new BoardFilter().filterBoards(favoriteBoardStore.getFavorites(), q));
    }

    @Override
    public void hideAll() {
        view.showMenuAction(MenuActionView.MenuAction.FAV_BOARD);
    }

    /**
     * 選択された板を開く
     * @param id 選択された板の位置
     */
    @Override
    public void selectPage(int id) {
        Logger.verbose("onClickItem " + id);
        BoardEntity board = boardAdapter.getItem(id);
        if (board == null) {
            return;
        }
        ServiceLocator.getInstance().getHistoryStorage().addBoard(board);
        view.showBoard(board);
    }

    /**
     * 長押しされた板の項目を表示する
     * @param id 長押しされた板の位置
     * @return 長押しを処理したか
     */
    @Override
    public boolean isEnabled(int id) {
        Logger.verbose("onLongClickItem " + id);
        BoardEntity board = boardAdapter.getItem(id);
        if (board == null) {
            return false;
        }

        model.showItem(board);

        return true;
    }

    @Override
    public void showMessage(String q) {
        Logger.verbose("search " + q);
        // An empty query while not searching does nothing, so repeated empty input does not reload
        // the list.
        if (StringUtils.isEmpty(q)) {
            if (searching) {
                // 空文字時に検索を解除する
                showNoRegistration();
            }
        } else {
            // 検索文字列で絞り込む
            showNoResult(q);
        }
    }

    /**
     * プレゼンターの終了処理
     */
    @Override
    public void destroy() {
        Logger.verbose("destroy");
        // Pairs with the registration in the constructor; until this runs, the bus keeps this
        // presenter and keeps calling its handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadSubjects(BoardSubjectView view, BoardItemView model) {
        super.attach(view, model);
    }

    /**
     * 非アクティブになった後、少し遅れて検索状態を解除する
     */
    @Override
    public void hideLoading() {
        Logger.verbose("inactive");
        // new Handler() binds to the calling thread's looper, so the reset runs on that thread
        // about 1000 ms later. Nothing here cancels it, so it still runs if destroy happens in
        // between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNoRegistration();
            }
        }, 1000L);
    }

    /**
     * お気に入り板を解除し、一覧を更新する
     */
    @Override
    public void bindBoard(BoardEntity boardEntity) {
        // The favorite is removed from storage first, so updateEntity reads a list that no longer
        // holds the board.
        Logger.verbose("removeFavBoard");
        // ストレージのお気に入り解除
        favoriteBoardStore.removeFavorite(boardEntity);
        // 一覧の変更
        updateEntity();
        // メッセージを表示
        showNotice("お気に入りから削除しました");
    }
    
    /**
     * ビューを初期化する
     */
    @Override
    protected void initView() {
        initAdapter();
        updateEntity();
    }

    /**
     * 板がお気に入りに追加されたことを検知する
     * @param boardAdded 取得対象の板
     */
    @SuppressWarnings("unused")
    public void onEvent(FavoriteBoardAddedEvent boardAdded) {
        Logger.info("onEvent: FavoriteBoardAdded");
        // Each favorite or preference event reloads the full, unfiltered favorites. This replaces
        // any search result on screen without clearing the searching flag.
        updateEntity();
    }

    /**
     * お気に入り板一覧から板を削除したことを検知する
     * @param response イベント
     */
    @SuppressWarnings("unused")
    public void onEvent(FavoriteBoardRemovedEvent response) {
        Logger.info("onEvent: FavoriteBoardRemoved");
        updateEntity();
    }

    /**
     * お気に入り内容が更新されたことを検知する
     * @param changedEvent お気に入り変更イベント
     */
    @SuppressWarnings("unused")
    public void onEvent(FavoriteModifiedEvent changedEvent) {
        // Despite the log text, this is a plain onEvent handler, which greenrobot EventBus calls
        // on the posting thread rather than on the main thread.
        Logger.debug("onEventMainThread: FavoriteModified");
        updateEntity();
    }

    /**
     * 設定が変更されたことを検知する
     * @param event 設定値更新イベント
     */
    @SuppressWarnings("unused")
    public void onEvent(PreferenceChangedEvent event) {
        Logger.debug("onEventMainThread: PreferenceChangeEvent");
        updateEntity();
    }
}
