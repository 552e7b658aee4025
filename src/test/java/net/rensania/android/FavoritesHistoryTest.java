/*
 * Boards and threads are put straight into ServiceLocator's storages, then tabs and pages are
 * chosen through the bottom navigation and the tab labels. Lists are read through their adapters,
 * with labels taken reflectively from getTitle or getName. Row menus open by long press and are
 * answered through AppDriver.shownDialog. Editing goes through EditListActivity, reached with
 * AppDriver.follow and driven by synthetic touch gestures. Expected response counts come from
 * BoardServer's subject.txt, fetched with PostTest.fetch.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.manager.ServiceLocator;
import app.settings.AppPreferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.rensania.android.controller.EditListActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.controller.fragment.FavoriteBoardListFragment;
import net.rensania.android.controller.fragment.FavoriteThreadListFragment;
import net.rensania.android.controller.fragment.HistoryOpenedBoardListFragment;
import net.rensania.android.controller.fragment.HistoryOpenedThreadListFragment;
import net.rensania.android.controller.fragment.HistoryPostedThreadListFragment;
import net.rensania.android.controller.fragment.SubjectListFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favorite and history tabs, their lists, and editing those lists. */
public class FavoritesHistoryTest extends AppTestBase {

  /**
   * Board ids with their display names. Thread titles are compared with the entries the server
   * lists under the keys used below.
   */
  private static final BoardEntity NEWS = new BoardEntity("newsplus", "ニュース速報+");
  private static final BoardEntity COOKING = new BoardEntity("cooking", "料理");
  private static final BoardEntity GAME = new BoardEntity("game", "ゲーム");
  private static final String STATION = "【交通】新駅が来春開業";
  private static final String CURRY = "カレーの隠し味を語るスレ";

  /** The thread's response count on the server now (other tests post replies to seed threads). */
  private static int serverResCount(String board, long key) {
    try {
      // Each subject line starts with "<key>.dat<>", and the regex keeps the digits in the last
      // parentheses at the end of the line. For example, a line ending in "(12)" gives 12.
      for (String line : PostTest.fetch("/" + board + "/subject.txt").split("\n")) {
        if (line.startsWith(key + ".dat<>")) return Integer.parseInt(line.replaceAll(".*\\((\\d+)\\)$", "$1"));
      }
    } catch (Exception e) {
      // Fetch or parse errors become assertion failures, and a key that is not listed fails as
      // well.
      throw new AssertionError(e);
    }
    throw new AssertionError(board + "/" + key + " not listed");
  }

  private static SubjectEntity station() {
    // Its key matches the one serverResCount looks up on newsplus, and its stored response count
    // starts at 1.
    return new SubjectEntity(NEWS, 1797202800L, 1, STATION, 1);
  }

  private static SubjectEntity curry() {
    return new SubjectEntity(COOKING, 1797206400L, 2, CURRY, 1);
  }

  /** Starts the app and lets the storages load, so what a test adds is kept. */
  private static Activity start() throws Exception {
    Activity main = AppDriver.startAccepted();
    // Settling lets the storages finish loading, so entries a test adds are not overwritten by the
    // load.
    AppDriver.settle();
    return main;
  }

  private static void tab(Activity main, int naviId) throws Exception {
    ((BottomNavigationView) main.findViewById(R.id.bottom_navi)).setSelectedItemId(naviId);
    // Switching tabs is followed by about a second of settling.
    AppDriver.settle();
  }

  private static Fragment tabRoot(Activity main) {
    return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /** Selects a page of the shown tab by clicking its tab label, and lets the pager scroll there. */
  private static void page(Activity main, String title) throws Exception {
    View root = tabRoot(main).getView();
    // The tab labels live in the tabs view of the shown tab's root fragment.
    assertTrue(title, clickText(root.findViewById(R.id.tabs), title));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View window = main.getWindow().getDecorView();
    // Runs one draw pass of the whole window into a bitmap that is then discarded, since
    // Robolectric draws no frames of its own.
    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    AppDriver.settle();
  }

  private static boolean clickText(View v, String text) {
    // contentEquals compares against any CharSequence, styled text included.
    if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
      View target = v;
      while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
      return target.performClick();
    }
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) if (clickText(g.getChildAt(i), text)) return true;
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Fragment> T shownPage(Activity main, Class<T> cls) {
    Fragment root = tabRoot(main);
    for (Fragment f : root.getChildFragmentManager().getFragments()) {
      // isMenuVisible tells the pager's selected page apart from the other pages kept in the same
      // child manager.
      if (cls.isInstance(f) && f.isMenuVisible()) return (T) f;
    }
    throw new AssertionError(cls.getSimpleName() + " not shown");
  }

