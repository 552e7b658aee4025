/*
 * Tests that selecting each bottom-navigation item puts the matching fragment in R.id.container
 * and stores the tab's index in AppPreferences. A newly started main screen then reopens on the
 * stored tab.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.settings.AppPreferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.rensania.android.controller.fragment.NewsListFragment;
import net.rensania.android.controller.fragment.SearchTopFragment;
import net.rensania.android.controller.fragment.TabBoardFragment;
import net.rensania.android.controller.fragment.TabFavoriteFragment;
import net.rensania.android.controller.fragment.TabHistoryFragment;

import org.junit.Test;

/** The bottom navigation switches the five tabs, and the app reopens on the last one. */
public class MainTabsTest extends AppTestBase {

  /**
   * The shown tab is whichever fragment currently occupies R.id.container.
   */
  private static Fragment shownTab(Activity main) {
    return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
  }

  @Test
  public void eachTabShowsItsScreenAndTheLastOneIsKept() throws Exception {
    Activity main = AppDriver.startAccepted();
    assertTrue(shownTab(main) instanceof TabBoardFragment);

    BottomNavigationView navi = main.findViewById(R.id.bottom_navi);
    int[] ids = {R.id.bottom_navi_news, R.id.bottom_navi_search, R.id.bottom_navi_favorite,
        R.id.bottom_navi_history, R.id.bottom_navi_board};
    Class<?>[] screens = {NewsListFragment.class, SearchTopFragment.class, TabFavoriteFragment.class,
        TabHistoryFragment.class, TabBoardFragment.class};
    // Stored indexes for each step: news 1, search 2, favorite 3, history 4, and board 0, the tab
    // the app starts on.
    int[] saved = {1, 2, 3, 4, 0};
    for (int i = 0; i < ids.length; i++) {
      navi.setSelectedItemId(ids[i]);
      AppDriver.idle();
      assertEquals(screens[i], shownTab(main).getClass());
      assertTrue(shownTab(main).isVisible());
      assertEquals(saved[i], AppPreferences.getInstance().getCurrentNavi());
    }

    navi.setSelectedItemId(R.id.bottom_navi_favorite);
    AppDriver.idle();
    // AppDriver.start() launches a new main screen, which must read the stored index 3 and open on
    // favorites.
    assertTrue(shownTab(AppDriver.start()) instanceof TabFavoriteFragment);
  }
}
