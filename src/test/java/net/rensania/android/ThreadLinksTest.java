/*
 * Opens threads by URL through ThreadReadTest.openByUrl and works their links by firing the
 * ClickableSpans found in the shown view tree. Open popups are read by collecting every shown
 * ListView with the id listview, in tree order. They are closed with back, which also advances the
 * main looper. The second test posts a thread whose body holds several kinds of links, checks the
 * intent each one starts, and removes that thread afterwards.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.ImageViewerActivity;
import net.rensania.android.controller.SubjectActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;

import org.junit.After;
import org.junit.Test;

/** Anchors open stacked popups that Back closes; an ID shows that poster's responses; links open. */
public class ThreadLinksTest extends AppTestBase {
  /** The thread a test posted on the cooking board; removed after it, as other tests list the board. */
  private String posted;

  @After
  public void removePostedThread() {
    // posted stays null when no thread was posted, and then nothing is removed.
    if (posted != null) server.removeThread("cooking", posted);
  }
  /**
   * The news thread's URL. openNews expects it to list four responses.
   */
  static final String NEWS = "https://talk.jp/boards/newsplus/1797210000";

  /** Taps the link whose text is {@code label} in a shown response. */
  static boolean tapLink(View root, String label) {
    // Hidden views and their subtrees are skipped, so a link under a closed popup is never tapped.
    if (!root.isShown()) return false;
    if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
      Spanned text = (Spanned) ((TextView) root).getText();
      for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
        String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
        // The span's text is trimmed and matched by prefix, so a label such as >>1 matches however
        // the anchor text is padded.
        if (linked.trim().startsWith(label)) {
          span.onClick(root);
          AppDriver.idle();
          return true;
        }
      }
    }
    if (root instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) root;
      // Children are tried last to first, so the most recently added view wins when the same link
      // text appears more than once, such as a popup stacked on top.
      for (int i = g.getChildCount() - 1; i >= 0; i--) {
        if (tapLink(g.getChildAt(i), label)) return true;
      }
    }
    return false;
  }

  /** The response bodies of each open popup, bottom to top. */
  static List<List<String>> popups(Activity thread) {
    List<List<String>> out = new ArrayList<>();
    collectPopups(thread.getWindow().getDecorView(), out);
    return out;
  }

  private static void collectPopups(View v, List<List<String>> out) {
    if (v.getId() == R.id.listview && v instanceof ListView && v.isShown()) {
      List<String> bodies = new ArrayList<>();
      ListView list = (ListView) v;
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        Object item = list.getAdapter().getItem(i);
        // Each entry is the response number, a space and the trimmed body, for example "3 週末は雪か".
        if (item instanceof ThreadResEntity) bodies.add(((ThreadResEntity) item).getNo() + " " + ((ThreadResEntity) item).getBody().trim());
      }
      out.add(bodies);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collectPopups(g.getChildAt(i), out);
    }
  }

  private static void back(Activity thread) {
    thread.onBackPressed();
    // The main looper is advanced by 500 ms so that delayed work after Back completes before
    // popups are counted.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  static Activity openNews() throws Exception {
    Activity thread = ThreadReadTest.openByUrl(AppDriver.startAccepted(), NEWS);
    // The thread is ready when four bodies are listed. settle then lets the remaining UI work
    // finish before links are tapped.
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 4));
    AppDriver.settle();
    return thread;
  }

  @Test
  public void anchorPopupsStackAndBackClosesThem() throws Exception {
    Activity thread = openNews();
    assertTrue(tapLink(thread.getWindow().getDecorView(), ">>1"));
    assertTrue(AppDriver.waitFor(() -> popups(thread).size() == 1));
    // the anchored response, with the replies to it below
    assertTrue(popups(thread).get(0).get(0).startsWith("1 【天気】 明日は全国的に晴れの見込み"));

    // the poster's ID in the popup: a second popup with all of that ID's responses
    assertTrue(tapLink(thread.getWindow().getDecorView(), "Nws0aB1c"));
    assertTrue(AppDriver.waitFor(() -> popups(thread).size() == 2));
    List<String> byId = popups(thread).get(1);
    // The ID's popup holds that poster's two responses, numbers 1 and 3.
    assertEquals(2, byId.size());
    assertTrue(byId.get(0).startsWith("1 "));
    assertEquals("3 週末は雪か", byId.get(1));

    // Each Back closes the top popup first. Only when none is open does Back finish the activity.
    back(thread);
    assertEquals(1, popups(thread).size());
    back(thread);
    assertEquals(0, popups(thread).size());
    assertFalse(thread.isFinishing());
    back(thread);
    assertTrue(thread.isFinishing());
  }

  @Test
  public void linksOpenTheImageViewerAThreadABoardOrTheBrowser() throws Exception {
    String image = server.baseUrl() + "/images/seedred.png";
    // postElsewhere returns the new thread's key. The body lists an image URL, a thread URL, a
    // board URL and an outside page, separated by spaces.
    String key = posted = ThreadUpdateTest.postElsewhere("cooking", "",
        image + " https://talk.jp/boards/game/1797228000 https://talk.jp/boards/travel https://example.org/page");
    posted = key;
    Activity thread = ThreadReadTest.openByUrl(AppDriver.startAccepted(), "https://talk.jp/boards/cooking/" + key);
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 1));
    AppDriver.settle();
    View root = thread.getWindow().getDecorView();

    assertTrue(tapLink(root, image));
    Intent next = shadowOf(thread).getNextStartedActivity();
    assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
    // The image viewer receives the tapped URL under the extra PARAM_URL_KEY.
    assertEquals(image, next.getStringExtra("PARAM_URL_KEY"));

    assertTrue(tapLink(root, "https://talk.jp/boards/travel"));
    next = shadowOf(thread).getNextStartedActivity();
    assertEquals(SubjectActivity.class.getName(), next.getComponent().getClassName());
    // A board link opens SubjectActivity with the board inside a nested bundle. Its screen name is
    // the URL's last path segment.
    BoardEntity board = next.getBundleExtra("INTENT_BUNDLE_KEY").getParcelable("PARAM_KEY_BOARD");
    assertEquals("travel", board.getScreenName());

    assertTrue(tapLink(root, "https://example.org/page"));
    next = shadowOf(thread).getNextStartedActivity();
    // An outside link leaves the app as an ACTION_VIEW intent on that URL.
    assertEquals(Intent.ACTION_VIEW, next.getAction());
    assertEquals("https://example.org/page", next.getDataString());
    // the in-app browser (on by default): a Custom Tab whose "copy url" item copies the tab's URL
    Bundle copy = next.<Bundle>getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS).get(0);
    assertEquals(thread.getString(R.string.label_copy_url), copy.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE));
    ((PendingIntent) copy.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT))
        .send(thread, 0, new Intent().setData(Uri.parse("https://example.org/other")));
    AppDriver.idle();
    assertEquals("https://example.org/other", AppDriver.clipboard(thread));

    // A thread link is followed into a new ThreadActivity whose title entity carries the linked
    // key.
    assertTrue(tapLink(root, "https://talk.jp/boards/game/1797228000"));
    Activity other = AppDriver.follow(thread);
    assertTrue(other instanceof ThreadActivity);
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(other).size() > 0));
    assertTrue(other.getIntent().getBundleExtra(ThreadActivity.BUNDLE_KEY).<SubjectEntity>getParcelable(ThreadActivity.THREAD_TITLE_KEY).getKey().endsWith("1797228000"));
  }
}
