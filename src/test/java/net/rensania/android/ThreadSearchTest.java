/*
 * Checks, under Robolectric, the all-thread search screen against the test server. A tapped hot
 * word and a typed keyword each open AllThreadSearchResultActivity, and its rendered rows are
 * compared with the server's own /v1/search answer. The hot-word test then posts a matching
 * thread, refreshes from the menu and taps a row, checking the ThreadActivity intent that this
 * starts. Each screen change is taken with AppDriver.follow and then AppDriver.settle, and rows
 * are read only after settling. Threads a test posts are listed in posted and removed from the
 * server after every test.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.AllThreadSearchResultActivity;
import net.rensania.android.controller.SearchInputActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.model.entity.SubjectEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** A hot word or a typed keyword searches all threads on the server. */
@Config(qualifiers = "h2000dp")
public class ThreadSearchTest extends AppTestBase {
  private final List<String> posted = new ArrayList<>();

  @After
  public void removePostedThreads() {
    for (String key : posted) server.removeThread("livejupiter", key);
  }

  /** The result rows, each as its texts joined by "|". */
  static List<String> results(Activity result) {
    ListView list = result.findViewById(R.id.contents_list);
    List<String> out = new ArrayList<>();
    // A missing or hidden list yields no rows, which is how the empty-state test sees an empty
    // result; isShown is false if the list or any ancestor is not visible.
    if (list == null || !list.isShown()) return out;
    // Only laid-out child views are read, not the adapter's items, so rows off screen are missed;
    // the 2000dp height qualifier on the class makes the screen tall enough to lay out more of
    // them.
    for (int i = 0; i < list.getChildCount(); i++) out.add(String.join("|", AppDriver.texts(list.getChildAt(i))));
    return out;
  }

  /**
   * Depth-first search of the view tree that returns the first SearchView it meets, or null when
   * the tree holds none.
   */
  static SearchView searchView(View root) {
    if (root instanceof SearchView) return (SearchView) root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        SearchView found = searchView(((ViewGroup) root).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The threads the server finds for {@code word} now, in its order, each as "title|count|". */
  private static List<String> serverHits(String word) throws Exception {
    List<String> out = new ArrayList<>();
    // The word is URL-encoded as UTF-8 because the queries here are Japanese text.
    for (com.google.gson.JsonElement e : NewsTabTest.serverJson("/v1/search?q=" + java.net.URLEncoder.encode(word, "UTF-8"))
        .getAsJsonArray("result")) {
      // The trailing | makes a row prefix end at the count, so a hit with 3 comments does not
      // match a row showing 31.
      out.add(e.getAsJsonObject().get("thread_title").getAsString() + "|" + e.getAsJsonObject().get("comment_count").getAsInt() + "|");
    }
    return out;
  }

  /**
   * Position of the first row beginning with start, or -1 when no row does.
   */
  private static int indexOf(List<String> rows, String start) {
    for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(start)) return i;
    return -1;
  }

  /** Taps the search row of the search tab; returns the search input screen. */
  static Activity openSearchInput(Activity main) throws Exception {
    SearchTabTest.openSearch(main);
    // performClick is true only when a click listener ran, so this fails if the search row has
    // none.
    assertTrue(main.findViewById(R.id.search).performClick());
    Activity input = AppDriver.follow(main);
    assertTrue(input instanceof SearchInputActivity);
    AppDriver.settle();
    return input;
  }

  @Test
  public void hotWordListsTheMatchingThreadsWhichRefreshAndOpen() throws Exception {
    Activity main = SearchTabTest.openSearch(AppDriver.startAccepted());
    assertTrue(SearchTabTest.hotWord(main, "プロ野球実況スレ").performClick());
    Activity result = AppDriver.follow(main);
    assertTrue(result instanceof AllThreadSearchResultActivity);
    AppDriver.settle();
    // After the tap, stored() holds exactly the tapped word.
    assertEquals(List.of("プロ野球実況スレ"), SearchInputTest.stored());
    assertTrue(AppDriver.texts(result).contains(result.getString(R.string.title_all_thread_search, "プロ野球実況スレ")));
    List<String> rows = results(result);
    List<String> hits = serverHits("プロ野球実況スレ");
    assertEquals(hits.size(), rows.size());
    // Rows must follow the server's order and start with its title and count; a row may carry more
    // texts after them.
    for (int i = 0; i < rows.size(); i++) assertTrue(rows.get(i), rows.get(i).startsWith(hits.get(i)));
    assertTrue(indexOf(rows, "プロ野球実況スレ Part1|3|") >= 0);

    // A new thread whose title matches the word; its key is kept so the @After method removes it.
    posted.add(NewsTabTest.postThread("livejupiter", "プロ野球実況スレ Part9"));
    assertTrue(shadowOf(result).clickMenuItem(R.id.action_bar_menu_subject_refresh));
    AppDriver.settle();
    rows = results(result);
    // The refreshed list holds the earlier hits plus the new thread, which shows 1 comment.
    assertEquals(hits.size() + 1, rows.size());
    assertTrue(indexOf(rows, "プロ野球実況スレ Part9|1|") >= 0);

    ListView list = result.findViewById(R.id.contents_list);
    // part1 serves as both child index and adapter position, and the two agree only while the list
    // is scrolled to the top.
    int part1 = indexOf(rows, "プロ野球実況スレ Part1|");
    assertTrue(list.performItemClick(list.getChildAt(part1), part1, list.getItemIdAtPosition(part1)));
    AppDriver.idle();
    // Robolectric records the intent that the item click started instead of launching the
    // activity.
    Intent started = shadowOf(result).getNextStartedActivity();
    assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
    // The thread is passed as a parcelable SubjectEntity inside a bundle extra, and its key must
    // be the one of Part1.
    SubjectEntity subject = started.getBundleExtra(ThreadActivity.BUNDLE_KEY).getParcelable(ThreadActivity.THREAD_TITLE_KEY);
    assertEquals("livejupiter_1797242400", subject.getKey());
  }

  @Test
  public void typedKeywordWithoutMatchShowsTheEmptyState() throws Exception {
    Activity input = openSearchInput(AppDriver.startAccepted());
    // Passing true submits the query as if it were entered on the keyboard, which is what starts
    // the result screen.
    searchView(input.getWindow().getDecorView()).setQuery("存在しない話題", true);
    Activity result = AppDriver.follow(input);
    assertTrue(result instanceof AllThreadSearchResultActivity);
    AppDriver.settle();
    assertTrue(results(result).isEmpty());
    // With no hits the screen shows the no_data text in place of rows.
    assertTrue(AppDriver.texts(result).contains(result.getString(R.string.no_data)));
  }
}
