/*
 * Every test class extends this base to share one BoardServer, whose base URL goes into the
 * rensania.host.override system property when the class initialises. After each test,
 * dropSingletons uses reflection to null the static instance fields of the listed app classes. The
 * next test's app code therefore cannot see objects, or the Context, kept from the previous test.
 */
package net.rensania.android;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BoardServer;

/**
 * Base of the app's tests: one local stand-in of the board's servers (stubs/server) for the whole
 * run, with the app's hosts pointed at it through its host setting before any app class loads.
 * Robolectric keeps static fields between tests, so after each test the app's process-wide
 * singletons are dropped, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /**
   * Started once, when the class initialises. The field is static, so every subclass and test
   * shares this server.
   */
  protected static final BoardServer server = BoardServer.start();

  static {
    // This initialiser comes after the field in source order, so the server already exists when
    // its URL is read.
    System.setProperty("rensania.host.override", server.baseUrl());
  }

  /**
   * Each named class must declare a static field called instance. A missing class or field throws
   * and fails the teardown.
   */
  private static final String[] SINGLETONS = {
      "app.manager.ServiceLocator", "app.settings.AppPreferences", "app.di.StorageExecutor",
      "net.rensania.android.util.Logger", "device.ConnectionChecker", "permission.PermissionChecker",
      "com.google.firebase.remoteconfig.FirebaseRemoteConfig", "touch.TouchListenerFactory"};

  /**
   * Other singletons, with the name of their field: repositories that keep the Context of the first test,
   * and the EventBus, whose main-thread poster stays marked busy forever when a test ends with a delivery
   * queued (Robolectric clears the main looper between tests).
   */
  private static final String[][] REPOSITORIES = {{"de.greenrobot.event.EventBus", "defaultInstance"},
      {"app.repository.AbornDefsRepository", "INSTANCE"},
      {"app.repository.QueryHistoryRepository", "INSTANCE"}, {"data.repository.QueryHistoryLocalSource", "instance"}};

  @After
  public void dropSingletons() throws Exception {
    // Setting a static field takes a null target, and setAccessible allows private fields.
    for (String name : SINGLETONS) {
      Field field = Class.forName(name).getDeclaredField("instance");
      field.setAccessible(true);
      field.set(null, null);
    }
    // Each pair is a class name and the name of its static field.
    for (String[] f : REPOSITORIES) {
      Field field = Class.forName(f[0]).getDeclaredField(f[1]);
      field.setAccessible(true);
      field.set(null, null);
    }
  }
}
