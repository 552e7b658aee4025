/*
 * Drives the app's launch through AppDriver and checks which activity appears. The first start
 * lands on SubmitLicenseActivity with safe mode on, a user agent carrying the expected prefix, and
 * a category manager registered. Closing the terms records acceptance and opens MainActivity. The
 * second test shows that only the close button records acceptance, so finishing the terms screen
 * leaves them in place for the next start.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.manager.ServiceLocator;
import app.settings.AppPreferences;

import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.SubmitLicenseActivity;

import org.junit.Test;

/** The app's start: MainApplication's set-up, the terms on first run, then the main screen. */
public class StartTest extends AppTestBase {

  @Test
  public void firstRunShowsTermsUntilAcceptedThenOpensMain() throws Exception {
    Activity shown = AppDriver.start();
    assertTrue(shown instanceof SubmitLicenseActivity);
    assertTrue(AppPreferences.getInstance().isSafeMode());
    assertTrue(MainApplication.getUserAgent().startsWith("Monazilla/1.00 RensaNia_Android/"));
    assertNotNull(ServiceLocator.getInstance().getCategoryManager());

    shown.findViewById(R.id.close).performClick();
    shown = AppDriver.follow(shown);
    assertTrue(shown instanceof MainActivity);
    assertTrue(AppPreferences.getInstance().isSubmitLicenseAccepted());

    // A fresh start after acceptance goes straight to MainActivity, which proves the accepted flag
    // was persisted.
    assertTrue(AppDriver.start() instanceof MainActivity);
  }

  @Test
  public void leavingTheTermsWithoutClosingKeepsThemOnTheNextStart() throws Exception {
    Activity shown = AppDriver.start();
    shown.finish();
    assertTrue(AppDriver.start() instanceof SubmitLicenseActivity);
    assertEquals(false, AppPreferences.getInstance().isSubmitLicenseAccepted());
  }
}
