/*
 * Tests the conditional board-menu fetch. Events is registered on the default EventBus after the
 * app starts and is unregistered after each test. A forced update stores json/board.json together
 * with its Last-Modified. A later unforced update must produce BoardListNotUpdatedEvent, no
 * BoardListUpdatedEvent, and a byte-identical file.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.manager.ServiceLocator;
import app.response.BoardListUpdatedEvent;
import app.response.BoardListNotUpdatedEvent;

import data.repository.BoardRepository;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The board-list refresh's unchanged board menu (304) against the local server: the screens
 * always fetch the menu forced, so only a call to the manager reaches that path.
 */
public class NetworkTest extends AppTestBase {

  /** Collects what the app's managers post on the EventBus. */
  public static class Events {
    /**
     * Every event received, oldest first; onEvent and last are synchronized because posts may come
     * from threads other than the test's.
     */
    public final List<Object> seen = new ArrayList<>();

    /**
     * Taking Object means this method receives every event class posted on the bus.
     */
    public synchronized void onEvent(Object event) { seen.add(event); }

    /**
     * Scans from newest to oldest and returns the newest event of the given type, or null when
     * there is none.
     */
    public synchronized <T> T last(Class<T> type) {
      for (int i = seen.size() - 1; i >= 0; i--) if (type.isInstance(seen.get(i))) return type.cast(seen.get(i));
      return null;
    }
  }

  private final Events events = new Events();

  @Before
  public void listen() throws Exception {
    // The app is started before registering, so the collected events come from a running app.
    AppDriver.startAccepted();
    EventBus.getDefault().register(events);
  }

  @After
  public void unlisten() {
    EventBus.getDefault().unregister(events);
  }

  @Test
  public void boardMenuIsKeptWhenUnchanged() throws Exception {
    ServiceLocator.getInstance().getCategoryManager().updateCategoriesForced("tag", true);
    assertTrue(AppDriver.waitFor(() -> events.last(BoardListUpdatedEvent.class) != null));
    // The menu is stored under json/board.json in the app's external files directory; the wait
    // ensures the forced fetch has written it.
    File stored = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "json/board.json");
    assertTrue(AppDriver.waitFor(stored::exists));
    // The stored text is kept so the unforced fetch can be shown to leave it untouched.
    String json = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);

    // Not forced: the stored Last-Modified goes out, the server answers 304, the stored menu stays.
    events.seen.clear();
    ServiceLocator.getInstance().getCategoryManager().updateCategories("tag");
    assertTrue(AppDriver.waitFor(() -> events.last(BoardListNotUpdatedEvent.class) != null));
    // Because seen was cleared, a missing BoardListUpdatedEvent shows that only the not-updated
    // path ran.
    assertEquals(null, events.last(BoardListUpdatedEvent.class));
    // Boards still resolve from the stored menu after the 304.
    assertNotNull(BoardRepository.getInstance().getBoard("livejupiter"));
    assertEquals(json, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
  }
}