  private static ListView list(Fragment f) {
    return f.getView().findViewById(R.id.contents_list);
  }

  private static String labelOf(Object item) {
    // getTitle is tried first, for threads, then getName, for boards. The first getter that exists
    // wins, otherwise toString is used.
    for (String getter : new String[] {"getTitle", "getName"}) {
      try {
        return String.valueOf(item.getClass().getMethod(getter).invoke(item));
      } catch (ReflectiveOperationException e) {
        // next getter
      }
    }
    return String.valueOf(item);
  }

  private static List<String> rows(ListView list) {
    List<String> out = new ArrayList<>();
    // A list without an adapter yet counts as empty.
    if (list.getAdapter() == null) return out;
    for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(labelOf(list.getAdapter().getItem(i)));
    return out;
  }

  private static int position(ListView list, String label) {
    int at = rows(list).indexOf(label);
    // The failure message lists every row when the label is missing.
    assertTrue(label + " in " + rows(list), at >= 0);
    return at;
  }

  private static void tap(ListView list, String label) {
    int at = position(list, label);
    list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    AppDriver.idle();
  }

  private static void longPress(ListView list, String label) {
    int at = position(list, label);
    // Calls the listener directly, passing the position as the id as well.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
    AppDriver.idle();
  }

  /** Picks an entry of the row menu dialog shown last. */
  private static void pickMenu(Activity main, String label) throws Exception {
    DialogFragment menu = AppDriver.shownDialog(main);
    assertNotNull("row menu shown", menu);
    // Entries are matched by the text of the dialog's rows.
    assertTrue(label, AppDriver.clickItem(menu.getDialog().getWindow().getDecorView(), label));
    AppDriver.settle();
  }

  private static void search(Activity main, String text) {
    Toolbar toolbar = main.findViewById(R.id.toolbar);
    SearchView view = (SearchView) toolbar.getMenu().findItem(R.id.action_bar_menu_search).getActionView();
    // The query is set without submitting, so the shown list filters as typed.
    view.setQuery(text, false);
    AppDriver.idle();
  }

  private static void menu(Activity main, int id) throws Exception {
    // Goes through the activity's options-menu handling rather than the toolbar.
    shadowOf(main).clickMenuItem(id);
    AppDriver.settle();
  }

  private static String label(int res) {
    return org.robolectric.RuntimeEnvironment.getApplication().getString(res);
  }

  private static void assertOpensEditor(Activity main, String type) {
    // Consumes the started intent. The list type is read from the param_type entry of the
    // intent_param bundle.
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(EditListActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(type, String.valueOf(next.getBundleExtra("intent_param").get("param_type")));
  }

  private static void assertOpensThread(Activity main, String title) {
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(ThreadActivity.class.getName(), next.getComponent().getClassName());
    // The thread is a Parcelable inside the bundle extra under ThreadActivity's keys.
    SubjectEntity opened = next.getBundleExtra(ThreadActivity.BUNDLE_KEY).getParcelable(ThreadActivity.THREAD_TITLE_KEY);
    assertEquals(title, opened.getTitle());
  }

  @Test
  public void tabsPageTheirListsAndKeepTheSelectedPage() throws Exception {
    Activity main = start();
    tab(main, R.id.bottom_navi_favorite);
    page(main, label(R.string.title_favorite_thread));
    shownPage(main, FavoriteThreadListFragment.class);
    // Choosing the thread page stores index 1 as the favorite tab's page.
    assertEquals(1, AppPreferences.getInstance().getCurrentFavTab());

    tab(main, R.id.bottom_navi_history);
    page(main, label(R.string.title_history_posted_thread));
    shownPage(main, HistoryPostedThreadListFragment.class);
    // The posted-threads page is index 2 of the history tab.
    assertEquals(2, AppPreferences.getInstance().getCurrentHistoryTab());

    // A second launch in the same test must reopen the saved history page and, after switching
    // tab, the saved favorite page.
    Activity again = AppDriver.start();
    AppDriver.settle();
    shownPage(again, HistoryPostedThreadListFragment.class);
    tab(again, R.id.bottom_navi_favorite);
    shownPage(again, FavoriteThreadListFragment.class);
  }

  @Test
  public void favoriteBoards() throws Exception {
    Activity main = start();
    ServiceLocator.getInstance().getFavoriteBoardStorage().addFavorite(NEWS);
    Thread.sleep(1100); // the list is in the order they were added, by their creation times
    ServiceLocator.getInstance().getFavoriteBoardStorage().addFavorite(COOKING);
    tab(main, R.id.bottom_navi_favorite);
    page(main, label(R.string.title_favorite_board));
    ListView list = list(shownPage(main, FavoriteBoardListFragment.class));
    // Rows keep the order in which the boards were added.
    assertEquals(List.of(NEWS.getName(), COOKING.getName()), rows(list));

    search(main, "料");
    assertEquals(List.of(COOKING.getName()), rows(list));
    search(main, "");
    assertEquals(2, rows(list).size());

    longPress(list, NEWS.getName());
    pickMenu(main, label(R.string.label_remove_favorite));
    assertEquals(List.of(COOKING.getName()), rows(list));
    assertFalse(ServiceLocator.getInstance().getFavoriteBoardStorage().isFavorite(NEWS));

    menu(main, R.id.action_bar_menu_sort);
    assertOpensEditor(main, "FAV_BOARD");

    // Tapping a favorite board opens its thread list inside the tab and puts that board first in
    // the history.
    tap(list, COOKING.getName());
    AppDriver.settle();
    assertTrue(tabRoot(main).getChildFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof SubjectListFragment && f.isVisible()));
    assertEquals(COOKING.getName(), ServiceLocator.getInstance().getHistoryStorage().getBoards().get(0).getName());
  }

