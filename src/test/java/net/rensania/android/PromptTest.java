/*
 * Checks two prompts the main screen can show on start: an update dialog driven by two Remote
 * Config keys on the server, and a review request driven by the stored last-review date, version
 * and choice code. Each test starts the app through AppDriver, finds the shown DialogFragment, and
 * clicks a button by its localized label. It then reads the Intent that Robolectric recorded to
 * see what the button opened. The @After method clears the update keys so later tests against the
 * same server do not see the update dialog.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import app.settings.AppPreferences;

import java.util.Date;

import net.rensania.android.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The update prompt from Remote Config and the review prompt. */
public class PromptTest extends AppTestBase {

  /**
   * Runs after every test, failing ones included, so update settings written to the server never
   * leak into the next test.
   */
  @After
  public void noUpdate() {
    server.setRemoteConfig("update_alert_available", "false");
    server.setRemoteConfig("update_alert", "");
  }

  @Test
  public void newerVersionInRemoteConfigAsksToUpdateAndOpensTheStore() throws Exception {
    server.setRemoteConfig("update_alert_available", "true");
    // version_code 999 is above the app's own build, so the dialog must appear; only a "ja" title
    // and message are given, and the message is expected to show with the version name appended in
    // parentheses.
    server.setRemoteConfig("update_alert", "{\"version_code\":999,\"version_name\":\"9.9\","
        + "\"title\":{\"ja\":\"Update\"},\"message\":{\"ja\":\"A new version is out\"},"
        + "\"url\":\"https://portal.example/store/new\"}");
    final Activity main = AppDriver.startAccepted();
    // The dialog appears only after the config has been fetched, so the test polls instead of
    // idling once.
    assertTrue(AppDriver.waitFor(() -> AppDriver.shownDialog(main) != null));
    DialogFragment dialog = AppDriver.shownDialog(main);
    // The title is expected to be the first text in the dialog's view tree.
    assertEquals("Update", AppDriver.texts(dialog.getDialog().getWindow().getDecorView()).get(0));
    assertTrue(AppDriver.texts(dialog.getDialog().getWindow().getDecorView())
        .contains("A new version is out (9.9)"));
    // Yes must open the url from the config, not the app's own store link.
    assertTrue(AppDriver.clickItem(dialog.getDialog().getWindow().getDecorView(), main.getString(R.string.yes)));
    Intent store = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://portal.example/store/new", store.getDataString());
  }

  @Test
  public void sameOrOlderVersionAsksNothing() throws Exception {
    server.setRemoteConfig("update_alert_available", "true");
    // 365 is the build code that the bug-report mail in SettingsTest shows, so this entry is not
    // newer and must be ignored.
    server.setRemoteConfig("update_alert", "{\"version_code\":365,\"url\":\"https://portal.example/store\"}");
    final Activity main = AppDriver.startAccepted();
    // Lets all pending work finish before checking that nothing appeared; polling would not help
    // when the expected result is no dialog.
    AppDriver.settle();
    assertNull(AppDriver.shownDialog(main));
  }

  @Test
  public void reviewIsAskedOnceTheIntervalHasPassedAndLaterAsksAgain() throws Exception {
    Activity main = AppDriver.startAccepted();
    // The first start has no review date older than the interval, so it asks nothing.
    assertNull(AppDriver.shownDialog(main));
    int version = AppUtil.getVersionCode(RuntimeEnvironment.getApplication());
    // 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms; the 4L keeps the product in long arithmetic. The
    // prompt's interval must be at most four days for the next start to ask.
    long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
    // The choice code -1 is rewritten to 1 by the "later" button (checked below), and the started
    // count is reset so every restart meets the same conditions.
    AppPreferences.getInstance().setLastReviewSelect(new Date(fourDaysAgo), version, -1);
    AppPreferences.getInstance().resetActivityStartedCount();

    main = AppDriver.start();
    DialogFragment dialog = AppDriver.shownDialog(main);
    assertNotNull(dialog);
    assertTrue(AppDriver.clickItem(dialog.getDialog().getWindow().getDecorView(), main.getString(R.string.later)));
    // Later stores code 1 and opens nothing.
    assertEquals(1, AppPreferences.getInstance().getLastReviewSelectCode());
    assertNull(shadowOf(main).getNextStartedActivity());

    // Rewinding the date again with code 1 makes the prompt come back after a "later".
    AppPreferences.getInstance().setLastReviewSelect(new Date(fourDaysAgo), version, 1);
    AppPreferences.getInstance().resetActivityStartedCount();
    main = AppDriver.start();
    dialog = AppDriver.shownDialog(main);
    assertTrue(AppDriver.clickItem(dialog.getDialog().getWindow().getDecorView(), main.getString(R.string.yes)));
    assertEquals(main.getString(R.string.url_play_store), shadowOf(main).getNextStartedActivity().getDataString());

    AppPreferences.getInstance().resetActivityStartedCount();
    // After Yes, a further start with the counter reset shows no dialog.
    assertNull(AppDriver.shownDialog(AppDriver.start()));
  }
}
