/*
 * Exercises the rule editor against the shared local server. Each test first gets past the terms
 * with AppDriver, then drives the editor's tabs and its AbornTextEditDialogFragment by clicks. It
 * then checks three things: the AbornManager held by ServiceLocator, the texts on screen, and the
 * AbornChangedEvents counted through the default EventBus. One test writes a large stored rule
 * file and adds a rule while that file loads. Another hides a posted thread from an open
 * NextThreadActivity list. A thread posted by a test is recorded in posted and removed after the
 * test.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.manager.ServiceLocator;

import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.NextThreadActivity;
import net.rensania.android.controller.fragment.AbornEditFragment;
import net.rensania.android.controller.fragment.dialog.AbornTextEditDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import app.response.AbornChangedEvent;

/** The NG word editor, reached from the main screen's menu, adds, edits and removes entries. */
public class AbornEditTest extends AppTestBase {
  /**
   * Thread id posted by aThreadWordReachesTheOpenThreadList; it stays null in the other tests, so
   * the cleanup skips them.
   */
  private String posted;

  @After
  public void removePostedThread() {
    // Removes the posted thread from livejupiter so later tests that read that board do not list
    // it.
    if (posted != null) server.removeThread("livejupiter", posted);
  }

  /**
   * Clicks the main screen's aborn menu item and follows whatever activity that starts, returning
   * the screen shown last.
   */
  private static Activity openEditor() throws Exception {
    Activity main = AppDriver.startAccepted();
    shadowOf(main).clickMenuItem(R.id.action_bar_menu_aborn);
    return AppDriver.follow(main);
  }

