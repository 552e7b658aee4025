/*
 * Exercises the thread-list fragment that appears after expanding a category on the main screen
 * and tapping a board in its grid. Views are found by walking the visible view tree, and rows are
 * read straight from the list adapter. Side effects are checked in AppPreferences or in the JSON
 * files the app writes under its external files directory. Fetches and writes finish
 * asynchronously, so most checks poll with AppDriver.waitFor rather than assert once.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.manager.ServiceLocator;
import app.settings.AppPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.rensania.android.controller.PostActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.controller.fragment.SubjectListFragment;
import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;
import net.rensania.android.controller.fragment.dialog.LocalRuleViewerDialogFragment;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.controller.fragment.dialog.SelectBoardDialogFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadStateEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A board's thread list, reached from the board tab. */
public class SubjectListTest extends AppTestBase {

  /**
   * Titles of the cooking board's two threads. Sorted by newest, CURRY comes before BREAKFAST.
   */
  private static final String CURRY = "カレーの隠し味を語るスレ";
  private static final String BREAKFAST = "Breakfast thread";

  /**
   * The activity from the latest start. expandCategory, tapBoard, shownList and popupList all read
   * its window or fragment manager, so every test assigns it before calling them.
   */
  private Activity main;

  @Test
  public void openingBoardListsThreadsWithUnreadCountsAndEachRefreshRefetches() throws Exception {
    // The thread of the travel board was read earlier, when it had 1 response (the app's store
    // is filled in the Application, before a test can lay down its file).
    main = AppDriver.startAccepted();
    ThreadStateEntity read = new ThreadStateEntity("travel_1797195600");
    read.setResCount(1);
    ServiceLocator.getInstance().getThreadStateStore().saveState(read);
    expandCategory("趣味");
    tapBoard("旅行");
    SubjectListFragment list = shownList();
    // Rows arrive from a background fetch, so the test waits until the adapter has any before
    // comparing titles.
    assertTrue(AppDriver.waitFor(() -> titles(list).size() > 0));
    assertEquals(List.of("冬の温泉旅行スレ"), titles(list));
    // The board's access date is stored, on a first run too.
    assertTrue(AppDriver.waitFor(() -> readJson("board_state.json").contains("travel")));
    // The expected unread figure is the row's current response count minus the saved count of 1.
    // For example, a thread with 3 responses should show 2.
    int unread = item(list, "冬の温泉旅行スレ").getResCount() - 1;
    assertEquals(String.valueOf(unread), rowText(list, 0, R.id.thread_title_unread));
    // The banner ran against the ad stand-ins: the ad view is placed and stays empty.
    ViewGroup banner = list.getView().findViewById(R.id.banner_view);
    assertTrue(AppDriver.waitFor(() -> banner.getChildCount() == 1));
    assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());

    // Each reply raises the server's response count by one. Each of the three refresh paths
    // (swipe, reload button, action bar item) must therefore refetch for the unread figure to
    // climb by one more.
    server.postReply("travel", "1797195600", "もう一件");
    swipeToRefresh(list);
    assertTrue(AppDriver.waitFor(() -> String.valueOf(unread + 1).equals(rowText(list, 0, R.id.thread_title_unread))));

    server.postReply("travel", "1797195600", "さらに一件");
    list.getView().findViewById(R.id.button_reload).performClick();
    assertTrue(AppDriver.waitFor(() -> String.valueOf(unread + 2).equals(rowText(list, 0, R.id.thread_title_unread))));

