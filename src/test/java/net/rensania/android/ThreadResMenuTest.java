/*
 * Opens threads, long-presses a response row with synthetic touch events and walks the response
 * menu by label through AppDriver.choose. Afterwards it checks the clipboard, started intents,
 * stored state files and whether the row is hidden. longPress maps a response number to its
 * visible child, and holdOn presses, advances the looper past the long-press timeout and releases.
 * res, rowIsHidden and bodyView read the adapter and the row views. The test that creates its own
 * thread removes it again in finally.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.view.ThreadResListItemView;

import org.junit.Test;

/** The response menu bookmarks, copies, shares, hides by NG, shows AA and reports. */
public class ThreadResMenuTest extends AppTestBase {

  /** Holds a finger on the row of response {@code no} in the thread list. */
  static void longPress(Activity thread, int no) {
    ListView list = thread.findViewById(R.id.contents_list);
    // Child i matches adapter position first visible + i, so the response has to be on screen.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
      if (item instanceof ThreadResEntity && ((ThreadResEntity) item).getNo() == no) {
        holdOn(thread, row);
        return;
      }
    }
    throw new AssertionError("response " + no + " not shown");
  }

  /** Holds a finger on the middle of a row of the thread list. */
  static void holdOn(Activity thread, View row) {
    int[] at = new int[2];
    row.getLocationInWindow(at);
    // Aims at the middle of the row: a row at (0, 300) that is 1080 × 200 is pressed at (540,
    // 400).
    float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    thread.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Runs the looper 100 ms past the long-press timeout while the finger is down, so the
    // long-press fires before the up.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    t = SystemClock.uptimeMillis();
    // The up carries a fresh time, taken after the looper clock has moved.
    thread.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    AppDriver.idle();
  }

  /** Copy body, copy as quote and Share give the response's plain text, not the dat's markup. */
  @Test
  public void copyBodyQuoteAndShare() throws Exception {
    // The body holds an ampersand and a line break; the expected copies keep both as plain text.
    String key = server.postThread("game", "Share", "Toast & eggs\nand tea");
    try {
      Activity thread = ThreadReadTest.openByUrl(AppDriver.startAccepted(), "https://talk.jp/boards/game/" + key);
      assertTrue(AppDriver.waitFor(() -> res(thread, 1) != null));
      AppDriver.settle();
      // A hold on a row that is not a response (a header or the ad) opens no menu, and later
      // holds still do.
      ListView list = thread.findViewById(R.id.contents_list);
      // Counts visible rows from the top until one is not a response, so this relies on such a row
      // being on screen.
      int other = 0;
      while (list.getAdapter().getItem(list.getFirstVisiblePosition() + other) instanceof ThreadResEntity) other++;
      // The hold on that row comes first, so the entries chosen next must come from the menu
      // opened by the hold on response 1.
      holdOn(thread, list.getChildAt(other));
      longPress(thread, 1);
      AppDriver.choose(thread, thread.getString(R.string.label_res_copy_content));
      AppDriver.choose(thread, "Copy body");
      assertEquals("Toast & eggs\nand tea", AppDriver.clipboard(thread).trim());

      longPress(thread, 1);
      AppDriver.choose(thread, thread.getString(R.string.label_res_copy_content));
      AppDriver.choose(thread, "Copy as quote");
      // A quote copy must start with > and still contain the plain body.
      assertTrue(AppDriver.clipboard(thread), AppDriver.clipboard(thread).startsWith(">"));
      assertTrue(AppDriver.clipboard(thread).contains("Toast & eggs"));

      longPress(thread, 1);
      AppDriver.choose(thread, thread.getString(R.string.share));
      // Share starts an ACTION_SEND intent whose text extra is the plain body.
      Intent share = shadowOf(thread).getNextStartedActivity();
      assertEquals(Intent.ACTION_SEND, share.getAction());
      assertEquals("Toast & eggs\nand tea", share.getStringExtra(Intent.EXTRA_TEXT).trim());
    } finally {
      server.removeThread("game", key);
    }
  }

  /**
   * Searches the whole adapter, not only visible rows, and gives null until response no is loaded.
   */
  private static ThreadResEntity res(Activity thread, int no) {
    ListView list = thread.findViewById(R.id.contents_list);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof ThreadResEntity && ((ThreadResEntity) item).getNo() == no) return (ThreadResEntity) item;
    }
    return null;
  }

  private static boolean rowIsHidden(Activity thread, int no) {
    ListView list = thread.findViewById(R.id.contents_list);
    for (int i = 0; i < list.getChildCount(); i++) {
      Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
      if (item instanceof ThreadResEntity && ((ThreadResEntity) item).getNo() == no) {
        // A hidden response keeps its adapter item, but its row is drawn by a view that is not a
        // ThreadResListItemView.
        return !(list.getChildAt(i) instanceof ThreadResListItemView);
      }
    }
    throw new AssertionError("response " + no + " not in the list");
  }

  @Test
  public void ngByIdHidesTheResponseUntilTemporarilyShown() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_register_aborn));
    AppDriver.choose(thread, thread.getString(R.string.label_aborn_id));
    DialogFragment ng = null;
    for (Fragment f : ((AppCompatActivity) thread).getSupportFragmentManager().getFragments()) {
      if (f instanceof AbornTextEditDialogFragment) ng = (DialogFragment) f;
    }
    EditText value = ng.getDialog().findViewById(R.id.dialog_edit_text);
    // The dialog comes prefilled with the value the test expects for response 2's ID; that same
    // value must later appear in json/aborn.json.
    assertEquals("Xx2yY3zZ", value.getText().toString());
    ng.getDialog().findViewById(R.id.dialog_submit).performClick();
    // The entity's abon flag is set first, and the row is hidden once the list settles.
    assertTrue(AppDriver.waitFor(() -> res(thread, 2) != null && res(thread, 2).isAbonFlg()));
    AppDriver.settle();
    assertTrue(rowIsHidden(thread, 2));
    assertFalse(rowIsHidden(thread, 1));
    File rules = new File(thread.getExternalFilesDir(null), "json/aborn.json");
    assertTrue(AppDriver.waitFor(rules::exists));
    assertTrue(new String(Files.readAllBytes(rules.toPath()), StandardCharsets.UTF_8).contains("Xx2yY3zZ"));

    longPress(thread, 2);
    // The temporary unregister brings the row back.
    AppDriver.choose(thread, thread.getString(R.string.label_res_unregister_aborn_temp));
    AppDriver.settle();
    assertFalse(rowIsHidden(thread, 2));
  }

  @Test
  public void bookmarkAResponse() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_add_bookmark));
    // The bookmark lives in the thread state store under cooking_1797199200, in board_key form, at
    // count 2; removing it clears that count.
    assertTrue(app.manager.ServiceLocator.getInstance().getThreadStateStore().isCountAt("cooking_1797199200", 2));
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_remove_bookmark));
    assertFalse(app.manager.ServiceLocator.getInstance().getThreadStateStore().isCountAt("cooking_1797199200", 2));
  }

  @Test
  public void editThenCopy() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_copy_content));
    AppDriver.choose(thread, "Edit and copy");
    net.rensania.android.controller.fragment.dialog.TextEditDialogFragment edit = null;
    for (Fragment f : ((AppCompatActivity) thread).getSupportFragmentManager().getFragments()) {
      if (f instanceof net.rensania.android.controller.fragment.dialog.TextEditDialogFragment) {
        edit = (net.rensania.android.controller.fragment.dialog.TextEditDialogFragment) f;
      }
    }
    EditText text = edit.getDialog().findViewById(R.id.dialog_edit_text);
    // The edit dialog starts with response 2's body, and the clipboard gets the edited text after
    // submit.
    assertEquals("Toast and eggs", text.getText().toString().trim());
    text.setText("Toast and two eggs");
    edit.getDialog().findViewById(R.id.dialog_submit).performClick();
    AppDriver.idle();
    assertEquals("Toast and two eggs", AppDriver.clipboard(thread));
  }

  @Test
  public void aaDisplayToggle() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_enable_aa));
    AppDriver.settle();
    assertTrue(res(thread, 2).isAa());
    // Enabling AA sets the entity's flag and gives the body view a typeface. The temporary disable
    // resets the view's typeface, and only the full disable clears the flag.
    assertTrue(bodyView(thread, 2).getTypeface() != null);

    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_disable_aa_temp));
    AppDriver.settle();
    assertTrue(bodyView(thread, 2).getTypeface() == null
        || bodyView(thread, 2).getTypeface() == android.graphics.Typeface.DEFAULT);

    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_disable_aa));
    AppDriver.settle();
    assertFalse(res(thread, 2).isAa());
  }

  /** The body text of the row of response {@code no}. */
  private static android.widget.TextView bodyView(Activity thread, int no) {
    ListView list = thread.findViewById(R.id.contents_list);
    for (int i = 0; i < list.getChildCount(); i++) {
      Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
      if (item instanceof ThreadResEntity && ((ThreadResEntity) item).getNo() == no) {
        // Each row is cast to resbody.ResBodyHolder to reach its body view.
        return ((resbody.ResBodyHolder) list.getChildAt(i)).getThreadResBody();
      }
    }
    throw new AssertionError("response " + no + " not shown");
  }

  @Test
  public void ngThisResponse() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_register_res_aborn));
    AppDriver.settle();
    // The entity is marked at once, and the saved json/aborn_res.json must mention the thread key.
    assertTrue(res(thread, 2).isAbornRes());
    assertTrue(rowIsHidden(thread, 2));
    File saved = new File(thread.getExternalFilesDir(null), "json/aborn_res.json");
    assertTrue(AppDriver.waitFor(saved::exists));
    assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("1797199200"));

    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_res_unregister_aborn));
    AppDriver.settle();
    assertFalse(rowIsHidden(thread, 2));
  }

  @Test
  public void reportOpensTheReportForm() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_report));
    Intent view = shadowOf(thread).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    // The report form URL carries the board, the thread key and the response number as query
    // parameters.
    assertEquals("https://talk.jp/inapp/reportform?board=cooking&thread=1797199200&comment=2",
        view.getData().toString());
  }

  @Test
  public void withTheInAppBrowserOffTheReportFormOpensInAPlainView() throws Exception {
    // Tapping the in-app browser preference in settings before opening the thread turns it off, so
    // the VIEW intent carries no custom tabs session extra.
    Activity prefs = SettingsTest.openPrefs();
    SettingsTest.tap(prefs, R.string.pref_use_app_browser_key);
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    longPress(thread, 2);
    AppDriver.choose(thread, thread.getString(R.string.label_report));
    Intent view = shadowOf(thread).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertFalse(view.hasExtra(CustomTabsIntent.EXTRA_SESSION));
  }
}
