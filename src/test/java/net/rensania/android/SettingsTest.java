/*
 * Opens the settings screen from the main screen's menu and drives its preferences through the
 * SettingsFragment: summaries after a change, font sizes, the theme restart, cache cleanup, ads
 * position, login, the background image picker and the information entries. Helpers look up a
 * preference by its key resource, click it and idle the looper, then act on the latest dialog or
 * on a shown DialogFragment. Results are read from AppPreferences, the files on disk, preference
 * summaries and intents recorded by Robolectric. Work that runs off the main thread, such as cache
 * removal and login, is polled with waitFor.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.manager.ServiceLocator;
import app.settings.AppPreferences;
import app.ui.textsize.ScreenTextSizeAdjuster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PrefsActivity;
import net.rensania.android.controller.fragment.SettingsFragment;
import net.rensania.android.controller.fragment.dialog.PrefDialogLoginFragment;
import net.rensania.android.controller.fragment.dialog.WebViewDialogFragment;
import net.rensania.android.util.AppUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, reached from the main screen's menu. */
public class SettingsTest extends AppTestBase {

  static Activity openPrefs() throws Exception {
    Activity main = AppDriver.startAccepted();
    shadowOf(main).clickMenuItem(R.id.action_preference);
    // follow returns the activity that the menu click started.
    Activity prefs = AppDriver.follow(main);
    assertTrue(prefs instanceof PrefsActivity);
    return prefs;
  }

  private static SettingsFragment settings(Activity prefs) {
    // The settings fragment is hosted in R.id.container.
    return (SettingsFragment) ((AppCompatActivity) prefs).getSupportFragmentManager().findFragmentById(R.id.container);
  }

  private static Preference pref(Activity prefs, int keyRes) {
    return settings(prefs).findPreference(prefs.getString(keyRes));
  }

  static void tap(Activity prefs, int keyRes) {
    // Idling after the click lets the dialog or fragment the click opens be shown.
    pref(prefs, keyRes).performClick();
    AppDriver.idle();
  }

