/*
 * Checks, under Robolectric, that an open thread picks up responses written by another client. It
 * covers the menu refresh, the bottom toolbar button, a pull-up gesture at the end of the list,
 * and the get-dat-again menu item that reloads the whole thread. Each test opens the thread at
 * ThreadReadTest.URL and writes with postElsewhere straight to the test server's /v1/bbs.cgi. It
 * then triggers the update and waits with AppDriver.waitFor until the new body appears, checking
 * the new-response toast where one is shown.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Refresh (menu, bottom toolbar, pull-up) fetches what is new; "get dat again" fetches the whole thread. */
public class ThreadUpdateTest extends AppTestBase {

  /**
   * Someone else writes to the thread, or starts one when {@code key} is empty (two requests: the
   * first one only hands out a write key). Returns the thread's number.
   */
  static String postElsewhere(String board, String key, String message) throws Exception {
    // Each attempt sends the write key that the previous response returned; the first 200 answer
    // ends the loop, and two refusals end in an AssertionError.
    String writeKey = null;
    for (int i = 0; i < 2; i++) {
      HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/bbs.cgi").openConnection();
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("X-Write-Token", "token");
      if (writeKey != null) c.setRequestProperty("X-Write-Key", writeKey);
      try (OutputStream out = c.getOutputStream()) {
        // Only the message is URL-encoded; board and key are inserted as given, and the subject is
        // always Links.
        out.write(("bbs=" + board + "&key=" + key + "&subject=Links&FROM=&mail=&MESSAGE="
            + URLEncoder.encode(message, "UTF-8")).getBytes(StandardCharsets.UTF_8));
      }
      int code = c.getResponseCode();
      // The header is read before the status check, since a refused first request is what carries
      // the key for the retry.
      writeKey = c.getHeaderField("X-Write-Key");
      if (code == 200) {
        try (java.io.InputStream in = c.getInputStream()) {
          String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
          // Keeps only the digits of the threadNumber field; if the body lacks that field, the
          // whole JSON comes back unchanged.
          return json.replaceAll(".*\"threadNumber\":\"(\\d+)\".*", "$1");
        }
      }
      // Closes the refused connection before the second attempt.
      c.disconnect();
    }
    throw new AssertionError("post refused");
  }

  @Test
  public void refreshFromTheMenuAndTheBottomToolbarShowsNewResponses() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);

    postElsewhere("cooking", "1797199200", "Rice and miso soup");
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_bar_menu_refresh));
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).contains("Rice and miso soup")));
    // The toast counts the responses that are new since the last load, here the one just posted.
    assertEquals("新着:1件", ShadowToast.getTextOfLatestToast());

    postElsewhere("cooking", "1797199200", "Pancakes");
    thread.findViewById(R.id.button_refresh).performClick();
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).contains("Pancakes")));
    // The second post is again the only new response, so the count stays at one.
    assertEquals("新着:1件", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void pullingUpAtTheEndRefreshes() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    postElsewhere("cooking", "1797199200", "Grilled fish");
    thread.findViewById(R.id.button_scroll_bottom).performClick();
    // Advancing the main looper by 500 ms lets the posted scroll to the bottom run before the
    // gesture starts.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    ViewGroup swipy = thread.findViewById(R.id.swipe_refresh_container);
    // The drag starts at 80% of the layout's height and moves up 30 px per step for 20 steps,
    // ending 600 px higher.
    float x = swipy.getWidth() / 2f, y = swipy.getHeight() * 0.8f;
    // All events share one timestamp, so no time passes during the drag.
    long t = SystemClock.uptimeMillis();
    thread.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 20; i++) {
      thread.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
    }
    thread.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
    assertTrue(((SwipyRefreshLayout) swipy).isRefreshing());
    // Android calls the spinner's View.onAnimationEnd while drawing; Robolectric's animation runner does not.
    for (int i = 0; i < swipy.getChildCount(); i++) {
      if (swipy.getChildAt(i) instanceof ImageView) {
        // getMethod finds public methods only, so an ImageView child whose class keeps
        // onAnimationEnd protected makes this throw NoSuchMethodException.
        Method end = swipy.getChildAt(i).getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipy.getChildAt(i));
      }
    }
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).contains("Grilled fish")));
  }

  @Test
  public void getDatAgainFetchesTheWholeThread() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    // Clears the toasts from opening the thread, so the wait below sees only the toast from this
    // action.
    ShadowToast.reset();
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_get_dat_again));
    assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
    // The whole thread is fetched again, so both of its responses count as new.
    assertEquals("新着:2件", ShadowToast.getTextOfLatestToast());
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 2));
  }
}
