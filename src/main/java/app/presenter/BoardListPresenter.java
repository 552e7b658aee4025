/*
 * Drives the board list screen. It asks the category manager to load categories or force an
 * update, and takes the outcomes as EventBus events; it registers in the constructor and
 * unregisters in destroy. A loaded event stores the categories and fills the grid adapter. An
 * updated event reloads from storage, and a load failure starts a forced update. Queries filter
 * the stored categories into a separate result adapter, which replaces the grid until the query is
 * emptied or hideLoading restores the grid. Selecting a board opens it and records it in history a
 * second later.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.CategoryEntity;
import net.rensania.android.model.entity.CategoryListEntity;
import net.rensania.android.view.BoardGridListItemView;

import org.apache.commons.lang3.StringUtils;

import app.adapter.BindingListAdapter;
import app.adapter.BoardAdapter;
import app.adapter.CategoryGridAdapter;
import app.contract.BoardPageView;
import app.manager.CategoryManager;
import app.manager.ServiceLocator;
import app.parse.BoardFilter;
import app.response.BoardListUpdateFailureEvent;
import app.response.BoardListLoadFailureEvent;
import app.response.BoardListUpdatedEvent;
import app.response.BoardListLoadedEvent;
import app.response.BoardListNotUpdatedEvent;
import app.response.PreferenceChangedEvent;
import app.view.BoardSelectView;
import app.view.BoardSubjectView;

import ui.factory.BoardLabelViewFactory;

import de.greenrobot.event.EventBus;

import net.rensania.android.util.Logger;

public class BoardListPresenter extends BasePresenter<BoardSubjectView, BoardSelectView> implements BoardPageView {
    private CategoryManager boardRepo;
    private CategoryListEntity categories;
    private CategoryGridAdapter boardAdapter;
    private BindingListAdapter<BoardEntity> boardList;
    /**
     * True while the search result adapter is shown in place of the category grid;
     * hideSearchResults resets it.
     */
    private boolean searching = false;
    private Context context;
    /**
     * A no-argument Handler is bound to the looper of the constructing thread, so the delayed
     * runnables below run there.
     */
    private Handler handler = new Handler();
    private final BoardListPresenter self = this;
    private static final String TAG = "d";

    public BoardListPresenter(Context context) {
        Logger.verbose("constructor");
        this.context = context;
        boardRepo = ServiceLocator.getInstance().getCategoryManager();
        // Stays registered until destroy; the onEvent and onEventMainThread methods are the
        // receivers.
        EventBus.getDefault().register(this);
    }


    private void refreshAdapter() {
        Logger.debug("refreshAdapter");
        boardAdapter.notifyDataSetChanged();
    }

    private void refreshCategories(List<CategoryEntity> categoryList) {
        Logger.debug("refreshAdapter with entities");
        boardAdapter.setCategories(categoryList);
        boardAdapter.notifyDataSetChanged();
    }

    private void updateBoardList() {
        Logger.debug("updateBoardList");
        // モデルを更新中の状態にする
        model.setLoading(true);
        // The loading flag stays set until one of the update outcome handlers clears it.
        model.setPosition(R.string.label_now_loading);
        // Nothing is returned here; the outcome is handled only by the event methods below.
        boardRepo.updateCategoriesForced(TAG, true);
    }

    private void hideSearchResults() {
        model.setAdapter(boardAdapter);
        model.clearSelection();
        searching = false;
    }

    private void searchBoards(String query) {
        searching = true;
        BoardFilter filter = new BoardFilter();
        // Matches come from the last loaded categories, which showMessage has already checked are
        // non-null.
        List<BoardEntity> matches = filter.searchBoards(categories, query);

        // A new adapter is built for each non-empty query and replaces the previous result list.
        boardList = new BoardAdapter();
        boardList.setBinder(new BoardLabelViewFactory(context, query));
        boardList.setItems(matches);
        model.showBoards(boardList, query);
    }

    private void initAdapter() {
        Logger.debug("initAdapter");
        BoardGridListItemView.OnBoardSelectListener cl = new BoardGridListItemView.OnBoardSelectListener() {
            @Override
            public void onCategorySelected(CategoryEntity entity, int pos) {
                Logger.debugf("onSelectCategory position:%d", pos);
                boardAdapter.toggleSelection(pos);

                // Both branches equal pos / 2 for non-negative pos: pos 4 and pos 5 both give 2,
                // so each pair of adjacent grid positions maps to one scroll index.
                final int scrolledPosition = (pos % 2 == 0) ? pos / 2 : (pos - 1) / 2;
                // Runs 100 ms later; model is checked again because destroy sets it to null.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (model == null) return;
                        model.selectPosition(scrolledPosition);
                    }
                }, 100);
            }

            @Override
            public void onBoardSelected(BoardEntity entity) {
                Logger.debug("onSelectBoard");
                showBoard(entity);
            }
        };
        boardAdapter = new CategoryGridAdapter(context);
        boardAdapter.setOnSelectListener(cl);
        model.setAdapter(boardAdapter);

        refreshAdapter();
    }

    private void loadBoardList() {
        Logger.debug("loadBoardList");

        boardRepo.loadCategories(TAG);
    }

    @Override
    public void bindBoard(BoardSubjectView view, BoardSelectView model) {
        super.attach(view, model);
    }

    @Override
    public void showMessage(String query) {
        Logger.verbose("search " + query);

        // Before the first BoardListLoadedEvent there is nothing to search, so the query is
        // dropped.
        if (categories == null) {
            Logger.error("search: Not has category.");
            return;
        }
        // An empty query leaves search mode if it is on, and otherwise does nothing.
        if (StringUtils.isEmpty(query)) {
            if (searching)
                hideSearchResults();
            return;
        }

        searchBoards(query);
    }

    @Override
    public void destroy() {
        Logger.verbose("destroy");
        // After unregistering, no more events arrive; model is nulled so pending delayed runnables
        // see null and return.
        EventBus.getDefault().unregister(this);

        searching = false;
        model = null;
        boardRepo = null;
    }

    @Override
    public void refresh() {
        updateBoardList();
    }

    @Override
    public void showBoard(final BoardEntity board) {
        // The history write waits one second on this thread's looper, while the view opens the
        // board at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getHistoryStorage().addBoard(board);
            }
        }, 1000);
        view.showBoard(board);
    }

    @Override
    protected void initView() {
        initAdapter();
        // The adapter is built first because the loaded-event handler calls setCategories on it.
        boardRepo.loadCategories(TAG);
    }

    @Override
    public void hideLoading() {
        Logger.verbose("inactive");
        // One second later the category grid is put back, unless destroy has already nulled model.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (model == null) return;
                hideSearchResults();
            }
        }, 1000);
    }

    /**
     * greenrobot EventBus calls onEvent methods on the posting thread, while onEventMainThread
     * methods run on the main thread.
     */
    public void onEvent(BoardListUpdatedEvent event) {
        Logger.info("onEvent: BoardListUpdated");
        model.setLoading(false);

        CategoryListEntity entity = event.getValue();

        // The list is reloaded from storage; categories is set only in the BoardListLoadedEvent
        // handler.
        loadBoardList();
    }

    public void onEventMainThread(BoardListNotUpdatedEvent event) {
        Logger.info("onEvent: BoardListNotUpdated");
        model.setLoading(false);
        model.setPosition(R.string.label_no_board);
    }

    /**
     * Stores the categories that search uses and replaces the grid's contents with them.
     */
    public void onEventMainThread(BoardListLoadedEvent event) {
        Logger.info("onEventMainThread: BoardListLoaded");
        model.setPosition(R.string.label_no_board);

        categories = event.getValue();
        refreshCategories(categories.getCategoryList());
    }

    public void onEvent(BoardListUpdateFailureEvent event) {
        Logger.warnf("onEvent: BoardListUpdateFailure code=%d msg=%s key=%s"
                , event.getCode(), event.getMessage(), event.getTag());
        model.setLoading(false);

        showError("板一覧が更新できませんでした");
    }

    /**
     * When stored categories can't be loaded, a forced update starts instead and ends in one of
     * the update handlers.
     */
    public void onEventMainThread(BoardListLoadFailureEvent event) {
        Logger.warnf("onEvent: BoardListLoadFailure code=%d msg=%s key=%s"
                , event.getCode(), event.getMessage(), event.getTag());
        model.setPosition(R.string.label_no_board);
        updateBoardList();
    }

    public void onEventMainThread(PreferenceChangedEvent event) {
        Logger.debug("onEventMainThread: PreferenceChangeEvent");
        // Only redraws the current data; nothing is reloaded.
        refreshAdapter();
    }
}