    server.postReply("travel", "1797195600", "まだ続く");
    shadowOf(main).clickMenuItem(R.id.action_bar_menu_subject_refresh);
    assertTrue(AppDriver.waitFor(() -> String.valueOf(unread + 3).equals(rowText(list, 0, R.id.thread_title_unread))));
  }

  @Test
  public void failedFetchShowsTheHttpCodeAndAnEmptyList() throws Exception {
    main = AppDriver.startAccepted();
    expandCategory("趣味");
    // Failure is switched on only after the category is expanded, so only the board's thread-list
    // fetch fails. The finally block turns it off even when an assertion throws.
    server.setFailing(true);
    try {
      tapBoard("料理");
      SubjectListFragment list = shownList();
      // The toast appears only once the fetch has failed, so the test waits for any toast, then
      // checks that its text carries HTTP code 500.
      assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
      assertEquals("スレッド一覧が更新できませんでした\n\nHTTPコード: 500", ShadowToast.getTextOfLatestToast());
      assertEquals(0, titles(list).size());
      // The reload button stays enabled after the failure, so the fetch can be retried.
      assertTrue(list.getView().findViewById(R.id.button_reload).isEnabled());
    } finally {
      server.setFailing(false);
    }
  }

  @Test
  public void headerSpinnerSortsAndTheChoiceIsKept() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    TextView spinner = list.getView().findViewById(R.id.spinner_subject_sort);
    // Clicking the header text opens the sort popup. idle lets its window be created before
    // popupList searches the window roots.
    spinner.performClick();
    AppDriver.idle();
    // Choosing Newest reorders the rows and stores sort state 1. Choosing Number stores 0. The
    // header shows the choice followed by a down marker.
    assertTrue(AppDriver.clickItem(popupList(), "Newest"));
    assertEquals(List.of(CURRY, BREAKFAST), titles(list));
    assertEquals(1, AppPreferences.getInstance().getSubjectSortState());
    assertEquals("Newest ▼", spinner.getText().toString());

    spinner.performClick();
    AppDriver.idle();
    assertTrue(AppDriver.clickItem(popupList(), "Number"));
    assertEquals(0, AppPreferences.getInstance().getSubjectSortState());

    // Reopened, the board keeps the last order.
    main.onBackPressed();
    AppDriver.idle();
    tapBoard("料理");
    SubjectListFragment again = shownList();
    AppDriver.waitFor(() -> titles(again).size() == 2);
    assertEquals("Number ▼",
        ((TextView) again.getView().findViewById(R.id.spinner_subject_sort)).getText().toString());
  }

  @Test
  public void searchFieldFiltersThreadsByKeyword() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    // The search field is the action view of an options menu item, so it is taken from the
    // activity's menu rather than the fragment's layout.
    SearchView search = (SearchView) shadowOf(main).getOptionsMenu()
        .findItem(R.id.action_bar_menu_search).getActionView();
    // setQuery with submit set to false filters as the text changes. idle lets the filter finish
    // before the adapter is read.
    search.setQuery("カレー", false);
    AppDriver.idle();
    assertEquals(List.of(CURRY), titles(list));
    search.setQuery("存在しない", false);
    AppDriver.idle();
    assertEquals(0, titles(list).size());
    search.setQuery("", false);
    AppDriver.idle();
    // An empty query restores every thread: the count must equal the number of lines in the
    // board's subject.txt as the server returns it.
    assertEquals(PostTest.fetch("/cooking/subject.txt").split("\n").length, titles(list).size());
  }

  @Test
  public void headerCheckboxAddsAndRemovesTheBoardFromFavorites() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    CheckBox fav = list.getView().findViewById(R.id.checkbox_favorite);
    assertFalse(fav.isChecked());
    // The click goes to the container, not the checkbox, and the checkbox state follows it. The
    // board's key then appears in, or later disappears from, fav_boards.json.
    list.getView().findViewById(R.id.checkbox_favorite_container).performClick();
    assertTrue(fav.isChecked());
    assertTrue(AppDriver.waitFor(() -> readJson("fav_boards.json").contains("cooking")));

    list.getView().findViewById(R.id.checkbox_favorite_container).performClick();
    assertFalse(fav.isChecked());
    assertTrue(AppDriver.waitFor(() -> !readJson("fav_boards.json").contains("cooking")));
  }

  @Test
  public void tappingAThreadOpensItButNotWhenNgOrHiddenInSafeMode() throws Exception {
    SubjectListFragment list = openBoard("趣味", "ゲーム");
    String game = "今遊んでるゲーム総合スレ";
    tapRow(list, game);
    // getNextStartedActivity removes the recorded intent. Each later null check therefore sees
    // only what the following tap started.
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());

    // The first run turned safe mode on; this title is hidden by it.
    assertTrue(AppPreferences.getInstance().isSafeMode());
    // Safe mode, turned on at first run, hides this title, so tapping it starts nothing.
    tapRow(list, "AVアンプの選び方スレ");
    assertNull(shadowOf(main).getNextStartedActivity());

    // Adding the thread to the NG list makes its row start nothing when tapped as well.
    longPress(list, game);
    clickMenu(main.getString(R.string.label_add_aborn_thread));
    tapRow(list, game);
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void rowMenuAddsAndRemovesFavoriteAndCopiesUrls() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    longPress(list, CURRY);
    clickMenu(main.getString(R.string.label_add_favorite));
    // The thread's key, the number at the end of its URL, must appear in fav_threads.json, and the
    // row's entity must report isFav.
    assertTrue(AppDriver.waitFor(() -> readJson("fav_threads.json").contains("1797206400")));
    assertTrue(AppDriver.waitFor(() -> item(list, CURRY).isFav()));

    longPress(list, CURRY);
    clickMenu(main.getString(R.string.label_remove_favorite));
    assertTrue(AppDriver.waitFor(() -> !readJson("fav_threads.json").contains("1797206400")));

    longPress(list, CURRY);
    clickMenu(main.getString(R.string.label_copy_url));
    // The copied URL ends with the board's screen name and the thread key.
    assertEquals("https://talk.jp/boards/cooking/1797206400",
        AppDriver.clipboard(RuntimeEnvironment.getApplication()));

    longPress(list, CURRY);
    clickMenu(main.getString(R.string.label_copy_title_and_url));
    assertEquals(CURRY + "\nhttps://talk.jp/boards/cooking/1797206400",
        AppDriver.clipboard(RuntimeEnvironment.getApplication()));
  }

  @Test
  public void rowMenuNgsAThreadLiftsTheNgAndShowsItForNow() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    longPress(list, BREAKFAST);
    clickMenu(main.getString(R.string.label_add_aborn_thread));
    // The entity's NG flag is already set when the menu returns, while the file write is polled.
    assertTrue(item(list, BREAKFAST).isThreadAbornEffective());
    assertTrue(AppDriver.waitFor(() -> readJson("aborn_thread.json").contains("1797199200")));

    longPress(list, BREAKFAST);
    clickMenu(main.getString(R.string.label_remove_aborn_thread));
    assertFalse(item(list, BREAKFAST).isThreadAbornEffective());
    assertTrue(AppDriver.waitFor(() -> !readJson("aborn_thread.json").contains("1797199200")));

    // The NG is added again and then lifted only temporarily with the temp item. The row opens
    // again, so a tap now starts an activity.
    longPress(list, BREAKFAST);
    clickMenu(main.getString(R.string.label_add_aborn_thread));
    longPress(list, BREAKFAST);
    clickMenu(main.getString(R.string.label_remove_temp_aborn_thread));
    tapRow(list, BREAKFAST);
    assertNotNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void rowMenuRegistersAnNgTitleForAChosenBoard() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    longPress(list, BREAKFAST);
    clickMenu(main.getString(R.string.label_thread_register_aborn));
    // The NG-word dialog opens with the full thread title filled in. The test shortens it to a
    // word that matches only BREAKFAST.
    AbornTextEditDialogFragment edit = dialog(AbornTextEditDialogFragment.class);
    View editView = edit.getDialog().getWindow().getDecorView();
    assertEquals(BREAKFAST, ((EditText) find(editView, v -> v instanceof EditText)).getText().toString());
    ((EditText) find(editView, v -> v instanceof EditText)).setText("Breakfast");

    // The radio button opens the board picker. settle lets that second dialog come up.
    editView.findViewById(R.id.dialog_radio_select).performClick();
    AppDriver.settle();
    SelectBoardDialogFragment select = dialog(SelectBoardDialogFragment.class);
    View selectRoot = select.getDialog().getWindow().getDecorView();
    // Laying out the picker's root at a fixed size lets its list create row views, which findText
    // then searches.
    selectRoot.layout(0, 0, 480, 800);
    ((View) findText(selectRoot, "料理").getParent()).performClick();
    AppDriver.idle();
    // The edit dialog now names the chosen board. The full list of its texts is the failure
    // message.
    assertTrue(AppDriver.texts(editView).toString(),
        AppDriver.texts(editView).contains(main.getString(R.string.select_board_with_arg1, "料理")));

    editView.findViewById(R.id.dialog_submit).performClick();
    AppDriver.idle();
    // After submit, only titles containing the word are marked, and the word is stored in
    // aborn.json.
    assertTrue(item(list, BREAKFAST).isThreadWordAbornEffective());
    assertFalse(item(list, CURRY).isThreadWordAbornEffective());
    assertTrue(AppDriver.waitFor(() -> readJson("aborn.json").contains("Breakfast")));
  }

  @Test
  public void rowMenuDeletesTheCachedDat() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    // The cached file lives at dat/<board>_<key>.dat under the external files directory. The test
    // writes one first so that its removal can be observed.
    File dat = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dat/cooking_1797206400.dat");
    dat.getParentFile().mkdirs();
    Files.write(dat.toPath(), "cached".getBytes(StandardCharsets.UTF_8));

    longPress(list, CURRY);
    clickMenu(main.getString(R.string.label_remove_cache));
    assertTrue(AppDriver.waitFor(() -> !dat.exists()));
  }

  @Test
  public void newThreadOpensThePostScreen() throws Exception {
    openBoard("趣味", "料理");
    shadowOf(main).clickMenuItem(R.id.action_bar_menu_new_thread);
    // peekNextStartedActivity leaves the intent queued, so AppDriver.follow can then launch the
    // PostActivity it names.
    Intent started = shadowOf(main).peekNextStartedActivity();
    assertNotNull(started);
    assertEquals(PostActivity.class.getName(), started.getComponent().getClassName());
    Activity post = AppDriver.follow(main);
    assertTrue(post instanceof PostActivity);
  }

  @Test
  public void localRulesShowHeadTxtAndABoardLinkOpensThatBoard() throws Exception {
    openBoard("趣味", "料理");
    shadowOf(main).clickMenuItem(R.id.action_bar_menu_local_rule);
    // The rules dialog comes up after the head text loads, so the test polls for it.
    assertTrue(AppDriver.waitFor(() -> findDialog(LocalRuleViewerDialogFragment.class) != null));
    LocalRuleViewerDialogFragment rules = dialog(LocalRuleViewerDialogFragment.class);
    View root = rules.getDialog().getWindow().getDecorView();
    assertTrue(AppDriver.texts(root).contains("料理"));
    WebView web = (WebView) find(root, v -> v instanceof WebView);
    // The WebView's content is read from its last loadDataWithBaseURL call, which carries the
    // board's head text as HTML.
    String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
    assertTrue(html.contains("個人情報の書き込みは禁止です。"));

    // Calling the client's shouldOverrideUrlLoading has the same effect as the WebView following
    // that link. The board URL replaces the shown list with the game board's list.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://talk.5ch.net/game/");
    AppDriver.settle();
    SubjectListFragment game = shownList();
    assertEquals("ゲーム", board(game).getName());
    assertTrue(AppDriver.waitFor(() -> titles(game).contains("今遊んでるゲーム総合スレ")));
  }

  @Test
  public void swipingRightGoesBack() throws Exception {
    SubjectListFragment list = openBoard("趣味", "料理");
    ListView rows = list.getView().findViewById(R.id.contents_list);
    long t = SystemClock.uptimeMillis();
    // A down at x 20 and an up at x 260 one hundred milliseconds later, drifting only 10 pixels
    // vertically, make a rightward swipe. After it, no list fragment is shown and the board grid
    // label is visible again.
    rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
    rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 260, 110, 0));
    AppDriver.idle();
    assertNull(findFragment(((FragmentActivity) main).getSupportFragmentManager(), SubjectListFragment.class));
    assertNotNull(findText(main.getWindow().getDecorView(), "料理"));
  }

  // ------------------------------------------------------------------ helpers

  private SubjectListFragment openBoard(String category, String boardName) throws Exception {
    // The shared path of most tests: accepted start, category expanded, board tapped, then a wait
    // until rows arrive.
    main = AppDriver.startAccepted();
    expandCategory(category);
    tapBoard(boardName);
    SubjectListFragment list = shownList();
    assertTrue(AppDriver.waitFor(() -> titles(list).size() > 0));
    return list;
  }

  private void expandCategory(String category) throws Exception {
    // The category label appears only once the main screen has loaded its categories, so the test
    // waits for it before clicking.
    assertTrue(AppDriver.waitFor(() -> findText(main.getWindow().getDecorView(), category) != null));
    findText(main.getWindow().getDecorView(), category).performClick();
    AppDriver.idle();
  }

  private void tapBoard(String boardName) throws Exception {
    // Scans every adapter item of the first visible GridView and clicks each whose name matches,
    // passing a freshly built row view and the position as the id. With no match nothing is
    // clicked, and shownList then returns null.
    GridView grid = (GridView) find(main.getWindow().getDecorView(), v -> v instanceof GridView);
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      BoardEntity b = (BoardEntity) grid.getAdapter().getItem(i);
      if (b != null && b.getName().equals(boardName)) {
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
      }
    }
    AppDriver.settle();
  }

  /**
   * Only a fragment that is added and whose view is currently shown counts, so a list left in the
   * back stack is not returned.
   */
  private SubjectListFragment shownList() {
    return (SubjectListFragment) findFragment(((FragmentActivity) main).getSupportFragmentManager(),
        SubjectListFragment.class);
  }

  private static BoardEntity board(SubjectListFragment list) {
    return list.getArguments().getParcelable(SubjectListFragment.BOARD_KEY);
  }

  /**
   * Depth-first over the manager's fragments and then their child managers, returning the first
   * match. Child managers of fragments that are not added are not searched.
   */
  private static Fragment findFragment(FragmentManager fm, Class<?> type) {
    for (Fragment f : fm.getFragments()) {
      if (type.isInstance(f) && f.isAdded() && f.getView() != null && f.getView().isShown()) return f;
      Fragment child = f.isAdded() ? findFragment(f.getChildFragmentManager(), type) : null;
      if (child != null) return child;
    }
    return null;
  }

  /**
   * Unlike findFragment, this matches a dialog by whether its Dialog is showing, since a dialog's
   * content lives in its own window.
   */
  private Fragment findDialog(Class<? extends DialogFragment> type) {
    for (Fragment f : allFragments(((FragmentActivity) main).getSupportFragmentManager())) {
      if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null
          && ((DialogFragment) f).getDialog().isShowing()) return f;
    }
    return null;
  }

  /**
   * Flattens the fragment tree in pre-order. Each fragment is followed by those of its child
   * manager, but only when it is added.
   */
  private static List<Fragment> allFragments(FragmentManager fm) {
    List<Fragment> out = new ArrayList<>();
    for (Fragment f : fm.getFragments()) {
      out.add(f);
      if (f.isAdded()) out.addAll(allFragments(f.getChildFragmentManager()));
    }
    return out;
  }

  @SuppressWarnings("unchecked")
  private <T extends DialogFragment> T dialog(Class<T> type) {
    Fragment f = findDialog(type);
    assertNotNull(type.getSimpleName() + " is not shown", f);
    return (T) f;
  }

  /**
   * Picks the item with this label in the shown row menu, then idles so that its action runs. The
   * label is the failure message when the item is missing.
   */
  private void clickMenu(String label) {
    @SuppressWarnings("rawtypes")
    MenuDialogFragment menu = dialog(MenuDialogFragment.class);
    assertTrue(label, AppDriver.clickItem(menu.getDialog().getWindow().getDecorView(), label));
    AppDriver.idle();
  }

  /**
   * Titles in adapter order, that is, after sorting and filtering. The list is empty while there
   * is no adapter yet, so the polling lambdas do not throw.
   */
  private static List<String> titles(SubjectListFragment list) {
    List<String> out = new ArrayList<>();
    ListView rows = list.getView().findViewById(R.id.contents_list);
    if (rows.getAdapter() == null) return out;
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      out.add(((SubjectEntity) rows.getAdapter().getItem(i)).getTitle());
    }
    return out;
  }

  /**
   * Returns the entity itself, so flags the menus set on it can be read directly. Fails when no
   * row has the title.
   */
  private static SubjectEntity item(SubjectListFragment list, String title) {
    ListView rows = list.getView().findViewById(R.id.contents_list);
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      SubjectEntity s = (SubjectEntity) rows.getAdapter().getItem(i);
      if (s.getTitle().equals(title)) return s;
    }
    throw new AssertionError("no row " + title);
  }

  /**
   * First index of the title, or -1 when it is absent.
   */
  private static int position(SubjectListFragment list, String title) {
    return titles(list).indexOf(title);
  }

  /**
   * Builds a fresh row view from the adapter, so the text reflects the current entity rather than
   * an on-screen row. Returns null when the row is missing or the text is not visible, so polling
   * lambdas can call equals on the expected string.
   */
  private static String rowText(SubjectListFragment list, int position, int id) {
    ListView rows = list.getView().findViewById(R.id.contents_list);
    if (rows.getAdapter() == null || rows.getAdapter().getCount() <= position) return null;
    View row = rows.getAdapter().getView(position, null, rows);
    TextView t = row.findViewById(id);
    return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
  }

  private static void tapRow(SubjectListFragment list, String title) {
    ListView rows = list.getView().findViewById(R.id.contents_list);
    int p = position(list, title);
    // Goes through the list's item-click path with a freshly built row view, then idles so that
    // any started activity is recorded.
    rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, rows.getAdapter().getItemId(p));
    AppDriver.idle();
  }

  /** A long press on the row, as the list reports it to its item long-click listener. */
  private static void longPress(SubjectListFragment list, String title) {
    ListView rows = list.getView().findViewById(R.id.contents_list);
    int p = position(list, title);
    View row = rows.getAdapter().getView(p, null, rows);
    // The listener must report the press as handled. The menu dialog it opens is looked up
    // afterwards by clickMenu.
    assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, row, p, rows.getAdapter().getItemId(p)));
    AppDriver.idle();
  }

  /** A pull on the list, as SwipeRefreshLayout reports it to its listener once released. */
  private static void swipeToRefresh(SubjectListFragment list) throws Exception {
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe =
        list.getView().findViewById(R.id.swipe_refresh_container);
    // The refresh listener is read from the layout's private field mListener by reflection.
    // setRefreshing(true) first puts the layout in the refreshing state before the listener is
    // called.
    java.lang.reflect.Field f = swipe.getClass().getDeclaredField("mListener");
    f.setAccessible(true);
    swipe.setRefreshing(true);
    ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    AppDriver.idle();
  }

  private View popupList() {
    // Searches every window root the process holds, except the activity's own window, for a
    // visible list with exactly four items: the sort popup's choices.
    for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
      if (root == main.getWindow().getDecorView()) continue; // the thread list there may have four rows too
      View lv = find(root, v -> v instanceof ListView && ((ListView) v).getAdapter() != null
          && ((ListView) v).getAdapter().getCount() == 4);
      if (lv != null) return lv;
    }
    throw new AssertionError("no popup");
  }

  private static String readJson(String name) {
    // A missing file and a read error both give an empty string. contains checks are therefore
    // false, and negated checks true, until the app writes the file.
    File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "json/" + name);
    try {
      return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    } catch (java.io.IOException e) {
      return "";
    }
  }

  private static View findText(View root, String text) {
    // contentEquals compares the characters of the CharSequence, so styled text still matches
    // plain text.
    return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
  }

  /**
   * Depth-first, pruning any subtree that is not shown, so hidden views never match. The first
   * match in child order wins.
   */
  private static View find(View v, Predicate<View> p) {
    if (!v.isShown()) return null;
    if (p.test(v)) return v;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View f = find(g.getChildAt(i), p);
        if (f != null) return f;
      }
    }
    return null;
  }
}
