/*
 * Tests start the app with the terms accepted and wait until the category grid fetched from
 * BoardServer shows. They then act through view-tree searches, the toolbar menu and synthetic
 * touches. Results are checked in the views, in ServiceLocator's history, BoardRepository,
 * AppPreferences, the stored board.json file and toasts. Server state that a test changes
 * (addMenuBoard, setFailing) is restored in finally, so later tests see the default menu.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.manager.ServiceLocator;
import app.settings.AppPreferences;

import data.repository.BoardRepository;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.AbornEditActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.fragment.SubjectListFragment;
import net.rensania.android.controller.fragment.TabBoardFragment;
import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.model.entity.BoardEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The board tab's category grid, board search and board-list refresh, and its menu; and
 * quitting right after opening a board.
 */
public class BoardTabTest extends AppTestBase {

  private static View findText(View v, String text) {
    // Matches shown TextViews whose text is exactly equal, searching depth first.
    if (v.isShown() && v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = findText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static boolean shows(Activity main, String text) {
    return findText(main.getWindow().getDecorView(), text) != null;
  }

  /** Taps a category cell of the grid by its name. */
  private static void tapCategory(Activity main, String name) {
    // The click's posted work runs in the idle that follows.
    findText(main.getWindow().getDecorView(), name).performClick();
    AppDriver.idle();
  }

  /** Taps the board of that name in the shown grid or list (rows may hold a blank padding cell). */
  private static boolean tapBoard(View v, String name) {
    // Only shown adapter views are searched, and only BoardEntity items are compared. Other items,
    // such as a blank padding cell, are skipped.
    if (v.isShown() && v instanceof AdapterView) {
      AdapterView<?> list = (AdapterView<?>) v;
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        Object item = list.getAdapter().getItem(i);
        if (item instanceof BoardEntity && name.equals(((BoardEntity) item).getName())) {
          list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
          AppDriver.idle();
          return true;
        }
      }
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        if (tapBoard(((ViewGroup) v).getChildAt(i), name)) return true;
      }
    }
    return false;
  }

  private static Menu menu(Activity main) {
    return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
  }

  private static void selectMenu(Activity main, int id) {
    // performIdentifierAction returns false when no item has that id, so the assertion catches a
    // missing menu entry.
    assertTrue(menu(main).performIdentifierAction(id, 0));
    AppDriver.idle();
  }

  private static ListView boardList(Activity main) {
    return main.findViewById(R.id.contents_list);
  }

