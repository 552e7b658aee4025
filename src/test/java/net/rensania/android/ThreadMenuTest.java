/*
 * Drives the thread screen of the shared breakfast thread through its header favorite checkbox and
 * its options menu. After each action it checks the favorite storage, the latest toast, the
 * clipboard or the activities started. Every test begins with ThreadReadTest.openThread, which
 * returns only once the thread's text is on screen. The favorite storage is reached through the
 * ServiceLocator singleton, so the checks read the same store the screen writes to.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import app.manager.ServiceLocator;

import net.rensania.android.controller.SubjectActivity;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Favorite checkbox, copy URL / title and URL, open the board. */
public class ThreadMenuTest extends AppTestBase {

  @Test
  public void headerCheckboxTogglesTheFavorite() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    // The subject is parsed from the same URL the screen opened, so the storage lookups match the
    // entry the screen adds or removes.
    SubjectEntity subject = new app.parse.ThreadParser().parseSubject(ThreadReadTest.URL);
    // The thread starts unfavored, and the second click below must remove the favorite again, so
    // the two clicks have to stay in this order.
    assertFalse(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteThread(subject));

    // The click goes to the container around the checkbox; the assertions after settling show that
    // the container drives both the checked state and the storage.
    thread.findViewById(R.id.checkbox_favorite_container).performClick();
    AppDriver.settle();
    assertTrue(((CheckBox) thread.findViewById(R.id.checkbox_favorite)).isChecked());
    assertTrue(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteThread(subject));
    assertEquals(thread.getString(R.string.msg_added_favorite), ShadowToast.getTextOfLatestToast());

    thread.findViewById(R.id.checkbox_favorite_container).performClick();
    AppDriver.settle();
    assertFalse(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteThread(subject));
    assertEquals(thread.getString(R.string.msg_removed_favorite), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void copyUrlAndTitleWithUrl() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_copy_url));
    assertEquals(ThreadReadTest.URL, AppDriver.clipboard(thread));
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_copy_url_title));
    // The combined copy puts the thread title on the first line and the URL on the next.
    assertEquals("Breakfast thread\n" + ThreadReadTest.URL, AppDriver.clipboard(thread));
  }

  /** The thread made a favorite from its board's list, opened over it, shows as one favorite once swiped back. */
  @Test
  public void openBoardStartsTheThreadsBoard() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_open_subject));
    // The board screen is whatever activity the menu entry started.
    Activity board = AppDriver.follow(thread);
    assertTrue(board instanceof SubjectActivity);
    // The board is read back from the intent's bundle, and its screen name must match the board
    // segment of the URL path.
    BoardEntity shown = board.getIntent().getBundleExtra("INTENT_BUNDLE_KEY").getParcelable("PARAM_KEY_BOARD");
    assertEquals("cooking", shown.getScreenName());

    ListView rows = board.findViewById(R.id.contents_list);
    assertTrue(AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
    // Walks the board's list by adapter position until it finds the row titled like the opened
    // thread, so this relies on that thread being listed.
    int p = 0;
    while (!"Breakfast thread".equals(((SubjectEntity) rows.getAdapter().getItem(p)).getTitle())) p++;
    // The long-click listener is called directly, with a freshly built view for that position and
    // the position doubling as the id.
    rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(p, null, rows), p, p);
    AppDriver.idle();
    AppDriver.choose(board, board.getString(R.string.label_add_favorite));
    AppDriver.settle();

    long t = SystemClock.uptimeMillis(); // a swipe to the right leaves the board's screen
    // A down at x 20 and an up 100 ms later at x 260 move 240 px right and only 10 px down, a
    // mostly horizontal swipe to the right.
    rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
    rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 260, 110, 0));
    // The swipe must land back on the same thread screen, which then shows the favorite added on
    // the board and holds exactly one favorite, not a duplicate.
    assertEquals(thread, AppDriver.follow(board));
    AppDriver.settle();
    assertTrue(((CheckBox) thread.findViewById(R.id.checkbox_favorite)).isChecked());
    assertEquals(1, ServiceLocator.getInstance().getFavoriteThreadStorage().getFavoriteThreads().size());
    assertTrue(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteThread(
        new app.parse.ThreadParser().parseSubject(ThreadReadTest.URL)));
  }

  @Test
  public void replyAndNextThreadEntriesOpenTheirScreensWithoutCrashing() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_write_response));
    // The post button on the thread screen is clicked after the reply entry, and the screen must
    // survive it.
    thread.findViewById(R.id.button_post).performClick();
    AppDriver.idle();
    shadowOf(thread).clickMenuItem(R.id.action_create_next_thread);
    Intent next = shadowOf(thread).getNextStartedActivity();
    while (next != null && !next.getComponent().getClassName().endsWith("PostActivity")) next = shadowOf(thread).getNextStartedActivity();
    assertTrue(next != null);
    shadowOf(thread).clickMenuItem(R.id.action_search_next_thread);
    assertEquals(net.rensania.android.controller.NextThreadActivity.class.getName(),
        shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
    // The thread screen stays open through every entry.
    assertFalse(thread.isFinishing());
  }
}
