/*
 * Builds a 40-response thread on the test server for each test and opens it through the open-URL
 * dialog. The tests then check the scroll buttons, volume-key paging, the read-mark jump,
 * in-thread search, auto reload, and the filter and display spinners. The helpers map list
 * positions to response numbers by skipping adapter items that are not ThreadResEntity, such as
 * header rows. runFor advances the paused main looper so that scrolls started by a tap can finish.
 * The key field links the thread that longThreadUrl posts to the @After cleanup, so only threads
 * created through longThreadUrl are removed.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import app.settings.AppPreferences;

import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.model.entity.ThreadResEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Moving, searching, filtering and auto reload in a long thread. */
public class ThreadNavigationTest extends AppTestBase {
  private static final String BOARD = "game";
  /**
   * Null until longThreadUrl runs, so removeThread does nothing for a test that never posted a
   * thread.
   */
  private String key;

  /**
   * Starts a thread of 40 responses on the server; body n is "Line n" (the even ones say "apple", 7 has a link, 39 a
   * word that safe mode hides).
   */
  private String longThreadUrl() throws Exception {
    // Posts response 1 as a new thread; the returned key goes into the URL and into the
    // thread-state id BOARD_key.
    key = ThreadUpdateTest.postElsewhere(BOARD, "", "Line 1");
    for (int n = 2; n <= 40; n++) {
      server.postReply(BOARD, key, "Line " + n + (n % 2 == 0 ? " apple" : "")
          + (n == 7 ? " https://example.com/seven" : "") + (n == 39 ? " AV" : "") + "<br>more<br>text");
    }
    return "https://talk.jp/boards/" + BOARD + "/" + key;
  }

  @After
  public void removeThread() {
    // JUnit makes a new instance for each test, so key is non-null only if this test built a
    // thread.
    if (key != null) server.removeThread(BOARD, key);
  }

