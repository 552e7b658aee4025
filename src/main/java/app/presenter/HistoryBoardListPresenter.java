/*
 * Presents the board history as a searchable list. The constructor resolves the history and
 * favorite stores, initView creates the adapter and loads the boards, and every change refills the
 * adapter from historyStore.getBoards. A search filters that same history through BoardFilter, and
 * the searching flag decides whether an empty query restores the full list. The presenter is
 * registered with EventBus from construction until destroy. History-changed events reload after a
 * one-second delay, history-modified events reload at once, and preference changes only redraw the
 * list.
 */
package app.presenter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

import app.adapter.BindingListAdapter;
import app.contract.BoardActions;
import app.manager.FavoriteBoardStorage;
import app.manager.HistoryStorage;
import app.manager.ServiceLocator;
import app.parse.BoardFilter;
import app.response.HistoryChangedEvent;
import app.response.HistoryModifiedEvent;
import app.response.PreferenceChangedEvent;
import app.view.BoardListView;
import app.view.BoardSubjectView;
import app.view.MenuActionView.MenuAction;
import ui.factory.BoardViewFactory;

import de.greenrobot.event.EventBus;

public class HistoryBoardListPresenter extends BasePresenter<BoardSubjectView, BoardListView> implements BoardActions {

  /**
   * Looks up the history and favorite stores once; every later list and favorite action goes
   * through them.
   */
  public HistoryBoardListPresenter(Context context) {
    Logger.verbose("constructor");
    this.context = context;
    ServiceLocator.getInstance().getCategoryManager();
    historyStore = ServiceLocator.getInstance().getHistoryStorage();
    favoriteStore = ServiceLocator.getInstance().getFavoriteBoardStorage();
    EventBus.getDefault().register(this);
  }
  
  private void updateSearchResults(String query) {
    Logger.debug("updateSearchEntity");
    // Each search filters the current history afresh, not the rows already shown, so both
    // narrowing and widening a query work.
    BoardFilter filter = new BoardFilter();
    List<BoardEntity> data = historyStore.getBoards();
    List<BoardEntity> filtered = filter.filterBoards(data, query);
    setAdapterEntities(filtered);
  }

  private void resetSearch() {
    searching = false;
    // Reloads the full history and ignores the last query.
    reloadEntities();
    // The empty-list label is set after the reload, so a finished search shows the no-registration
    // text again.
    model.setPosition(R.string.label_no_registration_board);
  }

  private void showSearchResults(String query) {
    searching = true;
    // Fills the adapter from the filtered history. The searching flag set just before lets a later
    // empty query restore the full list.
    updateSearchResults(query);
    // While searching, an empty list shows the no-result label instead.
    model.setPosition(R.string.label_no_result);
  }
  
  private void initAdapter() {
    Logger.debug("initAdapter");
    adapter = new BindingListAdapter<BoardEntity>();
    adapter.setBinder(new BoardViewFactory(context));
    model.setAdapter(adapter);
    reloadEntities();
  }
  
  private void refreshAdapter() {
    Logger.debug("refreshAdapter");
    adapter.notifyDataSetChanged();
  }
  
  private void setAdapterEntities(List<BoardEntity> entities) {
    Logger.debug("refreshAdapter with entities");
    // Reads the field into a local, so the null check and the use below refer to the same adapter.
    BindingListAdapter<BoardEntity> adapter = this.adapter;
    // Loads and searches before initView() creates the adapter are dropped, not queued.
    if (adapter == null) return;
    adapter.setItems(entities);
    adapter.notifyDataSetChanged();
  }

  private void reloadEntities() {
    Logger.debug("updateEntity");
    List<BoardEntity> boards = historyStore.getBoards();
    setAdapterEntities(boards);
  }
  
  @Override
  public void attachViews(BoardSubjectView view, BoardListView model) {
    super.attach(view, model);
  }

  @Override
  public void removeFromHistory(BoardEntity board) {
    Logger.verbose("removeOpenedBoard");
    // The reload follows the removal, so the deleted board leaves the list. The warning is shown
    // before that reload.
    historyStore.removeBoard(board);
    showWarning("履歴から削除しました");
    reloadEntities();
  }

