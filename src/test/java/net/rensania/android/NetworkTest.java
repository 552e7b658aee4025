package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.loader.PostTalkLoader;
import app.manager.AuthManager;
import app.manager.ServiceLocator;
import app.response.CategoryListAltResponse;
import app.response.PlaceholderMarker;
import app.response.SubjectListDatedResponse;
import app.response.ThreadListWithHeaderResponse;
import app.settings.AppPreferences;

import data.repository.BoardRepository;

import de.greenrobot.event.EventBus;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.SubjectListEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.model.entity.ThreadResListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's network layer against the local server: board menu (8), thread list (9), thread (18), post (38). */
public class NetworkTest extends AppTestBase {

  /** Collects what the app's managers post on the EventBus. */
  public static class Events {
    public final List<Object> seen = new ArrayList<>();

    public synchronized void onEvent(Object event) { seen.add(event); }

    public synchronized <T> T last(Class<T> type) {
      for (int i = seen.size() - 1; i >= 0; i--) if (type.isInstance(seen.get(i))) return type.cast(seen.get(i));
      return null;
    }
  }

  private final Events events = new Events();

  @Before
  public void listen() throws Exception {
    AppDriver.startAccepted();
    EventBus.getDefault().register(events);
  }

  @After
  public void unlisten() {
    EventBus.getDefault().unregister(events);
  }