  @Test
  public void favoriteThreadsRefreshFromTheServer() throws Exception {
    Activity main = start();
    ServiceLocator.getInstance().getFavoriteThreadStorage().addFavorite(station());
    ServiceLocator.getInstance().getFavoriteThreadStorage().addFavorite(curry());
    tab(main, R.id.bottom_navi_favorite);
    page(main, label(R.string.title_favorite_thread));
    FavoriteThreadListFragment fragment = shownPage(main, FavoriteThreadListFragment.class);
    ListView list = list(fragment);
    assertEquals(2, rows(list).size());

    fragment.getView().findViewById(R.id.button_reload).performClick();
    // Polls until both stored counts equal the server's current counts. The server is read on
    // every poll, so replies other tests posted are included.
    assertTrue(AppDriver.waitFor(() -> favoriteCounts().equals(Map.of(STATION, serverResCount("newsplus", 1797202800L), CURRY, serverResCount("cooking", 1797206400L)))));
    // The refreshed count also appears as text in a row.
    assertTrue(AppDriver.texts(list).contains(String.valueOf(serverResCount("cooking", 1797206400L))));

    search(main, "カレー");
    assertEquals(List.of(CURRY), rows(list));
    search(main, "");

    longPress(list, STATION);
    pickMenu(main, label(R.string.label_remove_favorite));
    assertEquals(List.of(CURRY), rows(list));

    menu(main, R.id.action_bar_menu_sort);
    assertOpensEditor(main, "FAV_THREAD");

    tap(list, CURRY);
    assertOpensThread(main, CURRY);
  }

  @Test
  public void favoriteThreadsRefreshThatFailsEndsLoadingAndKeepsTheCounts() throws Exception {
    Activity main = start();
    ServiceLocator.getInstance().getFavoriteThreadStorage().addFavorite(station());
    tab(main, R.id.bottom_navi_favorite);
    page(main, label(R.string.title_favorite_thread));
    View reload = shownPage(main, FavoriteThreadListFragment.class).getView().findViewById(R.id.button_reload);
    server.setFailing(true);
    try {
      reload.performClick();
      // the failed board is taken off the pending list, so the refresh ends and says so
      assertTrue(AppDriver.waitFor(() -> "更新が完了しました".equals(ShadowToast.getTextOfLatestToast())));
      assertTrue(reload.isEnabled());
    } finally {
      server.setFailing(false);
    }
    // The stored count stays at the 1 given by station().
    assertEquals(Map.of(STATION, 1), favoriteCounts());
  }

  /** The response count stored for each thread, by title. */
  private static Map<String, Integer> counts(List<SubjectEntity> threads) {
    Map<String, Integer> out = new HashMap<>();
    for (SubjectEntity s : threads) out.put(s.getTitle(), s.getResCount());
    return out;
  }

  private static Map<String, Integer> favoriteCounts() {
    return counts(ServiceLocator.getInstance().getFavoriteThreadStorage().getFavoriteThreads());
  }

