/*
 * Drives the search input screen opened from the main screen: submitting a query starts the thread
 * search result screen and stores the query in the history. Tapping a history row searches again,
 * and the edit and delete-all menu entries remove rows. Each check compares the rows on screen
 * with the rows read back from the database through the app's own data source, newest first.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import data.repository.QueryHistoryLocalSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import net.rensania.android.controller.AllThreadSearchResultActivity;
import net.rensania.android.data.entity.QueryHistoryEntity;

import org.junit.Test;

/** The search input screen with its query history (Room table query_histories). */
public class SearchInputTest extends AppTestBase {

  /** The queries stored in the query_histories table, read through the app's own DAO. */
  static List<String> stored() throws Exception {
    // Room refuses queries on the main thread by default, so the load runs on a separate executor
    // and get() blocks until it returns.
    List<String> out = new ArrayList<>();
    for (QueryHistoryEntity e : Executors.newSingleThreadExecutor()
        .submit(() -> QueryHistoryLocalSource.getInstance().loadHistory()).get()) {
      out.add(e.getQuery());
    }
    return out;
  }

  private static List<String> history(Activity input) {
    RecyclerView list = input.findViewById(R.id.recycler_view);
    List<String> out = new ArrayList<>();
    // When the list is hidden, as it is with an empty history, its children are not read, so an
    // empty list is returned.
    if (!list.isShown()) return out;
    for (int i = 0; i < list.getChildCount(); i++) {
      out.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
    }
    return out;
  }

  private static View historyRow(Activity input, String query) {
    RecyclerView list = input.findViewById(R.id.recycler_view);
    for (int i = 0; i < list.getChildCount(); i++) {
      // A row matches when any text in it equals the query.
      if (AppDriver.texts(list.getChildAt(i)).contains(query)) return list.getChildAt(i);
    }
    return null;
  }

  /** Types the query into the search field and submits it; returns the keyword searched, if any. */
  private static String submit(Activity input, String query) throws Exception {
    // Passing true submits the query as the keyboard's search action would.
    ThreadSearchTest.searchView(input.getWindow().getDecorView()).setQuery(query, true);
    AppDriver.settle();
    // Advancing the main looper by one second lets delayed work posted by the submit run before
    // the started activity is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return searched(input);
  }

  private static String searched(Activity input) {
    // Robolectric hands out each started intent once, so every call sees only what was started
    // since the previous call; null means no search started.
    Intent next = shadowOf(input).getNextStartedActivity();
    if (next == null) return null;
    assertEquals(AllThreadSearchResultActivity.class.getName(), next.getComponent().getClassName());
    // The keyword travels inside a bundle extra, not as a plain extra.
    return next.getBundleExtra("INTENT_PARAM_BUNDLE").getString("BUNDLE_PARAM_KEYWORD");
  }

  @Test
  public void submittedQueriesAreKeptSearchedAgainAndRemoved() throws Exception {
    Activity input = ThreadSearchTest.openSearchInput(AppDriver.startAccepted());
    assertTrue(history(input).isEmpty());

    assertEquals("カレー", submit(input, "カレー"));
    assertEquals("温泉", submit(input, "温泉"));
    // Newest first: "温泉" was submitted after "カレー".
    assertEquals(List.of("温泉", "カレー"), stored());
    assertEquals(List.of("温泉", "カレー"), history(input));

    assertTrue(historyRow(input, "カレー").performClick());
    AppDriver.settle();
    assertEquals("カレー", searched(input));

    // Edit mode shows a remove control on every row.
    assertTrue(shadowOf(input).clickMenuItem(R.id.action_edit));
    AppDriver.idle();
    assertTrue(historyRow(input, "温泉").findViewById(R.id.click_remove).performClick());
    AppDriver.settle();
    assertEquals(List.of("カレー"), history(input));
    assertEquals(List.of("カレー"), stored());

    // Delete-all clears both the screen and the table.
    assertTrue(shadowOf(input).clickMenuItem(R.id.action_delete_all));
    AppDriver.settle();
    assertTrue(history(input).isEmpty());
    assertTrue(stored().isEmpty());
  }

  @Test
  public void emptyQueryDoesNothing() throws Exception {
    Activity input = ThreadSearchTest.openSearchInput(AppDriver.startAccepted());
    // Empty and blank queries start nothing and store nothing.
    assertNull(submit(input, ""));
    assertNull(submit(input, "   "));
    assertTrue(stored().isEmpty());
  }
}