  private File external(String sub) {
    return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), sub);
  }

  @Test
  public void boardMenuIsFetchedAndStoredAndKeptWhenUnchanged() throws Exception {
    ServiceLocator.getInstance().getCacheStorage().updateCategoriesForced("tag", true);
    assertTrue(AppDriver.waitFor(() -> events.last(CategoryListAltResponse.class) != null));
    BoardEntity board = BoardRepository.getInstance().getBoard("livejupiter");
    assertNotNull(board);
    File stored = external("json/board.json");
    assertTrue(AppDriver.waitFor(stored::exists));
    String json = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
    assertTrue(json.contains("livejupiter"));
    assertNotNull(AppPreferences.getInstance().getBoardApiLastModified());

    // Not forced: the stored Last-Modified goes out, the server answers 304, the stored menu stays.
    events.seen.clear();
    ServiceLocator.getInstance().getCacheStorage().updateCategories("tag");
    assertTrue(AppDriver.waitFor(() -> events.last(PlaceholderMarker.class) != null));
    assertEquals(null, events.last(CategoryListAltResponse.class));
    assertNotNull(BoardRepository.getInstance().getBoard("livejupiter"));
    assertEquals(json, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
  }

  private BoardEntity fetchedBoard(String code) throws Exception {
    ServiceLocator.getInstance().getCacheStorage().updateCategoriesForced("tag", true);
    assertTrue(AppDriver.waitFor(() -> events.last(CategoryListAltResponse.class) != null));
    return BoardRepository.getInstance().getBoard(code);
  }

  private SubjectListEntity fetchSubjects(BoardEntity board) throws Exception {
    events.seen.clear();
    ServiceLocator.getInstance().getSessionStorage().refreshBoard("board", board);
    assertTrue(AppDriver.waitFor(() -> events.last(SubjectListDatedResponse.class) != null));
    return events.last(SubjectListDatedResponse.class).getValue();
  }

  @Test
  public void boardThreadListIsFetchedAndParsed() throws Exception {
    SubjectListEntity list = fetchSubjects(fetchedBoard("livejupiter"));
    String subjects = PostTest.fetch("/livejupiter/subject.txt");
    assertEquals(subjects.split("\n").length, list.getThreads().size());
    assertEquals("プロ野球実況スレ Part1", part1(list).getTitle());
  }

  /** The thread 1797242400 of livejupiter in the fetched list (others post to the board and bump its threads). */
  private static SubjectEntity part1(SubjectListEntity list) {
    for (SubjectEntity s : list.getThreads()) if (s.getKey().endsWith("1797242400")) return s;
    throw new AssertionError("livejupiter 1797242400 not listed");
  }

  private static String readQuietly(File file) {
    try {
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    } catch (java.io.IOException e) {
      return "";
    }
  }

  private ThreadResListEntity fetchThread(SubjectEntity subject) throws Exception {
    events.seen.clear();
    ServiceLocator.getInstance().getThumbnailStorage().reloadThread("thread", subject);
    assertTrue(AppDriver.waitFor(() -> events.last(ThreadListWithHeaderResponse.class) != null));
    return events.last(ThreadListWithHeaderResponse.class).getValue();
  }

  @Test
  public void threadIsFetchedParsedAndSavedToItsDat() throws Exception {
    SubjectEntity subject = part1(fetchSubjects(fetchedBoard("livejupiter")));
    ThreadResListEntity thread = fetchThread(subject);
    assertTrue(thread.getResCount() > 0);
    File dat = external("dat/" + subject.getDatFileName());
    assertTrue(AppDriver.waitFor(dat::exists));
    assertTrue(AppDriver.waitFor(() -> readQuietly(dat).contains("今日の試合を実況するスレ")));
  }

  /** Collects what PostTalkLoader answers; the last outcome's name and data. */
  public static class PostResults implements PostTalkLoader.PostTalkCallback {
    public final List<String> outcomes = new ArrayList<>();
    PostTalkLoader.PostTalkResultData last;

    @Override public void onBadRequest(String message) { outcomes.add("badRequest " + message); }
    @Override public void onUnauthorized(PostTalkLoader.PostTalkResultData r) { last = r; outcomes.add("unauthorized"); }
    @Override public void onServerError(PostTalkLoader.PostTalkResultData r) { last = r; outcomes.add("serverError"); }
    @Override public void onFailure(Throwable error) { outcomes.add("failure " + error); }
    @Override public void onForbidden(PostTalkLoader.PostTalkResultData r) { last = r; outcomes.add("forbidden"); }
    @Override public void onSuccess(PostTalkLoader.PostTalkResultData r) { last = r; outcomes.add("success"); }
  }

  @Test
  public void postAfterTheWriteKeyExchangeComesBackInTheThread() throws Exception {
    SubjectEntity subject = fetchSubjects(fetchedBoard("livejupiter")).getThreads().get(0);
    int before = fetchThread(subject).getResCount();
    PostTalkLoader.PostTalkInput input = new PostTalkLoader.PostTalkInput("livejupiter",
        String.valueOf(subject.getId()), "tester", "", "posted from the app", null, true);

    PostResults results = new PostResults();
    new PostTalkLoader(input).post(results);
    assertTrue(AppDriver.waitFor(() -> results.outcomes.size() == 1));
    assertEquals(String.valueOf(results.last.getBody()), "unauthorized", results.outcomes.get(0));
    assertNotNull(AppPreferences.getInstance().getTalkWriteKey());

    new PostTalkLoader(input).post(results);
    assertTrue(AppDriver.waitFor(() -> results.outcomes.size() == 2));
    assertEquals("success", results.outcomes.get(1));
    assertEquals(before + 1, results.last.getCommentNumber());

    ThreadResListEntity thread = fetchThread(subject);
    assertEquals(before + 1, thread.getResCount());
    List<ThreadResEntity> res = thread.getResList();
    assertTrue(res.get(res.size() - 1).getBodyText().contains("posted from the app"));
  }

  @Test
  public void signInServiceRefusesAnUnknownAccount() throws Exception {
    List<String> outcomes = new ArrayList<>();
    ServiceLocator.getInstance().getBookmarkStorage().login("testuser@example.com", "wrong",
        new AuthManager.LoginCallback() {
          @Override public void onSessionError() { outcomes.add("refused"); }
          @Override public void onFailure(int retryCount) { outcomes.add("failure"); }
          @Override public void onSuccess(String body, String username, String password) { outcomes.add("ok"); }
        });
    assertTrue(AppDriver.waitFor(() -> !outcomes.isEmpty()));
    assertEquals("refused", outcomes.get(0));
    assertTrue(ServiceLocator.getInstance().getBookmarkStorage().isNotLoggedIn());
  }
}
