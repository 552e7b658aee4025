/*
 * Builds the app's settings screen from an XML preference resource and wires its entries to
 * actions: input checks for two numeric fields, cache removal, account login and logout,
 * background image picking, in-app legal pages, store and system-settings links, a bug-report mail
 * and a hidden developer mode. Summaries that change from asynchronous callbacks go through
 * setPreferenceSummary, which posts them onto the fragment's Handler. The host activity must
 * supply an image picker in onAttach before the click listeners wired in onCreatePreferences can
 * use it. While the fragment is resumed, each shared preference change refreshes that entry's
 * summary, runs any theme, font-size or cache-summary follow-up, and is rebroadcast on the
 * EventBus as a PreferenceChangedEvent.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import de.greenrobot.event.EventBus;

import app.response.PreferenceChangedEvent;
import app.di.StorageExecutor;
import app.view.ConfirmAction;
import app.manager.AuthManager;
import app.manager.ServiceLocator;
import app.settings.AppPreferences;
import app.net.AgedThumbCleaner;
import app.net.ExpiredThumbCleaner;
import app.net.StaleCacheCleaner;
import app.net.WrappedFutureTask;
import app.ui.textsize.ScreenTextSizeAdjuster;
import app.ui.textsize.ThemeTextSizeAdjuster;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.R;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.fragment.dialog.PrefDialogLoginFragment;
import net.rensania.android.controller.fragment.dialog.WebViewDialogFragment;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Also serves as the login dialog's listener: loginListener sets this fragment as the dialog's
 * target, and the dialog reports back through onLogin and onLogout.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener
        , PrefDialogLoginFragment.LoginListener {

    /**
     * Receives the Uri picked by the host; the implementation in backgroundImageListener stores it
     * only after a successful copy into the cache.
     */
    public interface UriCallback {
        void onImagePicked(Uri uri);
    }

    /**
     * The fragment does no picking itself; launch hands the host a callback to invoke once a Uri
     * is chosen.
     */
    public interface ImagePickerLauncher {
        void launch(UriCallback callback);
    }

    /**
     * The host activity must implement this, and onAttach rejects any activity that doesn't or
     * that returns a null launcher.
     */
    public interface PrefsFragmentCallbackProvider {
        ImagePickerLauncher getCallback();
    }

    private final SettingsFragment self = this;
    /**
     * Read once in onCreatePreferences and used only to pick the style in showConfirmDialog.
     */
    private boolean lightTheme;
    AppPreferences settings = AppPreferences.getInstance();
    AuthManager authClient = ServiceLocator.getInstance().getAuthManager();
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, and summary updates from callbacks are posted there.
     */
    Handler handler = new Handler();
    private ImagePickerLauncher imagePicker;
    /**
     * Reset in onCreatePreferences and raised by each tap on the version entry.
     */
    private int versionTapCount = 0;

    /**
     * These three are assigned in onCreatePreferences and are null before it runs;
     * setPreferenceSummary ignores a null preference.
     */
    PreferenceScreen cacheScreen;
    PreferenceScreen loginScreen;
    PreferenceScreen backgroundScreen;

    // Accepts only positive integer input.
    Preference.OnPreferenceChangeListener positiveIntValidator = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning false from a change listener makes the preference keep its previously
            // stored value.
            if (newValue == null) {
                return false;
            }
            String input = (String) newValue;
            // isNumeric accepts digits only, so "-3", "1.5" and " 7" are rejected here before any
            // parsing.
            if (StringUtils.isBlank(input) || !StringUtils.isNumeric(input)) {
                return false;
            }
            try {
                // "0" passes the digit check but fails days > 0; a digit string beyond int range,
                // such as "3000000000", makes valueOf throw, and the catch below rejects it.
                int days = Integer.valueOf(input);
                return days > 0;

            } catch (Exception ex) {
                return false;
            }
        }
    };

    /**
     * After confirmation, image and drawing cache removal are submitted together; dat removal runs
     * only after image removal succeeds, so that chain sets the final summary, while the drawing
     * result is only logged.
     */
    Preference.OnPreferenceClickListener clearCacheListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            showConfirmDialog(R.string.confirm, R.string.msg_confirm_remove_cache, new ConfirmAction() {
                @Override
                public void onConfirm() {
                    setPreferenceSummary(self.cacheScreen, "削除中");
                    // Uses the currently stored expiry in days, which positiveIntValidator keeps
                    // above zero for values entered through the screen.
                    removeImageCache(AppPreferences.getInstance().getCacheExpireDays());
                    removeDrawingCache();
                }
            });
            return true;
        }
    };

    Preference.OnPreferenceClickListener loginListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AuthManager client = ServiceLocator.getInstance().getAuthManager();
            AppPreferences settings = AppPreferences.getInstance();
            // The dialog is filled in with the stored username, password and current login
            // validity; the "ronin" kind comes back in onLogin and onLogout, which dispatch on the
            // same string.
            PrefDialogLoginFragment dialog = PrefDialogLoginFragment.newInstance(
                    getString(R.string.pref_smk_login_title)
                    , settings.getTalkLoginUsername()
                    , settings.getTalkLoginPassword()
                    , client.isLoginValid()
                    , "ronin");
            // Without a target fragment the dialog would have no LoginListener to report the
            // entered credentials to.
            dialog.setTargetFragment(self, 0);
            dialog.show(getActivity().getSupportFragmentManager(), getString(R.string.pref_smk_login_key));
            return true;
        }
    };

    Preference.OnPreferenceClickListener backgroundImageListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // imagePicker was checked non-null in onAttach, so it is set by the time a click can
            // arrive.
            imagePicker.launch(new UriCallback() {
                @Override
                public void onImagePicked(Uri uri) {
                    // The Uri is saved only when the copy succeeds; on failure the stored
                    // background stays as it was and only the summary shows the error.
                    if (AppUtil.copyUriToCache(getActivity(), uri)) {
                        AppPreferences.getInstance().setThreadBgUri(uri);
                        backgroundScreen.setSummary(uri.toString());
                        // The event carries the background key so subscribers learn of the new
                        // image the same way they learn of other preference changes.
                        EventBus.getDefault().post(new PreferenceChangedEvent(AppPreferences.threadBgUriKey));
                    } else {
                        backgroundScreen.setSummary(getString(R.string.msg_error_load_background_image));
                    }
                }
            });
            return true;
        }
    };

    /**
     * Reached from onSharedPreferenceChanged after the theme value is already stored; cancelling
     * leaves the new theme saved but not applied to the running activity.
     */
    private void rebootToApplyTheme() {
        showConfirmDialog(R.string.confirm, R.string.msg_confirm_reboot_to_apply_theme
                , new ConfirmAction() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // With CLEAR_TOP, the activities above an existing MainActivity are
                        // finished; in the standard launch mode without SINGLE_TOP, the target is
                        // finished too and started again, so it picks up the new theme.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                });
    }

    // Retries the login while the retry count is at most 2.
    private void loginWithRetry(final String username, final String password, final int retry) {
        AuthManager client = ServiceLocator.getInstance().getAuthManager();
        client.login(username, password, new AuthManager.LoginCallback() {
            @Override
            public void onSessionError() {
                // A session error ends the attempt at once, with no retry.
                setPreferenceSummary(self.loginScreen, "認証に失敗しました");
            }

            @Override
            public void onFailure(int failNum) {
                // Retries continue while retry is 0, 1 or 2, each time passing retry + 1. Once
                // retry is 3, retrying stops and the summary shows a server error.
                if (retry > 2) {
                    Logger.warn("retry over to fetch auth.");
                    setPreferenceSummary(self.loginScreen, "サーバ通信に失敗しました");
                    return;
                }
                // Started with retry 0 by onLoginRequested, this allows four login attempts in all
                // before the server-failure summary.
                loginWithRetry(username, password, retry + 1);
            }

            @Override
            public void onSuccess(String sessionId, String userId, String auth) {
                setPreferenceSummary(self.loginScreen, "ログインしています");
                // Calls fetchAuth after a successful login, just as logout does after ending the
                // session.
                ServiceLocator.getInstance().getAuthManager().fetchAuth();
            }
        });
    }

    /**
     * Any current session is ended first, and the credentials are stored before the first attempt,
     * so they remain saved even when every attempt fails.
     */
    private void onLoginRequested(String username, String password) {
        ServiceLocator.getInstance().getAuthManager().logout();
        setPreferenceSummary(self.loginScreen, "ログイン中");
        settings.setTalkLoginUsername(username);
        settings.setTalkLoginPassword(password);
        loginWithRetry(username, password, 0);
    }

    private void logout() {
        ServiceLocator.getInstance().getAuthManager().logout();
        setPreferenceSummary(self.loginScreen, "ログアウトしました");
        ServiceLocator.getInstance().getAuthManager().fetchAuth();
    }

    /**
     * The mail body lists device model, OS release, the http.agent property, version name and
     * version code, then a blank line and a localized prompt for the user's description.
     */
    private void sendBugReport() {
        String mLine1 = "MODEL: " + Build.MODEL + "\n";
        String mLine2 = "OS: " + Build.VERSION.RELEASE + "\n";
        String mLine3 = "AGENT: " + System.getProperty("http.agent") + "\n";
        String mLine4 = "VERSION: " + AppUtil.getVersionName(getContext()) + "\n";
        String mLine5 = "BUILD: " + AppUtil.getVersionCode(getContext()) + "\n";
        String mLine6 = getString(R.string.msg_please_describe_report_bug) + "\n";
        String body = mLine1 + mLine2 + mLine3 + mLine4 + mLine5 + "\n" + mLine6 + "\n";
        Uri uri = Uri.parse("mailto:support@app.example");
        // ACTION_SENDTO with a mailto Uri directs the intent to apps that handle mail addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_mail_report_bug));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(intent);
    }

    /**
     * Shared by all login and cache callbacks, so they never touch the Preference directly,
     * whatever thread the callback runs on.
     */
    private void setPreferenceSummary(final Preference preference, final CharSequence summary) {
        if (preference == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                preference.setSummary(summary);
            }
        });
    }

    private void refreshSummary(String key) {
        // Looks up the preference by key and lets AppPreferences format its summary from the
        // stored value.
        settings.updateSummary(findPreference(key), key);
    }

    private void removeDatCache(final int days) {
        // The keys of favorite, opened, written and recently fetched threads are read on the
        // calling thread before submission and handed to the cleaner together with the age limit.
        List<String> pinList = new ArrayList<>(ServiceLocator.getInstance().getFavoriteThreadStorage().getFavoriteKeys());
        pinList.addAll(ServiceLocator.getInstance().getHistoryStorage().getOpenedThreadKeys());
        pinList.addAll(ServiceLocator.getInstance().getHistoryStorage().getWrittenThreadKeys());
        pinList.addAll(ServiceLocator.getInstance().getRecentFetchKeyStorage().getKeys());
        // The cleaner gets the dat directory, the age limit and the pinned keys gathered above.
        StorageExecutor.getInstance().submit(new WrappedFutureTask<>(new AgedThumbCleaner(
                AppUtil.getDatDir(getActivity()), days, pinList)
                , new WrappedFutureTask.TaskListener<List<String>>() {
            @Override
            public void onFailure(int code, String msg) {
                Logger.warnf("Dat cache remove fail. code=[%d] msg=[%s]", code, msg);
                setPreferenceSummary(cacheScreen, "削除に失敗しました");
            }

            @Override
            public void onSuccess(List<String> list) {
                Logger.info("Dat cache is removed.");
                // The list the cleaner returns is handed to removeStates, and only then does the
                // summary report success.
                ServiceLocator.getInstance().getThreadStateStore().removeStates(list);
                setPreferenceSummary(cacheScreen, "削除しました");
            }
        }));
    }

    /**
     * Takes no age limit and updates no summary; success and failure are only logged.
     */
    private void removeDrawingCache() {
        StorageExecutor.getInstance().submit(new WrappedFutureTask<>(new StaleCacheCleaner(
                AppUtil.getDrawingDir(getActivity())), new WrappedFutureTask.TaskListener<Void>() {
            @Override
            public void onFailure(int code, String msg) {
                Logger.warn("Drawing cache remove fail. code=" + code + " msg=" + msg);
            }

            @Override
            public void onSuccess(Void aVoid) {
                Logger.debug("Drawing cache is removed.");
            }
        }));
    }

    /**
     * Clears thumbnails older than the given days, and on success starts dat removal with the same
     * limit, so a failure here stops the chain and leaves the failure summary.
     */
    private void removeImageCache(final int days) {
        StorageExecutor.getInstance().submit(new WrappedFutureTask<>(new ExpiredThumbCleaner(
                AppUtil.getThumbsDir(getActivity()), days)
                , new WrappedFutureTask.TaskListener<Void>() {

            @Override
            public void onFailure(int code, String msg) {
                Logger.warnf("Image cache remove fail. code=[%d] msg=[%s]", code, msg);
                setPreferenceSummary(cacheScreen, "削除に失敗しました");
            }

            @Override
            public void onSuccess(Void aVoid) {
                Logger.info("Image cache is removed.");
                removeDatCache(days);
            }
        }));
    }

    @Override
    public void onLogin(String serviceKind, String username, String password) {
        // Only "ronin", the kind that loginListener passes to the dialog, is handled; any other
        // kind is logged and ignored.
        switch (serviceKind) {
            case "ronin":
                onLoginRequested(username, password);
                break;
            default:
                Logger.warn("Invalid type. " + serviceKind);
                break;
        }
    }

    /**
     * Only the positive button runs the action; the negative button has no listener, so cancelling
     * simply closes the dialog.
     */
    public void showConfirmDialog(int msgRes1, int msgRes2, @NonNull ConfirmAction action) {
        new AlertDialog.Builder(getActivity()
                , lightTheme ? R.style.JaneDialogStyle_Light : R.style.JaneDialogStyle_Dark)
                .setTitle(getString(msgRes1))
                .setMessage(getString(msgRes2))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing here, during attach, means the later click handlers never have to check for a
        // missing launcher.
        if (!(activity instanceof PrefsFragmentCallbackProvider)) {
            throw new ClassCastException(
                    activity.toString() + " must implement PrefsFragmentCallbackProvider.");
        }

        imagePicker = ((PrefsFragmentCallbackProvider) activity).getCallback();
        if (imagePicker == null) {
            throw new IllegalArgumentException("callback is not set.");
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        lightTheme = AppPreferences.getInstance().isThemeLight();
        versionTapCount = 0;
        // Summaries are set once at creation; afterwards onSharedPreferenceChanged refreshes each
        // entry as its value changes.
        refreshSummary(AppPreferences.themeKey);
        refreshSummary(AppPreferences.subjectFontsizeKey);
        refreshSummary(AppPreferences.threadFontsizeKey);
        refreshSummary(AppPreferences.tapscrollKey);
        refreshSummary(AppPreferences.fetchThumbnailKey);
        refreshSummary(AppPreferences.thumbnailKey);
        refreshSummary(AppPreferences.thumbnailMaxSizeKey);
        refreshSummary(AppPreferences.cacheExpireKey);
        refreshSummary(AppPreferences.displayAbornKey);

        Preference thumbPref = findPreference(AppPreferences.thumbnailMaxSizeKey);
        // Both numeric fields share the same validator, so zero, negative, non-digit and
        // out-of-range input is discarded for each.
        thumbPref.setOnPreferenceChangeListener(positiveIntValidator);

        Preference expirePref = findPreference(AppPreferences.cacheExpireKey);
        expirePref.setOnPreferenceChangeListener(positiveIntValidator);

        findPreference(getString(R.string.pref_terms_of_service_key))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The terms and privacy pages are bundled assets shown in a WebView
                        // dialog; returning false leaves the click to the Preference's default
                        // handling.
                        WebViewDialogFragment.newInstance("file:///android_asset/term_5ch.html")
                                .show(getActivity().getSupportFragmentManager(), null);
                        return false;
                    }
                });

        findPreference(getString(R.string.pref_privacypolicy_key))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        WebViewDialogFragment.newInstance("file:///android_asset/privacy_policy.html")
                                .show(getActivity().getSupportFragmentManager(), null);
                        return false;
                    }
                });

        findPreference(getString(R.string.pref_reportbug_key))
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        sendBugReport();
                        return false;
                    }
                });

        findPreference(getString(R.string.pref_playstore_key))
                .setOnPreferenceClickListener(
                        new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                Intent intent = new Intent(Intent.ACTION_VIEW
                                        , AppUtil.parseHttpUri(getString(R.string.url_play_store)));
                                startActivity(intent);
                                return false;
                            }
                        });

        findPreference(getString(R.string.pref_app_link_key))
                .setOnPreferenceClickListener(
                        new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                // Nothing opens until the user confirms; the intent then shows the
                                // system details page for this app's package.
                                showConfirmDialog(R.string.confirm, R.string.msg_app_link, new ConfirmAction() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri
                                                .parse("package:" + SettingsFragment.this.getContext()
                                                        .getPackageName()));
                                        getActivity().startActivity(intent);
                                    }
                                });

                                return false;
                            }
                        });

        // The casts require these keys to be declared as PreferenceScreen entries in the XML,
        // otherwise a ClassCastException is thrown here.
        cacheScreen = (PreferenceScreen) findPreference(AppPreferences.getInstance().getManualRemoveCacheKey());
        cacheScreen.setOnPreferenceClickListener(clearCacheListener);

        loginScreen = (PreferenceScreen) findPreference(AppPreferences.getInstance().getSmkLoginKey());
        loginScreen.setOnPreferenceClickListener(loginListener);

        // Posted through the Handler like other summaries, so it lands after onCreatePreferences
        // returns.
        if (authClient.isLoginValid()) {
            setPreferenceSummary(self.loginScreen, "ログインしています");
        } else {
            setPreferenceSummary(self.loginScreen, "");
        }

        backgroundScreen =
                (PreferenceScreen) findPreference(AppPreferences.getInstance().getThreadBgUriKey());
        backgroundScreen.setOnPreferenceClickListener(backgroundImageListener);
        // A stored Uri is shown as its string form; otherwise a fixed "not set" text is shown.
        Uri uri = AppPreferences.getInstance().getThreadBgUri();
        if (uri != null) {
            backgroundScreen.setSummary(uri.toString());
        } else {
            backgroundScreen.setSummary("設定されていません");
        }

        // Tapping the version entry enough times enables developer mode.
        findPreference(getString(R.string.pref_version_key))
                .setOnPreferenceClickListener(
                        new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                int limit = 50;
                                // The count starts at zero, so the 50th tap is the first to enable
                                // developer mode; each later tap sets it again and shows the toast
                                // again.
                                if (++versionTapCount >= limit) {
                                    AppPreferences.getInstance().setHiddenDeveloperModeEnabled();
                                    Toast.makeText(getContext()
                                            , "デベロッパーモードになりましたよ"
                                            , Toast.LENGTH_LONG).show();
                                }
                                return true;
                            }
                        });

        // The summary is built once here, so the developer suffix appears only after the screen is
        // created again with the mode enabled.
        String buildType = getString(R.string.build_type);
        StringBuilder sb = new StringBuilder();
        sb.append("2.6.0").append(" (r").append(365).append(") ").append(buildType);

        if (AppPreferences.getInstance().isHiddenDeveloperMode()) {
            sb.append(" : You are developer.");
        }

        findPreference(getString(R.string.pref_version_key)).setSummary(sb.toString());
    }

    @Override
    public void onPause() {
        // Unregistering on pause means value changes while the fragment is not resumed get no
        // summary refresh or event from here.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The summary is refreshed first for every key, then key-specific follow-up runs, then the
        // change is broadcast.
        refreshSummary(key);
        if (key.equals(AppPreferences.themeKey)) {
            rebootToApplyTheme();
        } else if (key.equals(AppPreferences.subjectFontsizeKey)) {
            ThemeTextSizeAdjuster.getInstance(getActivity()).updateSizes();
        } else if (key.equals(AppPreferences.threadFontsizeKey)) {
            ScreenTextSizeAdjuster.getInstance(getActivity()).updateSizes();
        } else if (key.equals(AppPreferences.autoRemoveCacheKey)) {
            // Toggling automatic removal changes how the expiry entry's summary is formatted, so
            // that entry is refreshed as well.
            refreshSummary(AppPreferences.cacheExpireKey);
        }
        // Posted for every changed key, including those with no follow-up above.
        EventBus.getDefault().post(new PreferenceChangedEvent(key));
    }

    @Override
    public void onLogout(String serviceKind) {
        // Mirrors onLogin: only "ronin" triggers logout; other kinds are logged and ignored.
        switch (serviceKind) {
            case "ronin":
                logout();
                break;
            default:
                Logger.warn("Invalid type. " + serviceKind);
                break;
        }
    }
}