  /**
   * Returns the first added rule dialog, or null when none is added. Callers dereference the
   * result, so they need the dialog to be open.
   */
  private static AbornTextEditDialogFragment dialog(Activity a) {
    for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
      if (f instanceof AbornTextEditDialogFragment && f.isAdded()) return (AbornTextEditDialogFragment) f;
    }
    return null;
  }

  /**
   * Types the text, sets the regexp box and presses submit on the open dialog. The idle lets the
   * save and its event run before the caller asserts.
   */
  private static void submit(Activity a, String text, boolean regexp) {
    AbornTextEditDialogFragment d = dialog(a);
    ((EditText) d.getDialog().findViewById(R.id.dialog_edit_text)).setText(text);
    ((CheckBox) d.getDialog().findViewById(R.id.dialog_checkbox_regexp)).setChecked(regexp);
    d.getDialog().findViewById(R.id.dialog_submit).performClick();
    AppDriver.idle();
  }

  @Test
  public void addEditAndRemoveAWordEntry() throws Exception {
    // The counter is registered before the editor opens, so each change made below is counted;
    // changes aliases the counter's array, so later reads see the updates.
    ChangeCounter counter = new ChangeCounter();
    EventBus.getDefault().register(counter);
    final int[] changes = counter.count;
    Activity editor = openEditor();
    assertTrue(editor instanceof AbornEditActivity);
    ViewPager pager = editor.findViewById(R.id.pager);
    // Six tabs; index 3 is the one labelled "Word", and its entries are read back below as type 3.
    assertEquals(6, pager.getAdapter().getCount());
    pager.setCurrentItem(3);
    AppDriver.idle();
    assertTrue(AppDriver.texts(editor).contains("Word"));

    shadowOf(editor).clickMenuItem(R.id.action_bar_menu_add);
    AppDriver.idle();
    // The board radio button opens a picker dialog; once a board is chosen, its label names that
    // board.
    RadioButton select = dialog(editor).getDialog().findViewById(R.id.dialog_radio_select);
    select.performClick();
    AppDriver.idle();
    View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // Polled because the picker's rows may fill only after background work.
    assertTrue(AppDriver.waitFor(() -> clickText(picker, "なんでも実況J")));
    AppDriver.idle();
    assertEquals("Select board (なんでも実況J)", select.getText().toString());
    submit(editor, "spam", false);
    // The entry keeps the text and the board id behind the picked board name.
    assertEquals("spam", ServiceLocator.getInstance().getAbornManager().getAbornsByType(3).get(0).getValue());
    assertEquals("livejupiter", ServiceLocator.getInstance().getAbornManager().getAbornsByType(3).get(0).getBoard());
    assertTrue(AppDriver.texts(editor).contains("spam"));
    // One event is counted per successful change: 1 after the add, 2 after the edit, 3 after the
    // remove.
    assertEquals(1, changes[0]);

    ListView list = currentList(editor);
    // Calls the list's long-click listener directly for row 0, the only entry, which opens the row
    // menu.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    AppDriver.idle();
    AppDriver.clickItem(latestDialogView(), "Edit");
    // "sp(a" has an unclosed group, so only a toast appears. The dialog stays open, since the next
    // submit finds it again, and the count is still 1 until the valid pattern is saved.
    submit(editor, "sp(a", true);
    assertEquals("Invalid regular expression", ShadowToast.getTextOfLatestToast());
    submit(editor, "sp[a]m", true);
    assertTrue(ServiceLocator.getInstance().getAbornManager().getAbornsByType(3).get(0).isRegexp());
    assertEquals("sp[a]m", ServiceLocator.getInstance().getAbornManager().getAbornsByType(3).get(0).getValue());
    assertTrue(AppDriver.texts(editor).contains("sp[a]m"));
    assertEquals(2, changes[0]);

    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    AppDriver.idle();
    AppDriver.clickItem(latestDialogView(), "Remove");
    assertTrue(ServiceLocator.getInstance().getAbornManager().getAbornsByType(3).isEmpty());
    assertFalse(AppDriver.texts(editor).contains("sp[a]m"));
    assertEquals(3, changes[0]);
    // Unregisters so that the counter does not keep receiving events from the default bus in later
    // tests.
    EventBus.getDefault().unregister(counter);
  }

  /** A rule added while the stored rules still load, as right after the app starts, is kept with them. */
  @Test
  public void aRuleAddedWhileTheStoredRulesLoadKeepsThem() throws Exception {
    // Builds 20000 stored word rules so that loading them takes a while. Entry 1, for example, is
    // {"id":1,"type":3,"value":"kept1"}.
    Activity main = AppDriver.startAccepted();
    File stored = new File(main.getExternalFilesDir(null), "json/aborn.json");
    StringBuilder rules = new StringBuilder("{\"current_max_id\":20000,\"word\":[");
    for (int i = 1; i <= 20000; i++) {
      rules.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"type\":3,\"value\":\"kept").append(i).append("\"}");
    }
    stored.getParentFile().mkdirs();
    Files.write(stored.toPath(), rules.append("]}").toString().getBytes(StandardCharsets.UTF_8));

    // Re-initialises the services so the manager starts loading the file just written; the add
    // follows at once, while loading is under way.
    ServiceLocator.getInstance().initServices();
    ServiceLocator.getInstance().getAbornManager().addAbornRule(3, "added", "", false, false, false);
    // 20000 loaded plus 1 added: the new rule joins the loaded ones instead of replacing them.
    assertEquals(20001, ServiceLocator.getInstance().getAbornManager().getAbornsByType(3).size());
    assertTrue(AppDriver.waitFor(() -> read(stored).contains("\"added\"")));
    // Once the save that holds the new rule is on disk, the last loaded rule must still be in it.
    assertTrue(read(stored).contains("\"kept20000\""));
  }

  /**
   * Returns an empty string on a read error, so waitFor keeps polling instead of failing, for
   * example before the file exists.
   */
  private static String read(File f) {
    try {
      return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    } catch (java.io.IOException e) {
      return "";
    }
  }

  @Test
  public void aThreadWordReachesTheOpenThreadList() throws Exception {
    posted = NewsTabTest.postThread("livejupiter", "野球実況スレ Part3");
    Activity main = AppDriver.startAccepted();
    // The board list arrives through background work, so the test waits for the board before
    // putting it into the bundle.
    assertTrue(AppDriver.waitFor(() -> ServiceLocator.getInstance().getCategoryManager().getBoard("livejupiter") != null));
    Bundle bundle = new Bundle();
    bundle.putParcelable(NextThreadActivity.boardBundleKey, ServiceLocator.getInstance().getCategoryManager().getBoard("livejupiter"));
    bundle.putString(NextThreadActivity.baseThreadTitleKey, "プロ野球実況スレ Part1");
    Intent intent = new Intent(main, NextThreadActivity.class).putExtra(NextThreadActivity.intentBundleKey, bundle);
    // Built outside AppDriver, so follow finds no controller for it and leaves this list resumed
    // while the editor opens over it.
    Activity list = Robolectric.buildActivity(NextThreadActivity.class, intent).setup().get();
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list).contains("野球実況スレ Part3")));

    shadowOf(list).clickMenuItem(R.id.action_bar_menu_aborn);
    Activity editor = AppDriver.follow(list);
    ((ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(5);
    AppDriver.idle();
    shadowOf(editor).clickMenuItem(R.id.action_bar_menu_add);
    AppDriver.idle();
    submit(editor, "Part3", false);
    AppDriver.idle();
    // The matching thread's title is replaced by "あぼーん" in the list still on screen.
    assertTrue(AppDriver.texts(list).contains("あぼーん"));
    assertFalse(AppDriver.texts(list).contains("野球実況スレ Part3"));
  }

  /** Clicks the row of a RecyclerView whose text is {@code text}. */
  private static boolean clickText(View root, String text) {
    // Searches depth-first: within a RecyclerView it clicks the first row whose texts include
    // text. It returns false when nothing matches, so waitFor can retry while the rows load.
    if (root instanceof RecyclerView) {
      RecyclerView list = (RecyclerView) root;
      for (int i = 0; i < list.getChildCount(); i++) {
        if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
          list.getChildAt(i).performClick();
          return true;
        }
      }
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  /** Counts the AbornChangedEvents that open lists and threads receive. */
  public static class ChangeCounter {
    /**
     * A one-element array, so the test can keep a reference to it and read increments made by this
     * subscriber.
     */
    final int[] count = {0};

    /**
     * greenrobot EventBus delivers to onEventMainThread on the main looper, which is why the test
     * idles before reading the count.
     */
    public void onEventMainThread(AbornChangedEvent e) {
      count[0]++;
    }
  }

  /**
   * The ViewPager makes only the current page's fragment menu-visible, so this returns the list of
   * the tab now shown, or null.
   */
  private static ListView currentList(Activity a) {
    ViewPager pager = a.findViewById(R.id.pager);
    for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
      if (f instanceof AbornEditFragment && f.isMenuVisible()) return f.getView().findViewById(R.id.aborn_list_listview);
    }
    return null;
  }

  /**
   * The newest dialog, here the row menu opened by the long click.
   */
  private static android.view.View latestDialogView() {
    return ShadowDialog.getLatestDialog().getWindow().getDecorView();
  }
}
