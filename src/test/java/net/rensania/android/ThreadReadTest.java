/*
 * Opens threads through the board screen's open-URL dialog or through a view intent. The tests
 * check what the thread screen shows, which files appear under the external files dir, and how bad
 * or vanished URLs are reported. openByUrl, openThread and bodies are static, and
 * ThreadNavigationTest reuses them. openByUrl returns whatever AppDriver.follow yields after
 * submitting, which is the main screen itself when the URL is rejected. bodies reads the adapter
 * rather than the on-screen views.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.model.entity.ThreadResEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A thread opened through "open URL" shows its responses, its dat, history and state are saved. */
public class ThreadReadTest extends AppTestBase {
  /**
   * A thread the test server holds with known bodies, which openThread waits for.
   */
  static final String URL = "https://talk.jp/boards/cooking/1797199200";

  /** Board tab menu "open URL", types the URL, submits; returns the screen that opens. */
  static Activity openByUrl(Activity main, String url) throws Exception {
    assertTrue(shadowOf(main).clickMenuItem(R.id.action_bar_menu_open_url));
    AppDriver.idle();
    TextEditDialogFragment dialog = null;
    // If more than one TextEditDialogFragment is attached, the last one in the list is used.
    for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
      if (f instanceof TextEditDialogFragment) dialog = (TextEditDialogFragment) f;
    }
    ((EditText) dialog.getDialog().findViewById(R.id.dialog_edit_text)).setText(url);
    dialog.getDialog().findViewById(R.id.dialog_submit).performClick();
    return AppDriver.follow(main);
  }

  static Activity openThread(String url) throws Exception {
    Activity thread = openByUrl(AppDriver.startAccepted(), url);
    assertTrue(thread instanceof ThreadActivity);
    // Either body text showing means the load finished.
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(thread).contains("Toast and eggs")
        || AppDriver.texts(thread).contains("Post your breakfast here.")));
    AppDriver.settle();
    return thread;
  }

  /** The bodies of the responses the thread list holds (shown or scrolled away). */
  static List<String> bodies(Activity thread) {
    List<String> out = new ArrayList<>();
    ListView list = thread.findViewById(R.id.contents_list);
    // Returns an empty list before the list or its adapter exists, so size checks polled by
    // waitFor just read 0 until the load is done.
    if (list == null || list.getAdapter() == null) return out;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      // Trimming drops surrounding whitespace, so the startsWith and contains checks in other
      // tests match the body text.
      if (item instanceof ThreadResEntity) out.add(((ThreadResEntity) item).getBody().trim());
    }
    return out;
  }

  @Test
  public void openUrlShowsTheThreadAndSavesDatHistoryAndState() throws Exception {
    Activity turned = openThread(URL);
    // Turned, the rebuilt screen shows the one list that the fragment manager restored.
    Activity thread = AppDriver.rotate(turned);
    int lists = 0;
    for (Fragment f : ((AppCompatActivity) thread).getSupportFragmentManager().getFragments()) {
      if (f instanceof net.rensania.android.controller.fragment.ThreadResListFragment) lists++;
    }
    assertEquals(1, lists);
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(thread).contains("Post your breakfast here.")));
    File ext = thread.getExternalFilesDir(null);
    // The dat file is named board_key.dat and sits under dat/.
    File dat = new File(ext, "dat/cooking_1797199200.dat");
    assertTrue(dat.getPath(), dat.exists());
    assertTrue(new String(Files.readAllBytes(dat.toPath()), StandardCharsets.UTF_8).contains("Toast and eggs"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // history is saved 1 s after the load
    AppDriver.settle();
    File history = new File(ext, "json/history.json");
    assertTrue(history.exists());
    assertTrue(new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8).contains("1797199200"));
    File state = new File(ext, "json/thread_state.json");
    assertTrue(state.exists());
    assertTrue(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8).contains("1797199200"));

    // Back destroys the thread screen and returns to a main screen that keeps running.
    Activity main = AppDriver.back(thread);
    assertTrue(thread.isDestroyed());
    assertTrue(main instanceof MainActivity);
    assertFalse(main.isFinishing());
  }

  @Test
  public void malformedUrlShowsTheError() throws Exception {
    Activity main = AppDriver.startAccepted();
    Activity shown = openByUrl(main, "https://talk.jp/nothing/here");
    // A rejected URL opens nothing, so the returned screen is main itself, with an error toast.
    assertEquals(main, shown);
    assertEquals("URLが不正です", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void viewIntentWithAThreadUrlOpensThatThread() throws Exception {
    AppDriver.startAccepted();
    // A view intent with a thread URL opens that thread directly, with no dialog.
    Activity thread = AppDriver.view("https://talk.jp/boards/newsplus/1797202800");
    assertTrue(thread instanceof ThreadActivity);
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(thread).contains("便利になるね")));
    assertFalse(thread.isFinishing());
    assertTrue(AppDriver.texts(thread).contains("新しい駅が来春開業へ"));
  }

  @Test
  public void viewIntentWithAMalformedUrlShowsTheErrorAndCloses() throws Exception {
    AppDriver.startAccepted();
    Activity thread = AppDriver.view("https://talk.jp/boards/newsplus");
    // On the intent path, a bad URL finishes the new screen at once, and its toast text differs
    // from the dialog path.
    assertTrue(thread.isFinishing());
    assertEquals("不正なURLです", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aThreadTheServerNoLongerHasShowsNoResponses() throws Exception {
    String key = ThreadUpdateTest.postElsewhere("travel", "", "消える話題");
    // The thread is removed before it is opened, so the screen shows the no-response label, stays
    // open and writes no dat file.
    server.removeThread("travel", key);
    Activity thread = openByUrl(AppDriver.startAccepted(), "https://talk.jp/boards/travel/" + key);
    assertTrue(thread instanceof ThreadActivity);
    String none = thread.getString(R.string.label_no_res);
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(thread).contains(none)));
    assertFalse(thread.isFinishing());
    assertFalse(new File(thread.getExternalFilesDir(null), "dat/travel_" + key + ".dat").exists());
  }
}
