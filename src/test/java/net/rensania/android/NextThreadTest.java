/*
 * Checks the thread screen's "search next thread": two threads are posted to livejupiter through
 * NewsTabTest.postThread before the app starts, an existing thread is opened by URL, and its menu
 * item opens NextThreadActivity. The list there is read from its adapter, its first three titles
 * and the toolbar title are asserted, and a row click must open the chosen thread in
 * ThreadActivity. The posted thread numbers are kept in posted, which the @After method uses to
 * delete them from livejupiter.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.NextThreadActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.model.entity.SubjectEntity;

import org.junit.After;
import org.junit.Test;

/** A thread's "search next thread" lists the board's similar threads, most similar first. */
public class NextThreadTest extends AppTestBase {
  /**
   * Thread numbers in post order; index 1 is the "Part2" thread checked after the row click.
   */
  private final List<String> posted = new ArrayList<>();

  @After
  public void removePostedThreads() {
    for (String key : posted) server.removeThread("livejupiter", key);
  }

  /**
   * Reads the adapter rather than child views, keeping only SubjectEntity items so other adapter
   * items are skipped.
   */
  private static List<String> titles(ListView list) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof SubjectEntity) out.add(((SubjectEntity) item).getTitle());
    }
    return out;
  }

  @Test
  public void listsSimilarThreadsAndOpensOne() throws Exception {
    // Other writers have opened the next threads on the board.
    posted.add(NewsTabTest.postThread("livejupiter", "野球実況スレ Part3"));
    posted.add(NewsTabTest.postThread("livejupiter", "プロ野球実況スレ Part2"));
    Activity main = AppDriver.startAccepted();
    Activity thread = ThreadReadTest.openByUrl(main, "https://talk.jp/boards/livejupiter/1797242400");
    assertTrue(thread instanceof ThreadActivity);
    // Waits for the thread's body so the menu acts on a loaded thread.
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(thread).contains("今日の試合を実況するスレ")));
    AppDriver.settle();

    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_search_next_thread));
    Activity next = AppDriver.follow(thread);
    assertTrue(next instanceof NextThreadActivity);
    ListView list = findList(next.getWindow().getDecorView());
    // The list fills asynchronously; waits until at least three threads are there.
    assertTrue(AppDriver.waitFor(() -> titles(list).size() >= 3));
    // Only titles close to the thread's own are listed, the closest first.
    assertEquals(List.of("プロ野球実況スレ Part1", "プロ野球実況スレ Part2", "野球実況スレ Part3"), titles(list).subList(0, 3));
    // indexOf returns -1 when the title is absent.
    assertTrue(titles(list).indexOf("昼飯報告スレ") < 0);
    // Advances the main looper's clock 500 ms so work posted with a delay runs before the toolbar
    // title is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals("Next thread of プロ野球実況スレ Part1",
        ((TextView) next.findViewById(R.id.toolbar_title)).getText().toString());

    int row = titles(list).indexOf("プロ野球実況スレ Part2");
    // The row view is built from the adapter with no convertView, so the click works whether or
    // not the ListView has laid out children.
    list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
    Activity opened = AppDriver.follow(next);
    assertTrue(opened instanceof ThreadActivity);
    SubjectEntity picked = opened.getIntent().getBundleExtra(ThreadActivity.BUNDLE_KEY).getParcelable(ThreadActivity.THREAD_TITLE_KEY);
    // The opened thread's id must equal the number the server returned for the "Part2" post.
    assertEquals(posted.get(1), String.valueOf(picked.getId()));
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(opened).contains("body")));
  }

  /**
   * Depth-first search returning the first ListView in the view tree, or null when there is none.
   */
  private static ListView findList(android.view.View v) {
    if (v instanceof ListView) return (ListView) v;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        ListView l = findList(g.getChildAt(i));
        if (l != null) return l;
      }
    }
    return null;
  }
}