  private Activity openLongThread() throws Exception {
    String url = longThreadUrl();
    Activity thread = ThreadReadTest.openByUrl(AppDriver.startAccepted(), url);
    // Waits until all 40 bodies are in the adapter, then settles so that layout is done before any
    // positions are read.
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 40));
    AppDriver.settle();
    return thread;
  }

  private static ListView list(Activity thread) {
    return thread.findViewById(R.id.contents_list);
  }

  /** Number of the first response shown at the top of the list. */
  private static int firstShown(Activity thread) {
    ListView list = list(thread);
    // Scans only the visible positions and skips header items. It returns -1 when no response row
    // is on screen.
    for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof ThreadResEntity) return ((ThreadResEntity) item).getNo();
    }
    return -1;
  }

  /** Whether response {@code no} is among the first three rows on screen. */
  private static boolean shown(Activity thread, int no) {
    ListView list = list(thread);
    int first = list.getFirstVisiblePosition();
    // Math.min keeps the scan inside the visible rows. With first = 5 and last = 6, only rows 5
    // and 6 are checked.
    for (int i = first; i <= Math.min(first + 2, list.getLastVisiblePosition()); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof ThreadResEntity && ((ThreadResEntity) item).getNo() == no) return true;
    }
    return false;
  }

  private static boolean lastShown(Activity thread) {
    ListView list = list(thread);
    // Compares against the adapter's last item, so it is true only when the list is scrolled fully
    // down, including any trailing rows.
    return list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
  }

  private static void runFor(int millis) {
    // Moves the looper clock forward by millis and runs every task due in that span. The tests use
    // 500 ms after each tap.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Response 1 shows in full below the toolbar and the header; a thread left with Back reopens where it was, its bar whole. */
  @Test
  public void toolbarAndBottomToolbarMoveToTopAndBottom() throws Exception {
    Activity thread = openLongThread();
    // Checked straight after opening, before any scrolling.
    assertFirstResponseClearOfHeader(thread);
    ListView rows = list(thread);
    thread.findViewById(R.id.button_scroll_bottom).performClick();
    runFor(500);
    assertTrue(lastShown(thread));
    assertEquals(View.VISIBLE, thread.findViewById(R.id.button_scroll_upper).getVisibility());

    thread.findViewById(R.id.button_scroll_upper).performClick();
    runFor(500);
    assertEquals(1, firstShown(thread));

    thread.findViewById(R.id.button_scroll_bottom).performClick();
    runFor(500);
    // A tap on the toolbar itself must also return the list to response 1.
    thread.findViewById(R.id.toolbar).performClick();
    runFor(500);
    assertEquals(1, firstShown(thread));

    thread.findViewById(R.id.button_scroll_bottom).performClick(); // reopens at its bottom, where the bar shows ▲
    runFor(500);
    // Remembers the bottom position so the reopened screen can be compared against it.
    int left = firstShown(thread);
    assertTrue(left > 1);
    Activity main = AppDriver.back(thread);
    assertTrue(thread.isDestroyed());
    // Reopens the same URL from the main screen that Back returned to.
    Activity again = ThreadReadTest.openByUrl(main, "https://talk.jp/boards/" + BOARD + "/" + key);
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(again).size() == 40));
    runFor(500);
    assertEquals(left, firstShown(again));
    // The bar of the reopened thread shows ▲ at full width, and every label on one line.
    TextView shownScroll = again.findViewById(R.id.button_scroll_upper);
    assertTrue(shownScroll.isShown());
    for (int id : new int[] {R.id.button_refresh, R.id.button_auto_scroll, R.id.button_post}) {
      TextView button = again.findViewById(id);
      assertEquals(button.getWidth(), shownScroll.getWidth());
      assertEquals(1, button.getLineCount());
    }
  }

  /** Response 1 shows in full below the toolbar and the header. */
  static void assertFirstResponseClearOfHeader(Activity thread) {
    assertEquals(1, firstShown(thread));
    int[] header = new int[2];
    int[] first = new int[2];
    thread.findViewById(R.id.toolbar_thread_header).getLocationInWindow(header);
    ListView rows = list(thread);
    // With the list at its top, the child just past the header views is the row for response 1.
    rows.getChildAt(rows.getHeaderViewsCount()).getLocationInWindow(first);
    // The row's top must lie at or below the header's bottom edge, so that no part of the row is
    // hidden behind it.
    assertTrue(first[1] >= header[1] + thread.findViewById(R.id.toolbar_thread_header).getHeight());
  }

  /** Auto scroll stops at the bottom without keeping the main thread busy, and a second tap turns it off. */
  @Test
  public void autoScrollRestsAtTheBottom() throws Exception {
    Activity thread = openLongThread();
    thread.findViewById(R.id.button_scroll_bottom).performClick();
    runFor(500);
    CompoundButton auto = thread.findViewById(R.id.button_auto_scroll);
    auto.performClick();
    org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // Runs queued tasks one at a time, up to 1000. If auto scroll kept posting work at the bottom,
    // the cap would be reached with the looper still busy.
    for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
    assertTrue(looper.isIdle());
    auto.performClick();
    runFor(500);
    assertFalse(auto.isChecked());
    assertTrue(lastShown(thread));

    // Leaving the thread with auto scroll on stops it: a second later nothing polls every 10 ms.
    auto.performClick();
    AppDriver.back(thread);
    runFor(1000);
    // Counts the tasks due within one second of the current looper time, capped at 100. The loop
    // ends when the next task time is zero or falls past end. A 10 ms poll would give about 100
    // tasks, so fewer than 10 shows the polling stopped.
    long end = SystemClock.uptimeMillis() + 1000;
    int tasks = 0;
    while (tasks < 100 && looper.getNextScheduledTaskTime().toMillis() > 0
        && looper.getNextScheduledTaskTime().toMillis() <= end) {
      looper.runOneTask();
      tasks++;
    }
    assertTrue("tasks in a second: " + tasks, tasks < 10);
  }

  @Test
  public void volumeKeysPageOnlyWhenTheSettingIsOn() throws Exception {
    Activity thread = openLongThread();
    // With the volume setting on, its state in this setup, the key-down event must be consumed.
    assertTrue(thread.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
    thread.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
    runFor(500);
    int paged = firstShown(thread);
    assertTrue("first shown " + paged, paged > 1);
    // Only a key-down is sent here, and the list still pages back up, so paging acts on key down.
    thread.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    runFor(500);
    assertEquals(1, firstShown(thread));

    // commit writes at once, so the next key event already sees the setting off.
    PreferenceManager.getDefaultSharedPreferences(thread).edit()
        .putBoolean(thread.getString(R.string.pref_scroll_with_volume_button_key), false).commit();
    thread.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    runFor(500);
    assertEquals(1, firstShown(thread));
  }

  @Test
  public void jumpToTheReadMark() throws Exception {
    Activity thread = openLongThread();
    // Sets the saved current response for this thread's id to 30, which is the spot the read-mark
    // menu item jumps to.
    app.manager.ServiceLocator.getInstance().getThreadStateStore().setCurrent(BOARD + "_" + key, 30);
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_jump_readmark));
    runFor(500);
    assertEquals(30, firstShown(thread));

    // A mark at response 1 must land with that row clear of the header, not under it.
    app.manager.ServiceLocator.getInstance().getThreadStateStore().setCurrent(BOARD + "_" + key, 1);
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_jump_readmark));
    runFor(500);
    assertFirstResponseClearOfHeader(thread);
  }

  @Test
  public void searchInTheThreadStepsThroughTheHits() throws Exception {
    Activity thread = openLongThread();
    SearchView search = (SearchView) shadowOf(thread).getOptionsMenu()
        .findItem(R.id.action_bar_menu_search).getActionView();
    // Passing true submits the query. The toast reports the 20 even-numbered responses.
    search.setQuery("apple", true);
    AppDriver.idle();
    assertEquals(thread.getString(R.string.msg_search_result_count_args, 20), ShadowToast.getTextOfLatestToast());

    // Starting before any hit, two Next taps reach hit 2, which is response 4. Prev then goes back
    // to hit 1, response 2.
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_search_next));
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_search_next));
    runFor(500);
    TextView count = thread.findViewById(R.id.res_search_count);
    assertEquals(thread.getString(R.string.msg_search_result_args, 2, 20), count.getText().toString());
    assertTrue(shown(thread, 4));
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_search_prev));
    runFor(500);
    assertEquals(thread.getString(R.string.msg_search_result_args, 1, 20), count.getText().toString());
    assertTrue(shown(thread, 2));
  }

  @Test
  public void autoReloadShowsANewResponseOnTheNextCycle() throws Exception {
    Activity thread = openLongThread();
    // While auto reload is on, the same menu item carries the stop label.
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_auto_reload));
    assertEquals(thread.getString(R.string.lebel_stop_auto_reload),
        shadowOf(thread).getOptionsMenu().findItem(R.id.action_auto_reload).getTitle().toString());
    server.postReply(BOARD, key, "Line 41");
    // Polls on the wall clock for up to 25 s, draining the main looper every 100 ms. The reload
    // cycle needs real time to pass, not just looper time.
    long until = System.currentTimeMillis() + 25_000;
    while (!ThreadReadTest.bodies(thread).contains("Line 41") && System.currentTimeMillis() < until) {
      AppDriver.idle();
      Thread.sleep(100);
    }
    assertTrue(ThreadReadTest.bodies(thread).contains("Line 41"));
    // A second tap turns auto reload off, and the title goes back to the start label.
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_auto_reload));
    assertEquals(thread.getString(R.string.label_start_auto_reload),
        shadowOf(thread).getOptionsMenu().findItem(R.id.action_auto_reload).getTitle().toString());
  }

  /** Opens a header spinner and picks the entry at {@code position} in its popup. */
  private static void pick(Activity thread, int spinnerId, int position) throws Exception {
    thread.findViewById(spinnerId).performClick();
    AppDriver.idle();
    // The spinner popup opens in a window of its own. Each root view is searched for a ListView
    // that is not the thread list, and the last such match is kept.
    ListView popupList = null;
    android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
    for (String name : wm.getViewRootNames()) {
      View root = wm.getRootView(name);
      ListView found = findList(root);
      if (found != null && found != list(thread)) popupList = found;
    }
    View row = popupList.getChildAt(position);
    // Delivers the row view, its position and its id, as a tap on that row would.
    popupList.performItemClick(row, position, popupList.getItemIdAtPosition(position));
    AppDriver.idle();
  }

  private static ListView findList(View v) {
    // Depth-first search that checks the root itself first and returns the first ListView it
    // meets.
    if (v instanceof ListView) return (ListView) v;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        ListView found = findList(g.getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void filterByLinksAndKeywordAndShowAsTree() throws Exception {
    Activity thread = openLongThread();
    // Filter entry 3 keeps only responses with links; response 7 is the only one that has one.
    pick(thread, R.id.spinner_thread_filter, 3);
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 1));
    assertTrue(ThreadReadTest.bodies(thread).get(0).startsWith("Line 7"));

    // Filter entry 5 opens a text dialog for a keyword.
    pick(thread, R.id.spinner_thread_filter, 5);
    TextEditDialogFragment dialog = null;
    for (Fragment f : ((AppCompatActivity) thread).getSupportFragmentManager().getFragments()) {
      if (f instanceof TextEditDialogFragment) dialog = (TextEditDialogFragment) f;
    }
    ((EditText) dialog.getDialog().findViewById(R.id.dialog_edit_text)).setText("Line 3");
    dialog.getDialog().findViewById(R.id.dialog_submit).performClick();
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() < 40));
    for (String body : ThreadReadTest.bodies(thread)) assertTrue(body, body.contains("Line 3"));
    // The spinner's label shows the keyword in corner brackets.
    assertTrue(((TextView) thread.findViewById(R.id.spinner_thread_filter)).getText().toString().contains("「Line 3」"));

    // Display entry 1 stores tree state code 1 and swaps in the tree adapter.
    pick(thread, R.id.spinner_thread_display, 1);
    assertEquals(1, AppPreferences.getInstance().getResTreeStateCode());
    // The list wraps its adapter in a HeaderViewListAdapter because of its header rows, so the
    // wrapped adapter is the one checked.
    assertTrue(AppDriver.waitFor(() -> ((android.widget.HeaderViewListAdapter) list(thread).getAdapter())
        .getWrappedAdapter() instanceof app.adapter.ThreadResTreeAdapter));
    // Safe mode, on since the first start, shows response 39 as an aborn row in the tree too.
    android.widget.ListAdapter rows = list(thread).getAdapter();
    // at keeps the last index that holds response 39, or -1 if none does.
    int at = -1;
    for (int i = 0; i < rows.getCount(); i++) {
      if (rows.getItem(i) instanceof ThreadResEntity && ((ThreadResEntity) rows.getItem(i)).getNo() == 39) at = i;
    }
    // Builds the row view straight from the adapter, so the row need not be on screen.
    View row = rows.getView(at, null, list(thread));
    assertTrue(row instanceof net.rensania.android.view.ThreadResAbornListItemView);
    assertEquals("あぼーん[自動]", ((TextView) row.findViewById(R.id.thread_res_body)).getText().toString());
  }
}
