/*
 * Opens a fixed cooking thread and taps the positive reaction on response 1 twice. The server's
 * count must go from 2 to 3 and back to 2, and the row's count must follow. row maps a response
 * number to its visible child. serverReactions reads the reaction JSON straight from the test
 * server over HTTP, so the screen is compared with the server's own state.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.rensania.android.model.entity.ThreadResEntity;

import org.junit.Test;

/** A reaction on a response reaches the server and the count on screen follows. */
public class ThreadReactionTest extends AppTestBase {
  private static final String URL = "https://talk.jp/boards/cooking/1797206400";

  private static View row(Activity thread, int no) {
    ListView list = thread.findViewById(R.id.contents_list);
    for (int i = 0; i < list.getChildCount(); i++) {
      // Child i of the list matches adapter position first visible + i, so only responses on
      // screen can be found.
      Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
      if (item instanceof ThreadResEntity && ((ThreadResEntity) item).getNo() == no) return list.getChildAt(i);
    }
    throw new AssertionError("response " + no + " not shown");
  }

  private static String positiveShown(Activity thread) {
    return ((TextView) row(thread, 1).findViewById(R.id.textview_positive_count)).getText().toString();
  }

  private static String serverReactions() throws Exception {
    try (InputStream in = new URL(server.baseUrl() + "/v1/reactions/cooking/1797206400").openStream()) {
      // Reads the whole response as UTF-8 text; the callers only search it for a count substring.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void positiveReactionAndRetract() throws Exception {
    Activity thread = ThreadReadTest.openByUrl(AppDriver.startAccepted(), URL);
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() >= 3));
    assertTrue(AppDriver.waitFor(() -> "2".equals(positiveShown(thread))));

    row(thread, 1).findViewById(R.id.container_reaction_positive).performClick();
    assertTrue(AppDriver.waitFor(() -> {
      // A failed fetch counts as not yet, so waitFor keeps polling instead of failing at once.
      try { return serverReactions().contains("\"positiveCount\":3"); } catch (Exception e) { return false; }
    }));
    AppDriver.settle();
    assertEquals("3", positiveShown(thread));

    // A second tap on the same reaction retracts it.
    row(thread, 1).findViewById(R.id.container_reaction_positive).performClick();
    assertTrue(AppDriver.waitFor(() -> {
      try { return serverReactions().contains("\"positiveCount\":2"); } catch (Exception e) { return false; }
    }));
    AppDriver.settle();
    assertEquals("2", positiveShown(thread));
  }
}
