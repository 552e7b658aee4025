package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Job 50: a hot word or a typed keyword searches all threads on the server. */
@Config(qualifiers = "h2000dp")
public class ThreadSearchTest extends AppTestBase {
  private final List<String> posted = new ArrayList<>();

  @After
  public void removePostedThreadsAndRepositories() throws Exception {
    for (String key : posted) server.removeThread("livejupiter", key);
    NewsTabTest.dropRepositories();
  }

  /** The result rows, each as its texts joined by "|". */
  static List<String> results(Activity result) {
    ListView list = result.findViewById(R.id.contents_list);
    List<String> out = new ArrayList<>();
    if (list == null || !list.isShown()) return out;
    for (int i = 0; i < list.getChildCount(); i++) out.add(String.join("|", AppDriver.texts(list.getChildAt(i))));
    return out;
  }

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

  /** Taps the search row of the search tab; returns the search input screen. */
  static Activity openSearchInput(Activity main) throws Exception {
    SearchTabTest.openSearch(main);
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
    assertEquals(List.of("プロ野球実況スレ"), SearchInputTest.stored());
    assertTrue(AppDriver.texts(result).contains(result.getString(R.string.title_all_thread_search, "プロ野球実況スレ")));
    List<String> rows = results(result);
    assertEquals(1, rows.size());
    assertTrue(rows.get(0).startsWith("プロ野球実況スレ Part1|3|"));

    posted.add(NewsTabTest.postThread("livejupiter", "プロ野球実況スレ Part2"));
    assertTrue(shadowOf(result).clickMenuItem(R.id.action_bar_menu_subject_refresh));
    AppDriver.settle();
    rows = results(result);
    assertEquals(2, rows.size());
    assertTrue(rows.get(0).startsWith("プロ野球実況スレ Part2|1|"));

    ListView list = result.findViewById(R.id.contents_list);
    assertTrue(list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)));
    AppDriver.idle();
    Intent started = shadowOf(result).getNextStartedActivity();
    assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
    SubjectEntity subject = started.getBundleExtra(ThreadActivity.BUNDLE_KEY).getParcelable(ThreadActivity.THREAD_TITLE_KEY);
    assertEquals("livejupiter_1797242400", subject.getKey());
  }

  @Test
  public void typedKeywordWithoutMatchShowsTheEmptyState() throws Exception {
    Activity input = openSearchInput(AppDriver.startAccepted());
    searchView(input.getWindow().getDecorView()).setQuery("存在しない話題", true);
    Activity result = AppDriver.follow(input);
    assertTrue(result instanceof AllThreadSearchResultActivity);
    AppDriver.settle();
    assertTrue(results(result).isEmpty());
    assertTrue(AppDriver.texts(result).contains(result.getString(R.string.no_data)));
  }
}
