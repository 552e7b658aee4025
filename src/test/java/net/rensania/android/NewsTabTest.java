/*
 * Drives the app's news tab under Robolectric against the shared local test server: the three
 * sections, hiding an NG thread, toolbar and swipe refresh, a failed fetch, opening a thread, the
 * "show more" row and the row menu. Threads a test creates go through post, which records each
 * thread number in posted so the @After method deletes them from newsplus and the shared data
 * stays as later tests expect it. Row lookups walk the RecyclerView's attached children in screen
 * order, treating each SectionHolder as a header that starts a new section. The h12000dp qualifier
 * makes the screen tall enough for the rows to be laid out as children. postThread, serverJson and
 * shownCount are static so other test classes reuse them.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.SectionAdapter;
import app.manager.ServiceLocator;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The news tab (sections, opening a thread, show more, the row menu). */
@Config(qualifiers = "h12000dp")
public class NewsTabTest extends AppTestBase {
  /**
   * A title the tests expect in the ニュース速報＋ section; its thread number 1797210000 is asserted when
   * the row is opened, favourited or copied.
   */
  private static final String WEATHER = "【天気】明日は全国的に晴れ";
  /**
   * A title the first test asserts appears in no section once the NG entry has been stored.
   */
  private static final String STATION = "【交通】新駅が来春開業";
  /**
   * Thread numbers returned by post in this test; a new list exists for each test method, so
   * cleanup only touches this test's threads.
   */
  private final List<String> posted = new ArrayList<>();

  @After
  public void removePostedThreads() {
    // Every thread in posted went to newsplus, so that board is the only one cleaned.
    for (String key : posted) server.removeThread("newsplus", key);
  }