  @Test
  public void openedBoardsHistory() throws Exception {
    Activity main = start();
    ServiceLocator.getInstance().getHistoryStorage().addBoard(NEWS);
    ServiceLocator.getInstance().getHistoryStorage().addBoard(COOKING);
    tab(main, R.id.bottom_navi_history);
    page(main, label(R.string.title_history_opened_board));
    ListView list = list(shownPage(main, HistoryOpenedBoardListFragment.class));
    assertEquals(2, rows(list).size());

    search(main, "ニュース");
    assertEquals(List.of(NEWS.getName()), rows(list));
    search(main, "");

    longPress(list, NEWS.getName());
    // The same row menu first adds the favorite, then offers its removal.
    pickMenu(main, label(R.string.label_add_favorite));
    assertTrue(ServiceLocator.getInstance().getFavoriteBoardStorage().isFavorite(NEWS));
    longPress(list, NEWS.getName());
    pickMenu(main, label(R.string.label_remove_favorite));
    assertFalse(ServiceLocator.getInstance().getFavoriteBoardStorage().isFavorite(NEWS));

    longPress(list, COOKING.getName());
    pickMenu(main, label(R.string.label_remove_history));
    // Removing a history row leaves the other one.
    assertEquals(List.of(NEWS.getName()), rows(list));

    menu(main, R.id.action_bar_menu_sort);
    assertOpensEditor(main, "OPEN_BOARD");

    tap(list, NEWS.getName());
    AppDriver.settle();
    assertTrue(tabRoot(main).getChildFragmentManager().getFragments().stream()
        .anyMatch(f -> f instanceof SubjectListFragment && f.isVisible()));
  }

  @Test
  public void openedAndPostedThreadsHistory() throws Exception {
    Activity main = start();
    ServiceLocator.getInstance().getHistoryStorage().addOpenedThread(station());
    ServiceLocator.getInstance().getHistoryStorage().addOpenedThread(curry());
    ServiceLocator.getInstance().getHistoryStorage().addPostedThread(curry());
    tab(main, R.id.bottom_navi_history);
    page(main, label(R.string.title_history_opened_thread));
    HistoryOpenedThreadListFragment opened = shownPage(main, HistoryOpenedThreadListFragment.class);
    ListView list = list(opened);
    assertEquals(2, rows(list).size());

    search(main, "新駅");
    assertEquals(List.of(STATION), rows(list));
    search(main, "");

    menu(main, R.id.action_bar_menu_refresh);
    // The refresh menu item updates the stored counts of both opened threads to the server's
    // values, and both rows remain.
    assertTrue(AppDriver.waitFor(() -> counts(ServiceLocator.getInstance().getHistoryStorage().getOpenedThreads())
        .equals(Map.of(STATION, serverResCount("newsplus", 1797202800L), CURRY, serverResCount("cooking", 1797206400L)))));
    assertEquals(2, rows(list).size());

    longPress(list, STATION);
    pickMenu(main, label(R.string.label_remove_history));
    assertEquals(List.of(CURRY), rows(list));

    menu(main, R.id.action_bar_menu_sort);
    assertOpensEditor(main, "OPEN_THREAD");
    tap(list, CURRY);
    assertOpensThread(main, CURRY);

    page(main, label(R.string.title_history_posted_thread));
    ListView posted = list(shownPage(main, HistoryPostedThreadListFragment.class));
    // Only the thread added as posted is listed on the posted page.
    assertEquals(List.of(CURRY), rows(posted));
    menu(main, R.id.action_bar_menu_sort);
    assertOpensEditor(main, "POST_THREAD");
    tap(posted, CURRY);
    assertOpensThread(main, CURRY);
  }