  /** The names of the boards the board list shows as search results. */
  private static List<String> resultNames(Activity main) {
    List<String> names = new ArrayList<>();
    ListView list = boardList(main);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof BoardEntity) names.add(((BoardEntity) item).getName());
    }
    return names;
  }

  /**
   * Pulls the board list down with the finger, past the refresh distance, and lets go. Robolectric
   * runs the spinner's view animation but never calls the view's onAnimationEnd, which a drawn frame
   * would; that call is made here, as the end of the animation.
   */
  private static void pullDown(SwipeRefreshLayout layout) throws Exception {
    // Every event shares the down time t and the horizontal centre x.
    long t = SystemClock.uptimeMillis();
    float x = layout.getWidth() / 2f;
    // The finger goes down at y=10 and moves in 20 px steps to 400 (20 moves), then lifts at 400.
    // The pull is 390 px in all.
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
    for (int y = 20; y <= 400; y += 20) {
      layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
    }
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
    // Advances the clock one second so the spinner's animation runs to its end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    for (int i = 0; i < layout.getChildCount(); i++) {
      View child = layout.getChildAt(i);
      // The spinner child is recognised by its simple class name.
      if (child.getClass().getSimpleName().equals("CircleImageView")) {
        // onAnimationEnd is protected on View, hence the reflection and setAccessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(child);
      }
    }
    AppDriver.idle();
  }

  private static Activity startOnBoards() throws Exception {
    final Activity main = AppDriver.startAccepted();
    // Both category names showing means the grid has loaded from the server.
    assertTrue(AppDriver.waitFor(() -> shows(main, "ニュース") && shows(main, "趣味")));
    return main;
  }

  @Test
  public void tappingACategoryShowsItsBoardsAndABoardOpensItsThreadsAndIsRemembered() throws Exception {
    final Activity main = startOnBoards();
    // A board name does not show before its category is opened.
    assertFalse(shows(main, "ゲーム"));

    tapCategory(main, "趣味");
    assertTrue(AppDriver.waitFor(() -> shows(main, "料理") && shows(main, "ゲーム") && shows(main, "旅行")));
    // Opening one category does not show a board of another.
    assertFalse(shows(main, "ニュース速報+"));

    assertTrue(tapBoard(main.getWindow().getDecorView(), "ゲーム"));
    TabBoardFragment tab = (TabBoardFragment) ((AppCompatActivity) main).getSupportFragmentManager()
        .findFragmentById(R.id.container);
    // Tapping a board switches the container fragment's current page to the thread list.
    assertTrue(tab.getCurrentFragment() instanceof SubjectListFragment);
    assertTrue(AppDriver.waitFor(() -> shows(main, "今遊んでるゲーム総合スレ")));

    // Advances the clock 1.1 s so that work posted with a delay up to then runs before the history
    // is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    List<BoardEntity> history = ServiceLocator.getInstance().getHistoryStorage().getBoards();
    // The board just opened is first in the history.
    assertEquals("ゲーム", history.get(0).getName());
  }

  @Test
  public void quittingRightAfterOpeningABoardDoesNotCrash() throws Exception {
    // The main screen is built by hand rather than by follow, so this test holds its controller
    // and drives its teardown itself.
    Activity terms = AppDriver.start();
    terms.findViewById(R.id.close).performClick();
    ActivityController<MainActivity> quitting =
        Robolectric.buildActivity(MainActivity.class, shadowOf(terms).getNextStartedActivity()).setup();
    Activity main = quitting.get();
    assertTrue(AppDriver.waitFor(() -> shows(main, "趣味")));
    tapCategory(main, "趣味");
    assertTrue(AppDriver.waitFor(() -> shows(main, "ゲーム")));
    assertTrue(tapBoard(main.getWindow().getDecorView(), "ゲーム"));
    // Two Back presses followed by the latest dialog's positive button must leave the activity
    // finishing.
    main.onBackPressed();
    AppDriver.idle();
    main.onBackPressed();
    AppDriver.idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle();
    assertTrue(main.isFinishing());
    // The activity is torn down right after opening a board. Idling two seconds afterwards runs
    // any work still posted, and the test passes if none of it throws.
    quitting.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void searchFieldFiltersBoardsByNameAndAnEmptyQueryShowsAllAgain() throws Exception {
    final Activity main = startOnBoards();
    MenuItem search = menu(main).findItem(R.id.action_bar_menu_search);
    // Expanding the item attaches its SearchView, so getActionView returns a live field.
    search.expandActionView();
    AppDriver.idle();
    SearchView field = (SearchView) search.getActionView();

    // With submit false only the query text changes, and the list filters as typed.
    field.setQuery("げーむ", false);
    AppDriver.idle();
    // The search results appear as board rows, and the category grid is hidden.
    assertEquals(List.of("ゲーム"), resultNames(main));
    assertTrue(AppDriver.waitFor(() -> shows(main, "ゲーム")));
    assertFalse(shows(main, "趣味"));

    field.setQuery("", false);
    AppDriver.idle();
    assertTrue(AppDriver.waitFor(() -> shows(main, "ニュース") && shows(main, "趣味")));
    // An empty query shows the grid again, and the list holds no board rows.
    assertTrue(resultNames(main).isEmpty());
  }

  @Test
  public void pullingDownOrTheRefreshItemFetchesTheBoardMenuStoresAndShowsIt() throws Exception {
    final Activity main = startOnBoards();
    // The app stores the fetched board menu as json/board.json under its external files directory.
    File stored = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "json/board.json");
    // The extra board exists on the server only inside this try. finally removes it even when an
    // assertion fails.
    server.addMenuBoard("趣味", "camera", "カメラ");
    try {
      pullDown((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_container));
      assertTrue(AppDriver.waitFor(() -> BoardRepository.getInstance().getBoard("camera") != null));
      tapCategory(main, "趣味");
      assertTrue(AppDriver.waitFor(() -> shows(main, "カメラ")));
      assertTrue(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).contains("カメラ"));
      // A successful fetch stores a non-empty last-modified value.
      assertFalse(AppPreferences.getInstance().getBoardApiLastModified().isEmpty());
    } finally {
      server.removeMenuBoard("camera");
    }

    // The server no longer lists the board, so the refresh menu item must drop it from the grid
    // and from the stored file.
    selectMenu(main, R.id.action_bar_menu_refresh);
    assertTrue(AppDriver.waitFor(() -> !shows(main, "カメラ") && shows(main, "料理")));
    assertFalse(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).contains("カメラ"));
    // The spinner has stopped once the refresh is done.
    assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_container)).isRefreshing());
  }

  @Test
  public void failedRefreshShowsTheErrorAndKeepsTheList() throws Exception {
    final Activity main = startOnBoards();
    // Every request fails while this flag is set. finally clears it for later tests.
    server.setFailing(true);
    try {
      selectMenu(main, R.id.action_bar_menu_refresh);
      assertTrue(AppDriver.waitFor(() -> "板一覧が更新できませんでした".equals(ShadowToast.getTextOfLatestToast())));
    } finally {
      server.setFailing(false);
    }
    assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_container)).isRefreshing());
    // The grid loaded before the failure is still shown and still opens its boards.
    assertTrue(shows(main, "ニュース") && shows(main, "趣味"));
    tapCategory(main, "ニュース");
    assertTrue(AppDriver.waitFor(() -> shows(main, "ニュース速報+")));
  }

  @Test
  public void menuOpensTheUrlDialogSettingsAndNgEditor() throws Exception {
    final Activity main = startOnBoards();

    selectMenu(main, R.id.action_bar_menu_open_url);
    boolean dialog = false;
    for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
      // |= keeps the result true once any showing TextEditDialogFragment is found.
      dialog |= f instanceof TextEditDialogFragment && ((TextEditDialogFragment) f).getDialog().isShowing();
    }
    assertTrue(dialog);

    selectMenu(main, R.id.action_preference);
    // peek leaves the intent in place, so follow still launches it.
    Intent prefs = shadowOf(main).peekNextStartedActivity();
    assertEquals(PrefsActivity.class.getName(), prefs.getComponent().getClassName());
    assertTrue(AppDriver.follow(main) instanceof PrefsActivity);

    // The menu action is invoked on main even while the settings screen is on top.
    selectMenu(main, R.id.action_bar_menu_aborn);
    Intent ng = shadowOf(main).peekNextStartedActivity();
    assertEquals(AbornEditActivity.class.getName(), ng.getComponent().getClassName());
    assertTrue(AppDriver.follow(main) instanceof AbornEditActivity);
  }
}