  /** What the local server answers now for {@code path} (a JSON object), as other tests may have changed its data. */
  static com.google.gson.JsonObject serverJson(String path) throws Exception {
    // No status check is made: getInputStream throws IOException for an error status, so a failing
    // server fails the calling test here.
    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
    try (InputStream in = c.getInputStream()) {
      return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }

  /**
   * How many of the server's threads the app shows: safe mode (on since the first run) hides titles
   * with banned words, e.g. the seed's "AVアンプの選び方スレ".
   */
  static int shownCount(com.google.gson.JsonArray threads, String titleField) {
    // The count below only matches the app while isSafeMode is on, so the method refuses to run
    // otherwise.
    assertTrue(app.settings.AppPreferences.getInstance().isSafeMode());
    int n = 0;
    for (com.google.gson.JsonElement t : threads) {
      // Counts titles with no banned-word match, e.g. 12 server threads of which one matches gives
      // 11.
      if (!net.rensania.android.util.Const.bannedWordPattern.matcher(t.getAsJsonObject().get(titleField).getAsString()).find()) n++;
    }
    return n;
  }

  /** Opens a new thread on the local server as another user would (write key round included). */
  static String postThread(String board, String title) throws Exception {
    // Only the title is URL-encoded; board is put in as given, and the name and mail fields are
    // sent empty.
    String form = "bbs=" + board + "&subject=" + URLEncoder.encode(title, "UTF-8") + "&MESSAGE=body&FROM=&mail=";
    String key = null;
    // At most two rounds: the first goes without a write key; if it is not answered with 200, the
    // key from the reply's X-Write-Key header is sent on the second.
    for (int i = 0; i < 2; i++) {
      HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/bbs.cgi").openConnection();
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("X-Write-Token", "test");
      if (key != null) c.setRequestProperty("X-Write-Key", key);
      try (OutputStream out = c.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
      // Success returns the thread number from the JSON reply as a string, which callers use as
      // the thread key for cleanup.
      if (c.getResponseCode() == 200) {
        try (InputStream in = c.getInputStream()) {
          ByteArrayOutputStream buf = new ByteArrayOutputStream();
          in.transferTo(buf);
          return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject().get("threadNumber").getAsString();
        }
      }
      // If the reply has no key header, key stays null and the second round repeats the first
      // unchanged.
      key = c.getHeaderField("X-Write-Key");
    }
    // Reached when neither round got 200.
    throw new AssertionError("the server did not take the thread");
  }

  /**
   * Posts to newsplus and registers the number so removePostedThreads deletes the thread after the
   * test.
   */
  private String post(String title) throws Exception {
    String key = postThread("newsplus", title);
    posted.add(key);
    return key;
  }

  /**
   * Selecting the bottom item switches to the news tab; settle lets its fetch and layout finish
   * before callers read rows. Returns the same activity for chaining.
   */
  private static Activity openNews(Activity main) throws Exception {
    ((BottomNavigationView) main.findViewById(R.id.bottom_navi)).setSelectedItemId(R.id.bottom_navi_news);
    AppDriver.settle();
    return main;
  }

  private static RecyclerView list(Activity main) {
    return main.findViewById(R.id.recycler_view);
  }

  /** The rows shown, by section header, each row as its texts joined by "|". */
  private static Map<String, List<String>> sections(Activity main) {
    RecyclerView rv = list(main);
    Map<String, List<String>> out = new LinkedHashMap<>();
    List<String> current = null;
    for (int i = 0; i < rv.getChildCount(); i++) {
      View row = rv.getChildAt(i);
      List<String> texts = AppDriver.texts(row);
      // A header's first text is its name; e.g. header A, row x, header B, row y gives {A=[x],
      // B=[y]}.
      if (rv.getChildViewHolder(row) instanceof SectionAdapter.SectionHolder) {
        current = new ArrayList<>();
        out.put(texts.get(0), current);
      } else if (current != null) {
        current.add(String.join("|", texts));
      }
    }
    return out;
  }

  private static boolean hasRow(List<String> rows, String title) {
    // Substring match, so a row whose joined texts also hold a date or the "more" label still
    // counts.
    for (String r : rows) if (r.contains(title)) return true;
    return false;
  }

  /** The row view (in the given section) whose title is {@code title}. */
  private static View row(Activity main, String section, String title) {
    RecyclerView rv = list(main);
    boolean inSection = false;
    for (int i = 0; i < rv.getChildCount(); i++) {
      View row = rv.getChildAt(i);
      List<String> texts = AppDriver.texts(row);
      if (rv.getChildViewHolder(row) instanceof SectionAdapter.SectionHolder) {
        inSection = texts.get(0).equals(section);
      } else if (inSection && texts.contains(title)) {
        return row;
      }
    }
    return null;
  }

  private static List<String> openRowMenu(Activity main, String title) {
    // Every row-menu check is done on the ニュース速報＋ section.
    return AppDriver.rowMenu(main, row(main, "ニュース速報＋", title));
  }

  @Test
  public void sectionsShowTheirThreadsWithoutNgThreadsAndRefreshReFetches() throws Exception {
    // Starts the app with its terms already accepted.
    Activity main = AppDriver.startAccepted();
    // The thread menu's NG entry stores the thread through AbornManager.
    ServiceLocator.getInstance().getAbornManager()
        .addAbornThread(SubjectEntity.parseSubject("https://talk.jp/boards/newsplus/1797202800"));
    // Lets the stored NG entry settle before the tab loads, so the first fetch already filters it.
    AppDriver.settle();
    openNews(main);

    Map<String, List<String>> shown = sections(main);
    // Exact order of the three headers, not just their presence.
    assertEquals(List.of("トップニュース", "ニュース速報＋", "新着ニュース"), new ArrayList<>(shown.keySet()));
    assertTrue(hasRow(shown.get("ニュース速報＋"), WEATHER));
    assertTrue(hasRow(shown.get("トップニュース"), "プロ野球実況スレ Part1"));
    for (List<String> rows : shown.values()) assertFalse(hasRow(rows, STATION));

    post("【経済】株価が続伸");
    // clickMenuItem returns true only when the activity handled the item.
    assertTrue(shadowOf(main).clickMenuItem(R.id.action_bar_refresh));
    AppDriver.settle();
    assertTrue(hasRow(sections(main).get("ニュース速報＋"), "【経済】株価が続伸"));

    post("【社会】図書館が新装開館");
    SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_container);
    // Reads SwipeRefreshLayout's private mListener by reflection to fire onRefresh as a pull
    // gesture would.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    AppDriver.settle();
    // The spinner is cleared once the re-fetch has finished.
    assertFalse(swipe.isRefreshing());
    assertTrue(hasRow(sections(main).get("ニュース速報＋"), "【社会】図書館が新装開館"));
  }

  @Test
  public void failedFetchShowsNoNews() throws Exception {
    Activity main = AppDriver.startAccepted();
    // The server only fails while the tab opens; finally restores it even if openNews throws,
    // since later tests share the server.
    server.setFailing(true);
    try {
      openNews(main);
    } finally {
      server.setFailing(false);
    }
    // With no data the tab shows the label_no_news text.
    assertTrue(AppDriver.texts(main).contains(main.getString(R.string.label_no_news)));
  }

  @Test
  public void tappingANewsRowOpensItsThread() throws Exception {
    Activity main = openNews(AppDriver.startAccepted());
    // performClick returns true only when the row has a click listener.
    assertTrue(row(main, "ニュース速報＋", WEATHER).performClick());
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());
    Bundle bundle = started.getBundleExtra(ThreadActivity.BUNDLE_KEY);
    SubjectEntity subject = bundle.getParcelable(ThreadActivity.THREAD_TITLE_KEY);
    // The key is the board name and thread number joined by "_".
    assertEquals("newsplus_1797210000", subject.getKey());
    // The thread screen is asked to update once it has loaded.
    assertTrue(bundle.getBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY));
  }

  @Test
  public void showMoreListsTheWholeSection() throws Exception {
    // Three more threads make the top section longer than the ten rows it shows at first.
    post("【経済】一");
    post("【経済】二");
    post("【経済】三");
    // Posts happen before the app starts so the first fetch already includes them.
    Activity main = openNews(AppDriver.startAccepted());
    String more = main.getString(R.string.label_news_more);
    List<String> top = sections(main).get("トップニュース");
    // The top section is cut to ten rows, the tenth carrying the "more" label as its last text.
    assertEquals(10, top.size());
    assertTrue(top.get(9).endsWith("|" + more));

    // The tenth row's texts are split on "|" and the second one is taken as its title to find the
    // row view.
    View last = row(main, "トップニュース", top.get(9).split("\\|")[1]);
    assertTrue(last.findViewById(R.id.news_more).performClick());
    AppDriver.idle();
    top = sections(main).get("トップニュース");
    // After "more" the section holds every server top thread whose title passes the banned-word
    // filter.
    assertEquals(shownCount(serverJson("/v1/news").getAsJsonArray("top"), "title"), top.size());
    for (String r : top) assertFalse(r.endsWith("|" + more));
    // The new-arrivals section stays cut: its tenth row still carries its own "more" label.
    assertTrue(sections(main).get("新着ニュース").get(9).endsWith("|" + more));
  }

  @Test
  public void rowMenuFavoritesCopiesAndRemovesTheCache() throws Exception {
    Activity main = openNews(AppDriver.startAccepted());
    // Thread number of WEATHER's thread, as the favourite store keys it.
    long id = 1797210000L;

    List<String> menu = openRowMenu(main, WEATHER);
    assertTrue(menu.contains(main.getString(R.string.label_copy_url)));
    // No dat exists for the thread yet, so the menu offers no cache removal.
    assertFalse(menu.contains(main.getString(R.string.label_remove_cache)));
    AppDriver.choose(main, main.getString(R.string.label_add_favorite));
    AppDriver.settle();
    assertTrue(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteById(id));

    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_remove_favorite));
    AppDriver.settle();
    assertFalse(ServiceLocator.getInstance().getFavoriteThreadStorage().isFavoriteById(id));

    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_copy_url));
    AppDriver.settle();
    // The copied URL is built from the board and the thread number.
    assertEquals("https://talk.jp/boards/newsplus/1797210000", AppDriver.clipboard(main));
    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_copy_title_and_url));
    AppDriver.settle();
    // Title and URL are copied on two lines separated by "\n".
    assertEquals(WEATHER + "\nhttps://talk.jp/boards/newsplus/1797210000", AppDriver.clipboard(main));

    // A thread read before leaves its dat in the dat folder (the thread screen writes it there).
    java.io.File dat = new java.io.File(AppUtil.getDatDir(main), "newsplus_1797210000.dat");
    // The dat folder may not exist yet in a fresh run.
    dat.getParentFile().mkdirs();
    // Writes a one-line dat of five fields separated by "<>".
    java.nio.file.Files.write(dat.toPath(), "x<>x<>x<>x<>x\n".getBytes(StandardCharsets.UTF_8));
    openRowMenu(main, WEATHER);
    AppDriver.choose(main, main.getString(R.string.label_remove_cache));
    AppDriver.settle();
    // Removing the cache deletes the file, and the next menu no longer offers the entry.
    assertFalse(dat.exists());
    assertFalse(openRowMenu(main, WEATHER).contains(main.getString(R.string.label_remove_cache)));
  }
}