  @Override
  public void onItemClick(int position) {
    Logger.verbose("onClickItem " + position);
    BoardEntity board = adapter.getItem(position);
    // A position with no item does nothing, and the board is not added to history.
    if (board == null) return;
    view.showBoard(board);
    // The board is opened first and then recorded in history.
    historyStore.addBoard(board);
  }

  @Override
  public void resume() {
    Logger.verbose("resume");
    // Redraws the current items without reloading them from history.
    refreshAdapter();
  }

  @Override
  public boolean onItemLongClick(int position) {
    Logger.verbose("onLongClickItem " + position);
    BoardEntity entity = adapter.getItem(position);
    // Returns true whether or not an entity was found at that position.
    if (entity == null) return true;
    model.showItem(entity);
    return true;
  }

  @Override
  public void showMessage(String query) {
    Logger.verbose("search " + query);
    // StringUtils.isEmpty treats null and "" alike. A blank query reloads the full history only if
    // a search was active, so clearing an idle box does nothing.
    if (StringUtils.isEmpty(query)) {
      if (searching) resetSearch();
      return;
    }
    showSearchResults(query);
  }
  
  @Override
  public void destroy() {
    Logger.verbose("destroy");
    // After this no event reaches the presenter, but a delayed reset or reload already posted to a
    // Handler still runs.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void showSortEditor() {
    view.showMenuAction(MenuAction.OPEN_BOARD);
  }

  @Override
  public void hideLoading() {
    Logger.verbose("inactive");
    // The Handler binds to the calling thread's looper, so this must run on a thread that has one;
    // the search resets after 1000 ms.
    Handler handler = new Handler();
    // A new Handler and Runnable are made on every call, so repeated calls queue separate delayed
    // resets.
    Runnable run = new Runnable() {
      @Override
      public void run() {
        resetSearch();
      }
    };
    int delay = 1000;
    handler.postDelayed(run, delay);
  }

  /**
   * Only an empty query while this is true brings back the unfiltered list.
   */
  private boolean searching = false;
  /**
   * Created by initView. onItemClick, onItemLongClick and resume expect it to exist by then.
   */
  private BindingListAdapter<BoardEntity> adapter;
  private Context context;
  private HistoryStorage historyStore;
  private FavoriteBoardStorage favoriteStore;

  @Override
  protected void initView() {
    initAdapter();
    reloadEntities();
  }
  
  public void onEvent(HistoryChangedEvent event) {
    Logger.debug("onEvent: HistoryChanged");
    // The Handler binds to the looper of the thread delivering the event; the list reloads 1000 ms
    // later.
    Handler handler = new Handler();
    Runnable run = new Runnable() {
      @Override
      public void run() {
        reloadEntities();
      }
    };
    int delay = 1000;
    handler.postDelayed(run, delay);
  }

  public void onEventMainThread(PreferenceChangedEvent event) {
    Logger.debug(String.format("onEventMainThread: PreferenceChangeEvent"));
    // Redraws the current items without reloading them from history.
    refreshAdapter();
  }

  @Override
  public void removeFavorite(BoardEntity board) {
    // Removes the board from favorites and warns; the list is not reloaded here.
    favoriteStore.removeFavorite(board);
    showWarning(context.getString(R.string.msg_removed_favorite));
  }

  @Override
  public boolean isFavorite(BoardEntity board) {
    // Answered straight from the favorite store, so it reflects adds and removals at once.
    return favoriteStore.isFavorite(board);
  }

  @Override
  public void addFavorite(BoardEntity board) {
    favoriteStore.addFavorite(board);
    // Like removeFavorite, this leaves the list as it is.
    showWarning(context.getString(R.string.msg_added_favorite));
  }

  public void onEventMainThread(HistoryModifiedEvent event) {
    Logger.debug("onEvent: HistoryModified");
    // Unlike the HistoryChangedEvent handler, this reload runs at once on the main thread.
    reloadEntities();
  }

}
