/*
 * Covers the search tab of the main screen: trending threads and hot words fetched from the
 * server, the hiding of NG and banned titles, a refresh after a new post, and a row's menu. The
 * expected ranking is built from the server's own JSON at test time, so the test does not depend
 * on fixed positions. Threads posted during a test are recorded in posted and removed after it,
 * keeping the ranking stable for other tests. The tall screen qualifier lets the RecyclerView lay
 * out every row as a child, which the helpers depend on because they only walk laid-out children.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.manager.ServiceLocator;
import app.settings.AppPreferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The search tab's trending threads and hot words, opening one and its row menu. */
@Config(qualifiers = "h4000dp")
public class SearchTabTest extends AppTestBase {
  private static final String WEATHER = "【天気】明日は全国的に晴れ";
  private final List<String> posted = new ArrayList<>();

  @After
  public void removePostedThreads() {
    for (String key : posted) server.removeThread("newsplus", key);
  }

  static Activity openSearch(Activity main) throws Exception {
    ((BottomNavigationView) main.findViewById(R.id.bottom_navi)).setSelectedItemId(R.id.bottom_navi_search);
    AppDriver.settle();
    return main;
  }

  private static RecyclerView list(Activity main) {
    return main.findViewById(R.id.recycler_view);
  }

  /** The trending rows shown, each as its texts joined by "|" (the hot-word header left out). */
  private static List<String> rows(Activity main) {
    RecyclerView rv = list(main);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < rv.getChildCount(); i++) {
      // The hot-word header is a list row too; it is recognised by its hot_word_container and
      // skipped.
      if (rv.getChildAt(i).findViewById(R.id.hot_word_container) == null) {
        // A row reads as title|comment count|... with further texts after the count, so a thread
        // with 4 comments starts "title|4|".
        out.add(String.join("|", AppDriver.texts(rv.getChildAt(i))));
      }
    }
    return out;
  }

  /**
   * Prefix match, since the texts after the count are not checked.
   */
  private static boolean hasRow(List<String> rows, String start) {
    for (String r : rows) if (r.startsWith(start)) return true;
    return false;
  }

  static List<String> hotWords(Activity main) {
    ViewGroup words = main.findViewById(R.id.hot_word_container);
    List<String> out = new ArrayList<>();
    // Every child of the hot-word container is expected to be a TextView.
    for (int i = 0; i < words.getChildCount(); i++) out.add(((TextView) words.getChildAt(i)).getText().toString());
    return out;
  }

  static View hotWord(Activity main, String word) {
    ViewGroup words = main.findViewById(R.id.hot_word_container);
    for (int i = 0; i < words.getChildCount(); i++) {
      if (((TextView) words.getChildAt(i)).getText().toString().equals(word)) return words.getChildAt(i);
    }
    return null;
  }

  private static View row(Activity main, String title) {
    RecyclerView rv = list(main);
    for (int i = 0; i < rv.getChildCount(); i++) {
      if (AppDriver.texts(rv.getChildAt(i)).contains(title)) return rv.getChildAt(i);
    }
    return null;
  }

  private static List<String> openRowMenu(Activity main, String title) {
    return AppDriver.rowMenu(main, row(main, title));
  }

  @Test
  public void trendingThreadsAndHotWordsShowWithoutNgThreadsAndRefresh() throws Exception {
    Activity main = AppDriver.startAccepted();
    // Adds that thread to the abornManager's list before the tab loads, so it must be missing from
    // the rows.
    ServiceLocator.getInstance().getAbornManager()
        .addAbornThread(SubjectEntity.parseSubject("https://talk.jp/boards/newsplus/1797202800"));
    AppDriver.settle();
    openSearch(main);

    // The ranking moves with the clock and with other tests' posts: compare with the server's ranking now.
    JsonObject ikioi = NewsTabTest.serverJson("/v1/ikioi");
    List<String> words = new ArrayList<>();
    for (JsonElement w : ikioi.getAsJsonObject("hot_keywords").getAsJsonArray("result")) words.add(w.getAsString());
    assertEquals(words, hotWords(main));
    List<String> expected = new ArrayList<>();
    for (JsonElement e : ikioi.getAsJsonObject("threads").getAsJsonArray("result")) {
      JsonObject t = e.getAsJsonObject();
      // Skips the thread marked above.
      if (t.get("thread_number").getAsLong() == 1797202800L) continue; // the NG thread
      // Titles matching the banned-word pattern are hidden while safe mode is on, which is
      // asserted below.
      if (Const.bannedWordPattern.matcher(t.get("thread_title").getAsString()).find()) continue; // hidden in safe mode
      expected.add(t.get("thread_title").getAsString() + "|" + t.get("comment_count").getAsInt() + "|");
    }
    List<String> rows = rows(main);
    assertEquals(expected.size(), rows.size());
    // Compared position by position, each row only as a prefix of its expected title and count.
    for (int i = 0; i < rows.size(); i++) assertTrue(rows.get(i), rows.get(i).startsWith(expected.get(i)));
    assertTrue(hasRow(rows, WEATHER + "|4|"));
    // Two fixed titles that must not be shown: one absent from the ranking, and one hidden by safe
    // mode.
    for (String r : rows) assertFalse(r.contains("【交通】新駅が来春開業"));
    assertTrue(AppPreferences.getInstance().isSafeMode());
    assertFalse(hasRow(rows, "AVアンプの選び方スレ|"));

    // The new thread has one comment, so after the refresh it shows with count 1, and words of its
    // title join the hot words.
    posted.add(NewsTabTest.postThread("newsplus", "【速報】新しい話題"));
    assertTrue(shadowOf(main).clickMenuItem(R.id.action_bar_refresh));
    AppDriver.settle();
    assertTrue(hasRow(rows(main), "【速報】新しい話題|1|"));
    assertTrue(hotWords(main).contains("新しい話題"));
  }

  @Test
  public void trendingThreadOpensAndItsRowMenuWorks() throws Exception {
    Activity main = openSearch(AppDriver.startAccepted());
    assertTrue(row(main, WEATHER).performClick());
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
    Bundle bundle = started.getBundleExtra(ThreadActivity.BUNDLE_KEY);
    // The thread key is built as board_number.
    assertEquals("newsplus_1797210000", ((SubjectEntity) bundle.getParcelable(ThreadActivity.THREAD_TITLE_KEY)).getKey());

    long id = 1797210000L;
    // With no dat file cached yet, the menu has no entry for removing the cache.
    assertFalse(openRowMenu(main, WEATHER).contains(main.getString(R.string.label_remove_cache)));
    AppDriver.choose(main, main.getString(R.string.label_add_favorite));
    AppDriver.settle();
    assertTrue(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteById(id));
    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_remove_favorite));
    AppDriver.settle();
    assertFalse(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteById(id));
    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_copy_title_and_url));
    AppDriver.settle();
    // Title and URL are copied on two lines.
    assertEquals(WEATHER + "\nhttps://talk.jp/boards/newsplus/1797210000", AppDriver.clipboard(main));
    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_copy_url));
    AppDriver.settle();
    assertEquals("https://talk.jp/boards/newsplus/1797210000", AppDriver.clipboard(main));

    // A one-line dat file under the board_number name gives the thread a cache, so the menu now
    // offers removing it.
    File dat = new File(AppUtil.getDatDir(main), "newsplus_1797210000.dat");
    dat.getParentFile().mkdirs();
    Files.write(dat.toPath(), "x<>x<>x<>x<>x\n".getBytes(StandardCharsets.UTF_8));
    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_remove_cache));
    AppDriver.settle();
    assertFalse(dat.exists());
  }
}