  private static void confirm() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle();
  }

  private static <T extends Fragment> T shown(Activity a, Class<T> type) {
    for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
      // Returns the first fragment of the type still added; one that has been dismissed and
      // removed is skipped.
      if (type.isInstance(f) && f.isAdded()) return type.cast(f);
    }
    return null;
  }

  @Test
  public void changesShowInSummariesFontSizesAndThemeRestart() throws Exception {
    Activity prefs = openPrefs();
    // "Medium" is the thread font size summary before any change.
    assertEquals("Medium", pref(prefs, R.string.pref_thread_fontsize_key).getSummary().toString());

    tap(prefs, R.string.pref_thread_fontsize_key);
    AppDriver.clickItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "X-large");
    assertEquals("X-large", pref(prefs, R.string.pref_thread_fontsize_key).getSummary().toString());
    TextView sized = new TextView(prefs);
    ScreenTextSizeAdjuster.getInstance(prefs).setTextSizes(sized);
    // The adjuster reads the stored size, so X-large now maps to the fontsize_xlarge_medium
    // dimension.
    assertEquals(prefs.getResources().getDimensionPixelSize(R.dimen.fontsize_xlarge_medium), (int) sized.getTextSize());

    Preference expire = pref(prefs, R.string.pref_cache_expire_key);
    // The change listener rejects a negative expiry and accepts 7.
    assertFalse(expire.callChangeListener("-5"));
    assertTrue(expire.callChangeListener("7"));

    tap(prefs, R.string.pref_theme_key);
    AppDriver.clickItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Dark");
    assertEquals("Dark", pref(prefs, R.string.pref_theme_key).getSummary().toString());
    // The theme is stored as soon as it is picked; the confirmation that follows only triggers the
    // restart.
    assertFalse(AppPreferences.getInstance().isThemeLight());
    confirm();
    Intent restart = shadowOf(prefs).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    // The restart goes to MainActivity with CLEAR_TOP set.
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }

  @Test
  public void clearCachesNowKeepsRecentThreadsAndNewFiles() throws Exception {
    Activity thread = ThreadReadTest.openThread(ThreadReadTest.URL);
    // Two seconds is past the one-second delay, so the history entry that protects this thread
    // exists.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // history is saved 1 s after the load
    // 40 * 24 * 60 * 60 * 1000 = 3,456,000,000 ms, forty days ago.
    long old = System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000;
    File readDat = new File(AppUtil.getDatDir(thread), "cooking_1797199200.dat");
    // The thread just read is aged too, yet must survive because it is in the history.
    assertTrue(readDat.setLastModified(old));
    // The board's list is fetched: its other thread, never opened, is pinned as recently fetched.
    Activity main = AppDriver.back(thread);
    ((MainActivity) main).showBoard(ServiceLocator.getInstance().getCategoryManager().getBoard("cooking"));
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("カレーの隠し味を語るスレ")));
    Activity prefs = openPrefs();
    // Old and new thumbnails, an old dat of the fetched board's other thread, an old dat from
    // another board, and a new drawing.
    File oldThumb = file(AppUtil.getThumbsDir(prefs), "a.jpg", old);
    File newThumb = file(AppUtil.getThumbsDir(prefs), "b.jpg", System.currentTimeMillis());
    File keptDat = file(AppUtil.getDatDir(prefs), "cooking_1797206400.dat", old);
    File oldDat = file(AppUtil.getDatDir(prefs), "travel_1797195600.dat", old);
    File drawing = file(AppUtil.getDrawingDir(prefs), "d.png", System.currentTimeMillis());

    tap(prefs, R.string.pref_manual_remove_cache_key);
    confirm();
    Preference cache = pref(prefs, R.string.pref_manual_remove_cache_key);
    // The summary is changed when removal finishes, so it is polled.
    assertTrue(AppDriver.waitFor(() -> "削除しました".equals(String.valueOf(cache.getSummary()))));
    assertFalse(oldThumb.exists());
    // Only the old thumbnail is removed; the new one is kept.
    assertTrue(newThumb.exists());
    assertTrue(keptDat.exists());
    assertTrue(readDat.exists());
    // Of the two old dats, only the one neither read nor recently fetched is removed.
    assertFalse(oldDat.exists());
    // The drawing is removed even though it is new, and this completes separately, so it is polled
    // again.
    assertTrue(AppDriver.waitFor(() -> !drawing.exists()));
  }

  /** With "Show ads at the top" on, a thread opens with its header, and response 1 shows below it. */
  @Test
  public void adsAtTheTopKeepTheThreadScreen() throws Exception {
    Activity prefs = openPrefs();
    tap(prefs, R.string.pref_ad_display_position_key);
    // A single tap switches the ads-at-top preference on.
    assertTrue(AppPreferences.getInstance().isAdDisplayPositionEnabled());
    Activity thread = ThreadReadTest.openByUrl(AppDriver.back(prefs), ThreadReadTest.URL);
    assertTrue(AppDriver.waitFor(() -> AppDriver.texts(thread).contains("Post your breakfast here.")));
    AppDriver.settle();
    ThreadNavigationTest.assertFirstResponseClearOfHeader(thread);
  }

  /**
   * Writes a single byte, so a copy of the file has length above zero; the modified time is set
   * afterwards.
   */
  private static File file(File dir, String name, long modified) throws Exception {
    dir.mkdirs();
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(1);
    }
    f.setLastModified(modified);
    return f;
  }

  private static void login(Activity prefs, String user, String password) {
    tap(prefs, R.string.pref_smk_login_key);
    // The login dialog is a PrefDialogLoginFragment whose fields are filled in before the login
    // button is clicked.
    Dialog d = shown(prefs, PrefDialogLoginFragment.class).getDialog();
    ((EditText) d.findViewById(R.id.dialog_user_edit)).setText(user);
    ((EditText) d.findViewById(R.id.dialog_password_edit)).setText(password);
    d.findViewById(R.id.dialog_login).performClick();
    AppDriver.idle();
  }

  @Test
  public void logInAndOutOfTheTalkAccount() throws Exception {
    Activity prefs = openPrefs();
    Preference login = pref(prefs, R.string.pref_smk_login_key);
    login(prefs, "testuser@example.com", "password123");
    // Login completes off the main thread, so its summary is polled.
    assertTrue(AppDriver.waitFor(() -> "ログインしています".equals(String.valueOf(login.getSummary()))));
    assertTrue(ServiceLocator.getInstance().getAuthManager().isLoginValid());

    tap(prefs, R.string.pref_smk_login_key);
    shown(prefs, PrefDialogLoginFragment.class).getDialog().findViewById(R.id.dialog_logout).performClick();
    AppDriver.idle();
    // Logout is checked right after idling, with no polling.
    assertEquals("ログアウトしました", String.valueOf(login.getSummary()));
    assertFalse(ServiceLocator.getInstance().getAuthManager().isLoginValid());
  }

  @Test
  public void aRefusedAccountShowsTheMessage() throws Exception {
    Activity prefs = openPrefs();
    Preference login = pref(prefs, R.string.pref_smk_login_key);
    // The server refuses the wrong password, and the summary reports the failure.
    login(prefs, "testuser@example.com", "wrong");
    assertTrue(AppDriver.waitFor(() -> "認証に失敗しました".equals(String.valueOf(login.getSummary()))));
    assertFalse(ServiceLocator.getInstance().getAuthManager().isLoginValid());

    // With the server failing, the summary shows a communication error; finally restores the
    // server even if the assertion fails.
    server.setFailing(true);
    try {
      login(prefs, "testuser@example.com", "password123");
      assertTrue(AppDriver.waitFor(() -> "サーバ通信に失敗しました".equals(String.valueOf(login.getSummary()))));
    } finally {
      server.setFailing(false);
    }
  }

  @Test
  public void pickedBackgroundImageIsCopiedAndStored() throws Exception {
    Activity prefs = openPrefs();
    tap(prefs, R.string.pref_thread_bg_uri_key);
    // The picker is started for a result with ACTION_OPEN_DOCUMENT.
    Intent pick = shadowOf(prefs).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
    File picked = file(prefs.getCacheDir(), "picked.png", System.currentTimeMillis());
    Uri uri = Uri.fromFile(picked);
    // Hands the picked file's Uri back as if the user chose it.
    shadowOf(prefs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    AppDriver.idle();
    assertEquals(uri, AppPreferences.getInstance().getThreadBgUri());
    // The image is copied into the app's own background file, which now holds the byte written
    // above.
    assertTrue(AppUtil.getBackgroundImageFile(prefs).length() > 0);
    assertEquals(uri.toString(), pref(prefs, R.string.pref_thread_bg_uri_key).getSummary().toString());
  }

  @Test
  public void infoEntries() throws Exception {
    Activity prefs = openPrefs();
    tap(prefs, R.string.pref_terms_of_service_key);
    WebViewDialogFragment terms = shown(prefs, WebViewDialogFragment.class);
    WebView web = findWebView(terms.getDialog().getWindow().getDecorView());
    // Terms and privacy policy load bundled asset pages into a WebView inside a
    // WebViewDialogFragment.
    assertEquals("file:///android_asset/term_5ch.html", shadowOf(web).getLastLoadedUrl());
    assertTrue(asset("term_5ch.html").contains("Terms"));
    terms.dismiss();
    AppDriver.idle();
    tap(prefs, R.string.pref_privacypolicy_key);
    web = findWebView(shown(prefs, WebViewDialogFragment.class).getDialog().getWindow().getDecorView());
    assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
    assertFalse(asset("privacy_policy.html").isEmpty());
    shown(prefs, WebViewDialogFragment.class).dismiss();
    AppDriver.idle();

    tap(prefs, R.string.pref_reportbug_key);
    Intent mail = shadowOf(prefs).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto:support@app.example", mail.getDataString());
    // The report mail is sent by SENDTO, and its body includes the version name and build code.
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("VERSION: 2.6.0\nBUILD: 365\n"));

    tap(prefs, R.string.pref_playstore_key);
    Intent store = shadowOf(prefs).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(prefs.getString(R.string.url_play_store), store.getDataString());

    tap(prefs, R.string.pref_app_link_key);
    // The app-settings link asks for confirmation before opening the app's details page.
    confirm();
    Intent appLink = shadowOf(prefs).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appLink.getAction());
    assertEquals("package:" + prefs.getPackageName(), appLink.getDataString());

    // 49 taps on the version entry are not enough; the 50th turns the hidden developer mode on and
    // shows a toast.
    for (int i = 0; i < 49; i++) tap(prefs, R.string.pref_version_key);
    assertFalse(AppPreferences.getInstance().isHiddenDeveloperMode());
    tap(prefs, R.string.pref_version_key);
    assertTrue(AppPreferences.getInstance().isHiddenDeveloperMode());
    assertEquals("デベロッパーモードになりましたよ", ShadowToast.getTextOfLatestToast());
    // In developer mode the next start keeps the log files.
    File log = file(new File(prefs.getExternalFilesDir(null), "log"), "app.log", System.currentTimeMillis());
    AppDriver.start();
    AppDriver.settle();
    assertTrue(log.exists());
  }

  /**
   * Depth-first search of the view tree for the first WebView; null when none is found.
   */
  private static WebView findWebView(android.view.View v) {
    if (v instanceof WebView) return (WebView) v;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        WebView w = findWebView(g.getChildAt(i));
        if (w != null) return w;
      }
    }
    return null;
  }

  private static String asset(String name) throws Exception {
    // Reads the asset as UTF-8 text from the application's assets.
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
