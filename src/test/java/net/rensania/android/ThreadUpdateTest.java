package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19 and 20: refresh fetches what is new; "get dat again" fetches the whole thread. */
public class ThreadUpdateTest extends AppTestBase {

  /**
   * Someone else writes to the thread, or starts one when {@code key} is empty (two requests: the
   * first one only hands out a write key). Returns the thread's number.
   */
  static String postElsewhere(String board, String key, String message) throws Exception {
    String writeKey = null;
    for (int i = 0; i < 2; i++) {
      HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/bbs.cgi").openConnection();
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("X-Write-Token", "token");
      if (writeKey != null) c.setRequestProperty("X-Write-Key", writeKey);
      try (OutputStream out = c.getOutputStream()) {
        out.write(("bbs=" + board + "&key=" + key + "&subject=Links&FROM=&mail=&MESSAGE="
            + URLEncoder.encode(message, "UTF-8")).getBytes(StandardCharsets.UTF_8));
      }
      int code = c.getResponseCode();
      writeKey = c.getHeaderField("X-Write-Key");
      if (code == 200) {
        try (java.io.InputStream in = c.getInputStream()) {
          String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
          return json.replaceAll(".*\"threadNumber\":\"(\\d+)\".*", "$1");
        }
      }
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
    assertEquals("新着:1件", ShadowToast.getTextOfLatestToast());

    postElsewhere("cooking", "1797199200", "Pancakes");
    thread.findViewById(R.id.button_refresh).performClick();
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).contains("Pancakes")));
    assertEquals("新着:1件", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void getDatAgainFetchesTheWholeThread() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    ShadowToast.reset();
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_get_dat_again));
    assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
    assertEquals("新着:2件", ShadowToast.getTextOfLatestToast());
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 2));
  }
}