  /** A touch gesture on the edit list from one point to another, held first when {@code hold}. */
  private static void gesture(ListView list, float x0, float y0, float x1, float y1, boolean hold) {
    // All events share the down time t.
    long t = android.os.SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
    // When held, the clock advances one second before the move, longer than the long-press
    // timeout, so the row is picked up. Without a hold, the move and release follow at once, as a
    // swipe.
    if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, x1, y1, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x1, y1, 0));
    AppDriver.idle();
  }

  private static float rowY(ListView list, int position) {
    // The child index is the position minus the first visible position, so the row must be on
    // screen.
    View row = list.getChildAt(position - list.getFirstVisiblePosition());
    return row.getTop() + row.getHeight() / 2f;
  }

  /** Drags the first row of the edit list onto the second. */
  private static void dragFirstDown(ListView list) {
    // Starts near the left edge (x=20) at the first row's centre and drops it on the second row's
    // centre.
    gesture(list, 20, rowY(list, 0), 20, rowY(list, 1), true);
  }

  /** Swipes the row sideways off the edit list and answers the confirmation. */
  private static void swipeOff(Activity edit, ListView list, String label, boolean confirm) {
    float y = rowY(list, position(list, label));
    // Crosses the list from x=5 to five pixels short of its width at the row's centre height.
    gesture(list, 5, y, list.getWidth() - 5, y, false);
    // The swipe must open a confirmation, which is the latest dialog.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    AppDriver.idle();
  }

  /** Opens the editor of the shown list through its sort menu and returns the editor's list. */
  private static Activity openEditor(Activity main) throws Exception {
    menu(main, R.id.action_bar_menu_sort);
    Activity edit = AppDriver.follow(main);
    assertTrue(edit instanceof EditListActivity);
    return edit;
  }

  private static ListView editList(Activity edit) {
    return edit.findViewById(R.id.listview);
  }

  /** Leaves the editor with the back key and comes back to the main screen. */
  private static void back(Activity main, Activity edit) throws Exception {
    // follow restarts and resumes main when the finishing editor is on top of it, so main is the
    // screen returned.
    assertEquals(main, AppDriver.back(edit));
    assertTrue(edit.isFinishing());
    AppDriver.settle();
  }

  @Test
  public void editListsReorderDeleteRestoreAndSave() throws Exception {
    Activity main = start();
    for (BoardEntity b : new BoardEntity[] {NEWS, COOKING, GAME}) {
      ServiceLocator.getInstance().getFavoriteBoardStorage().addFavorite(b);
      ServiceLocator.getInstance().getHistoryStorage().addBoard(b);
    }
    ServiceLocator.getInstance().getFavoriteThreadStorage().addFavorite(station());
    ServiceLocator.getInstance().getFavoriteThreadStorage().addFavorite(curry());
    ServiceLocator.getInstance().getHistoryStorage().addOpenedThread(station());
    ServiceLocator.getInstance().getHistoryStorage().addOpenedThread(curry());
    ServiceLocator.getInstance().getHistoryStorage().addPostedThread(station());
    ServiceLocator.getInstance().getHistoryStorage().addPostedThread(curry());

    // favorite boards: reorder, a cancelled removal keeps the row, a confirmed one drops it
    tab(main, R.id.bottom_navi_favorite);
    page(main, label(R.string.title_favorite_board));
    ListView boards = list(shownPage(main, FavoriteBoardListFragment.class));
    // For example, before = [A, B, C]: the drag gives [B, A, C], a cancelled swipe of C keeps
    // three rows, and a confirmed swipe leaves [B, A].
    List<String> before = rows(boards);
    Activity edit = openEditor(main);
    ListView editing = editList(edit);
    assertEquals(before, rows(editing));
    assertTrue(AppDriver.texts(editing).contains(before.get(0)));
    dragFirstDown(editing);
    assertEquals(List.of(before.get(1), before.get(0), before.get(2)), rows(editing));
    swipeOff(edit, editing, before.get(2), false);
    assertEquals(3, rows(editing).size());
    swipeOff(edit, editing, before.get(2), true);
    assertEquals(List.of(before.get(1), before.get(0)), rows(editing));
    back(main, edit);
    // Leaving with Back saves the edit, so the favorites list shows the new order.
    assertEquals(List.of(before.get(1), before.get(0)), rows(boards));

    // favorite threads
    page(main, label(R.string.title_favorite_thread));
    ListView threads = list(shownPage(main, FavoriteThreadListFragment.class));
    before = rows(threads);
    edit = openEditor(main);
    editing = editList(edit);
    dragFirstDown(editing);
    assertEquals(List.of(before.get(1), before.get(0)), rows(editing));
    // After the drag the rows are [b1, b0], so removing b0 leaves only b1.
    swipeOff(edit, editing, before.get(0), true);
    back(main, edit);
    assertEquals(List.of(before.get(1)), rows(threads));

    // opened boards, opened threads and posted threads history: a removal is kept
    tab(main, R.id.bottom_navi_history);
    String[] pages = {label(R.string.title_history_opened_board), label(R.string.title_history_opened_thread),
        label(R.string.title_history_posted_thread)};
    List<Class<? extends Fragment>> types = List.of(HistoryOpenedBoardListFragment.class,
        HistoryOpenedThreadListFragment.class, HistoryPostedThreadListFragment.class);
    // Each history page gets a cancelled and then a confirmed removal of its first row, and the
    // page must show the remaining rows in order.
    for (int i = 0; i < pages.length; i++) {
      page(main, pages[i]);
      ListView history = list(shownPage(main, types.get(i)));
      before = rows(history);
      edit = openEditor(main);
      editing = editList(edit);
      assertEquals(pages[i], before, rows(editing));
      swipeOff(edit, editing, before.get(0), false);
      assertEquals(before, rows(editing));
      swipeOff(edit, editing, before.get(0), true);
      back(main, edit);
      assertEquals(pages[i], before.subList(1, before.size()), rows(history));
    }
  }
}
