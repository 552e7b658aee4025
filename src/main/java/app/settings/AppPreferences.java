/*
 * Wraps three SharedPreferences stores behind typed getters and setters: the default preference
 * file that holds settings-screen values, a private "app_pref" file for internal app state, and an
 * encrypted "secret_pref" file for login and write credentials. One shared instance is created by
 * init and fetched with getInstance, so init must run first or getInstance returns null. The
 * constructor also fills static key strings and parallel entry arrays from resources, which the
 * summary and index helpers use to map a stored value to its position and display label. Every
 * setter commits synchronously.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Date;

import net.rensania.android.R;
import net.rensania.android.util.Logger;

import app.sort.SortTypes;

import org.apache.commons.lang3.StringUtils;

public class AppPreferences {
    /**
     * Used on almost every call to turn a string resource id into the key text, and at
     * construction to open the stores.
     */
    private final Context context;

    /**
     * Settings-screen store; most of its keys are resolved from string resources at each call
     * rather than cached.
     */
    private final SharedPreferences defaultPrefs;
    /**
     * Internal state store, keyed mostly by the lowercased constants below.
     */
    private final SharedPreferences appPrefs;
    /**
     * Credential store; this is a plain private fallback file when encryption setup fails, see
     * createSecurePrefs.
     */
    private final SharedPreferences securePrefs;
    /**
     * Set once by init under lock; getInstance reads it without locking.
     */
    private static AppPreferences instance;
    private static Object lock = new Object();

    /**
     * Assigned by the constructor from resources, so these stay null until the first
     * AppPreferences is built, and each later construction reassigns them.
     */
    public static String themeKey;
    public static String subjectFontsizeKey;
    public static String threadFontsizeKey;
    public static String fastscrollKey;
    public static String tapscrollKey;
    public static String fetchThumbnailKey;
    public static String thumbnailKey;
    public static String thumbnailMaxSizeKey;
    public static String cacheExpireKey;
    public static String displayAbornKey;
    public static String threadBgUseKey;
    public static String autoRemoveCacheKey;

    /**
     * Each key is the lowercased form of its literal, e.g. "SUBJECT_SORT_STATE" becomes
     * "subject_sort_state", and that lowercased text is the name actually stored in appPrefs.
     */
    private static final String subjectSortStateKey = "SUBJECT_SORT_STATE".toLowerCase();
    private static final String boardApiLastModifiedKey = "BOARD_API_LAST_MODIFIED".toLowerCase();
    private static final String boardApiLastModifiedUnixtimeKey = "APP_PREF_KEY_BOARD_API_LAST_MODIFIED_UNIXTIME".toLowerCase();
    private static final String boardApiEtagKey = "BOARD_API_ETAG".toLowerCase();
    private static final String lastReviewSelectVersionKey = "APP_PREF_KEY_LAST_REVIEW_SELECT_VERSION".toLowerCase();
    private static final String lastReviewSelectDateKey = "APP_PREF_KEY_LAST_REVIEW_SELECT_DATE".toLowerCase();
    private static final String lastReviewSelectCodeKey = "APP_PREF_KEY_LAST_REVIEW_SELECT_CODE".toLowerCase();
    private static final String activityStartedCountKey = "APP_PREF_KEY_ACTIVITY_STARTED_COUNT".toLowerCase();
    private static final String resTreeStateCodeKey = "APP_PREF_KEY_RES_TREE_STATE_CODE".toLowerCase();
    private static final String prevVersionCodeKey = "APP_PREF_KEY_PREV_VERSION_CODE".toLowerCase();

    /**
     * Public, unlike the keys above, and built with the same lowercasing rule.
     */
    public static final String threadBgUriKey = "APP_PREF_KEY_THREAD_BG_URI".toLowerCase();
    public static final String currentNaviKey = "APP_PREF_KEY_CURRENT_NAVI".toLowerCase();
    public static final String currentFavTabKey = "APP_PREF_KEY_CURRENT_FAV_TAB".toLowerCase();
    public static final String currentHistoryTabKey = "APP_PREF_KEY_CURRENT_HISTORY_TAB".toLowerCase();

    /**
     * Parallel arrays: entryValues[i] is the stored value and entries[i] its display label, so a
     * summary is found by indexing entries with the position of the stored value in entryValues.
     */
    private static String[] themeEntryValues;
    private static String[] themeEntries;
    private static String[] fontsizeEntryValues;
    private static String[] fontsizeEntries;
    private static String[] tapscrollEntryValues;
    private static String[] tapscrollEntries;
    private static String[] fetchThumbnailEntryValues;
    private static String[] fetchThumbnailEntries;
    private static String[] thumbnailEntryValues;
    private static String[] thumbnailEntries;
    private static String[] displayAbornEntryValues;
    private static String[] displayAbornEntries;

    /**
     * Opens the three stores, then resolves keys and arrays; because those fields are static and
     * shared, building another instance rewrites them from that instance's context resources.
     */
    public AppPreferences(Context context) {
        this.context = context;

        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        /*
         * Preference with MODE_PRIVATE is created.
         */
        appPrefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // Must follow the context assignment, since createSecurePrefs reads this.context.
        securePrefs = createSecurePrefs("secret_pref");
        // String keys
        themeKey = context.getResources().getString(R.string.pref_theme_key);
        subjectFontsizeKey = context.getResources().getString(R.string.pref_subject_fontsize_key);
        threadFontsizeKey = context.getResources().getString(R.string.pref_thread_fontsize_key);
        fastscrollKey = context.getResources().getString(R.string.pref_fastscroll_key);
        tapscrollKey = context.getResources().getString(R.string.pref_tapscroll_key);
        fetchThumbnailKey = context.getResources().getString(R.string.pref_fetch_thumbnail_key);
        thumbnailKey = context.getResources().getString(R.string.pref_thumbnail_key);
        thumbnailMaxSizeKey = context.getResources().getString(R.string.pref_thumbnail_max_size_key);
        cacheExpireKey = context.getResources().getString(R.string.pref_cache_expire_key);
        autoRemoveCacheKey = context.getResources().getString(R.string.pref_auto_remove_cache_key);
        displayAbornKey = context.getResources().getString(R.string.pref_display_aborn_key);
        threadBgUseKey = context.getResources().getString(R.string.pref_thread_bg_use_key);

        // String arrays
        themeEntryValues = context.getResources().getStringArray(R.array.pref_theme_entry_values);
        fontsizeEntryValues = context.getResources().getStringArray(R.array.pref_fontsize_entry_values);
        tapscrollEntryValues = context.getResources().getStringArray(R.array.pref_tapscroll_entry_values);
        fetchThumbnailEntryValues = context.getResources().getStringArray(R.array.pref_fetch_thumbnail_entry_values);
        thumbnailEntryValues = context.getResources().getStringArray(R.array.pref_thumbnail_entry_values);
        displayAbornEntryValues = context.getResources().getStringArray(R.array.pref_display_aborn_entry_values);

        themeEntries = context.getResources().getStringArray(R.array.pref_theme_entries);
        fontsizeEntries = context.getResources().getStringArray(R.array.pref_fontsize_entries);
        tapscrollEntries = context.getResources().getStringArray(R.array.pref_tapscroll_entries);
        fetchThumbnailEntries = context.getResources().getStringArray(R.array.pref_fetch_thumbnail_entries);
        thumbnailEntries = context.getResources().getStringArray(R.array.pref_thumbnail_entries);
        displayAbornEntries = context.getResources().getStringArray(R.array.pref_display_aborn_entries);
    }

    /**
     * The lock keeps two threads from each building an instance; a later call with a different
     * context is ignored and the first instance stays.
     */
    public static void init(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppPreferences(context);
            }
        }
    }

    /*
     * Create EncryptSharedPreferences
     */
    private SharedPreferences createSecurePrefs(String prefName) {
        // Stays null if either the master key or the encrypted file cannot be created, which
        // selects the fallback below.
        SharedPreferences sharedPreferences = null;
        try {
            // Preference names are encrypted with the deterministic SIV scheme so the same key
            // always maps to the same stored name and lookups work; values use GCM.
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            sharedPreferences = EncryptedSharedPreferences.create(context,
                    prefName,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException gse) {
            // Errors are only logged, so construction still completes and the fallback store is
            // used.
            Logger.warn("Failed to create EncryptSharedPreference. Security error."+gse.getMessage());
        } catch (IOException ioe) {
            Logger.warn("Failed to create EncryptSharedPreference. I/O error."+ioe.getMessage());
        }

        // If creating secure preference failed - create dummy preference as return value.
        if (sharedPreferences == null) {
            // With prefName "secret_pref" the fallback file is "secret_pref_dummy", an ordinary
            // private store, so credentials written after a failed setup are kept there
            // unencrypted and apart from the encrypted file.
            sharedPreferences = context.getSharedPreferences(prefName+"_dummy",  Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }

    /**
     * Looks up a settings-screen boolean by string resource id, resolving the key text on every
     * call.
     */
    private boolean getBooleanPref(int resourceId, boolean defaultValue) {
        return defaultPrefs.getBoolean(context.getString(resourceId), defaultValue);
    }

    /**
     * Reads the value as text and parses it: a stored "512" gives 512, while "abc" or an empty
     * string throws NumberFormatException and yields defaultValue. An absent key returns
     * String.valueOf(defaultValue), which parses back to the same default.
     */
    private int getIntPref(int resourceId, int defaultValue) {
        String textBox = getStringPref(resourceId, String.valueOf(defaultValue));

        try {
            return Integer.valueOf(textBox);
        } catch(NumberFormatException nfe) {
            return defaultValue;
        }
    }

    private String getStringPref(int resourceId, String defaultValue) {
        return defaultPrefs.getString(context.getString(resourceId), defaultValue);
    }

    /**
     * Returns null until init has run.
     */
    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Reads the current count, 0 when absent, and commits count plus one; the decrement mirrors it
     * and nothing stops the value from going below 0.
     */
    public void incrementActivityStartedCount() {
        int newValue = getActivityStartedCount() + 1;
        appPrefs.edit().putInt(activityStartedCountKey, newValue).commit();
    }
    
    public void decrementActivityStartedCount() {
        int newValue = getActivityStartedCount() - 1;
        appPrefs.edit().putInt(activityStartedCountKey, newValue).commit();
    }

    public void resetActivityStartedCount() {
        appPrefs.edit().putInt(activityStartedCountKey, 0).commit();
    }

    public int getActivityStartedCount() {
        return appPrefs.getInt(activityStartedCountKey, 0);
    }
    
    /**
     * Credentials go to securePrefs under a key name taken from string resources.
     */
    public void setTalkLoginKind(String talkLoginKind) {
        securePrefs.edit().putString(context.getString(R.string.enc_pref_key_talk_login_kind), talkLoginKind).commit();
    }
    
    /**
     * Returns "" when nothing is stored; the other credential getters follow the same rule.
     */
    public String getTalkLoginKind() {
        return securePrefs.getString(context.getString(R.string.enc_pref_key_talk_login_kind), "");
    }
    
    public void setTalkLoginUsername(String talkLoginUsername) {
        securePrefs.edit().putString(context.getString(R.string.enc_pref_key_talk_login_username), talkLoginUsername).commit();
    }

    public String getTalkLoginUsername() {
        return securePrefs.getString(context.getString(R.string.enc_pref_key_talk_login_username), "");
    }
    
    public void setTalkLoginPassword(String talkLoginPassword) {
        securePrefs.edit().putString(context.getString(R.string.enc_pref_key_talk_login_password), talkLoginPassword).commit();
    }

    public String getTalkLoginPassword() {
        return securePrefs.getString(context.getString(R.string.enc_pref_key_talk_login_password), "");
    }
    
    public void setTalkLoginSid(String talkLoginSid) {
        securePrefs.edit().putString(context.getString(R.string.enc_pref_key_talk_login_sid), talkLoginSid).commit();
    }
    
    public String getTalkLoginSid() {
        return securePrefs.getString(context.getString(R.string.enc_pref_key_talk_login_sid), "");
    }

    public void setSubjectSortState(int subjectSortState) {
        appPrefs.edit().putInt(subjectSortStateKey, subjectSortState).commit();
    }
    
    /**
     * Defaults to SortTypes.MOMENTUM when no sort state has been saved.
     */
    public int getSubjectSortState() {
        return appPrefs.getInt(subjectSortStateKey, SortTypes.MOMENTUM);
    }
    
    public void setBoardApiLastModified(String lastModified) {
        appPrefs.edit().putString(boardApiLastModifiedKey, lastModified).commit();
    }
    
    public String getBoardApiLastModified() {
        return appPrefs.getString(boardApiLastModifiedKey, "");
    }
    
    /**
     * Writes straight into the settings-screen store under thumbnailKey, so the settings UI reads
     * the new value.
     */
    public void setThumbnailSetting(String thumbnailSetting) {
        defaultPrefs.edit().putString(AppPreferences.thumbnailKey, thumbnailSetting).commit();
    }

    public String getThumbnailSetting() {
        // The default "none" is not one of the values checked by isThumbnailIndex;
        // SettingsMigration tests for it to detect a missing thumbnail choice.
        return defaultPrefs.getString(AppPreferences.thumbnailKey, "none");
    }

    public void setCheckQuit(boolean checkQuit) {
        defaultPrefs.edit().putBoolean(context.getString(R.string.pref_check_quit_key), checkQuit).commit();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isCheckQuit() {
        return defaultPrefs.getBoolean(context.getString(R.string.pref_check_quit_key), true);
    }

    public boolean isSafeMode() {
        // Defaults to true, matching isCheckQuit.
        return getBooleanPref(R.string.pref_safe_mode_key, true);
    }

    public void setSafeMode(boolean safeMode) {
        defaultPrefs.edit().putBoolean(context.getString(R.string.pref_safe_mode_key), safeMode).commit();
    }

    /**
     * Kept in appPrefs although its key comes from the settings key resources; this class can only
     * set it to true, never clear it.
     */
    public boolean isSubmitLicenseAccepted() {
        return appPrefs.getBoolean(context.getString(R.string.pref_submit_license_key), false);
    }

    public void setSubmitLicenseAccepted() {
        appPrefs.edit().putBoolean(context.getString(R.string.pref_submit_license_key), true).commit();
    }

    public void setFetchThumbnailSetting(String fetchThumbnailSetting) {
        defaultPrefs.edit().putString(AppPreferences.fetchThumbnailKey, fetchThumbnailSetting).commit();
    }

    /**
     * Position 1 in themeEntryValues selects the dark style; any other position, including -1 for
     * a value not in the array, selects the light style. An absent setting defaults to entry 0.
     */
    public int getThemeResId() {
        String themeSetting = getStringPref(R.string.pref_theme_key, themeEntryValues[0]);
        Logger.debug("Current theme is "+themeSetting);

        if (Arrays.asList(themeEntryValues).indexOf(themeSetting) == 1) {
            return R.style.AppTheme_Dark;
        } else {
            return R.style.AppTheme_Light;
        }
    }

    /**
     * True only for position 0, so a value at position 2 or an unknown value gives false here even
     * though getThemeResId returns the light style for it.
     */
    public boolean isThemeLight() {
        String themeSetting = getStringPref(R.string.pref_theme_key, themeEntryValues[0]);
        Logger.debug("Current theme is "+themeSetting);
        return Arrays.asList(themeEntryValues).indexOf(themeSetting) == 0;
    }

    /**
     * The stored value must be one of themeEntryValues; otherwise indexOf returns -1 and indexing
     * themeEntries throws ArrayIndexOutOfBoundsException. The other summary getters below follow
     * the same rule.
     */
    public String getThemeSummary() {
        String themeSetting = getStringPref(R.string.pref_theme_key, themeEntryValues[0]);
        return themeEntries[Arrays.asList(themeEntryValues).indexOf(themeSetting)];
    }

    public String getFetchThumbnailSummary() {
        // Defaults to entry 3, the same default as isFetchThumbnailIndex, so the fetch arrays need
        // at least four items.
        String fetchThumbnailSetting = getStringPref(R.string.pref_fetch_thumbnail_key, fetchThumbnailEntryValues[3]);
        return fetchThumbnailEntries[Arrays.asList(fetchThumbnailEntryValues).indexOf(fetchThumbnailSetting)];

    }

    public String getThumbnailSummary() {
        // Defaults to entry 2, shared with isThumbnailIndex.
        String thumbnailSetting = getStringPref(R.string.pref_thumbnail_key, thumbnailEntryValues[2]);
        return thumbnailEntries[Arrays.asList(thumbnailEntryValues).indexOf(thumbnailSetting)];
    }

    public String getSubjectFontsizeSummary() {
        // Subject and thread font sizes both default to entry 2 of the same value array.
        String fontsizeSetting = getStringPref(R.string.pref_subject_fontsize_key, fontsizeEntryValues[2]);
        return fontsizeEntries[Arrays.asList(fontsizeEntryValues).indexOf(fontsizeSetting)];
    }

    public String getThreadFontsizeSummary() {
        String fontsizeSetting = getStringPref(R.string.pref_thread_fontsize_key, fontsizeEntryValues[2]);
        return fontsizeEntries[Arrays.asList(fontsizeEntryValues).indexOf(fontsizeSetting)];
    }

    public String getTapscrollSummary() {
        String tapscrollSetting = getStringPref(R.string.pref_tapscroll_key, tapscrollEntryValues[0]);
        return tapscrollEntries[Arrays.asList(tapscrollEntryValues).indexOf(tapscrollSetting)];
    }

    public int getThumbnailMaxSize() {
        // The default comes from an integer resource, and non-numeric stored text also falls back
        // to it through getIntPref.
        return getIntPref(R.string.pref_thumbnail_max_size_key, context.getResources().getInteger(R.integer.pref_thumbnail_max_size_default_value));
    }

    public String getThumbnailMaxSizeSummary() {
        // E.g. a size of 512 gives "512 KB"; String.format uses the default locale for the digits.
        return String.format("%d KB", getThumbnailMaxSize());
    }
    
    public int getCacheExpireDays() {
        // Defaults to 30 days.
        return getIntPref(R.string.pref_cache_expire_key, 30);
    }
    
    public boolean isAutoRemoveCache() {
        return getBooleanPref(R.string.pref_auto_remove_cache_key, true);
    }

    public String getAutoRemoveCacheSummary() {
        if (isAutoRemoveCache()) {
            // Shows the expiry day count, e.g. "30 日", only while automatic removal is on;
            // otherwise it shows a fixed label saying no automatic removal.
            return String.format("%d 日", getCacheExpireDays());
        } else {
            return "自動削除しない";
        }
    }
    
    /**
     * Returns only the key text, for callers that locate the preference item; no store is read.
     */
    public String getManualRemoveCacheKey() {
        return context.getResources().getString(R.string.pref_manual_remove_cache_key);
    }

    public boolean isFastscrollEnabled() {
        // Uses the static key directly and defaults to true.
        return defaultPrefs.getBoolean(AppPreferences.fastscrollKey, true);
    }

    // Display aborn related
    private boolean isDisplayAbornIndex(int index) {
        // Compares the stored value, entry 1 when absent, with the entry at index; so index 1 is
        // the default state, and index 0 or 2 is true only when that value was stored.
        return getStringPref(R.string.pref_display_aborn_key, displayAbornEntryValues[1]).equals(displayAbornEntryValues[index]);
    }

    public boolean isDisplayAbornIndex0() {
        return isDisplayAbornIndex(0);
    }

    public boolean isDisplayAbornIndex2() {
        return isDisplayAbornIndex(2);
    }

    public String getDisplayAbornSummary() {
        String displayAbornSetting = getStringPref(R.string.pref_display_aborn_key, displayAbornEntryValues[1]);
        return displayAbornEntries[Arrays.asList(displayAbornEntryValues).indexOf(displayAbornSetting)];
    }
    
    // Subject font size
    private boolean isSubjectFontsizeIndex(int index) {
        // For a stored value from the array exactly one of indices 0 to 4 matches; with nothing
        // stored only index 2 is true.
        return getStringPref(R.string.pref_subject_fontsize_key, fontsizeEntryValues[2]).equals(fontsizeEntryValues[index]);
    }

    public boolean isSubjectFontsizeIndex0() {
        return isSubjectFontsizeIndex(0);
    }

    public boolean isSubjectFontsizeIndex1() {
        return isSubjectFontsizeIndex(1);
    }

    public boolean isSubjectFontsizeIndex2() {
        return isSubjectFontsizeIndex(2);
    }

    public boolean isSubjectFontsizeIndex3() {
        return isSubjectFontsizeIndex(3);
    }

    public boolean isSubjectFontsizeIndex4() {
        return isSubjectFontsizeIndex(4);
    }

    // Thread font size
    private boolean isThreadFontsizeIndex(int index) {
        // Same scheme for the thread font size, also defaulting to entry 2.
        return getStringPref(R.string.pref_thread_fontsize_key, fontsizeEntryValues[2]).equals(fontsizeEntryValues[index]);
    }

    public boolean isThreadFontsizeIndex0() {
        return isThreadFontsizeIndex(0);
    }

    public boolean isThreadFontsizeIndex1() {
        return isThreadFontsizeIndex(1);
    }

    public boolean isThreadFontsizeIndex2() {
        return isThreadFontsizeIndex(2);
    }

    public boolean isThreadFontsizeIndex3() {
        return isThreadFontsizeIndex(3);
    }

    public boolean isThreadFontsizeIndex4() {
        return isThreadFontsizeIndex(4);
    }

    // Tap scroll
    private boolean isTapscrollIndex(int index) {
        // Defaults to entry 0, so isTapscrollIndex0 is true when nothing is stored.
        return getStringPref(R.string.pref_tapscroll_key, tapscrollEntryValues[0]).equals(tapscrollEntryValues[index]);
    }

    public boolean isTapscrollIndex0() {
        return isTapscrollIndex(0);
    }

    public boolean isTapscrollIndex2() {
        return isTapscrollIndex(2);
    }

    // Fetch thumbnail setting
    private boolean isFetchThumbnailIndex(int index) {
        // Defaults to entry 3, so isFetchThumbnailIndex3 is true when nothing is stored.
        return getStringPref(R.string.pref_fetch_thumbnail_key, fetchThumbnailEntryValues[3]).equals(fetchThumbnailEntryValues[index]);
    }

    public boolean isFetchThumbnailIndex0() {
        return isFetchThumbnailIndex(0);
    }

    public boolean isFetchThumbnailIndex2() {
        return isFetchThumbnailIndex(2);
    }

    public boolean isFetchThumbnailIndex3() {
        return isFetchThumbnailIndex(3);
    }

    // Thumbnail setting
    private boolean isThumbnailIndex(int index) {
        // Defaults to entry 2, so isThumbnailIndex2 is true when nothing is stored.
        return getStringPref(R.string.pref_thumbnail_key, thumbnailEntryValues[2]).equals(thumbnailEntryValues[index]);
    }

    public boolean isThumbnailIndex1() {
        return isThumbnailIndex(1);
    }

    public boolean isThumbnailIndex2() {
        return isThumbnailIndex(2);
    }
    
    public String getThreadBgUriKey() {
        // Returns a settings key from resources, which differs from threadBgUriKey, the appPrefs
        // key used by setThreadBgUri and getThreadBgUri.
        return context.getResources().getString(R.string.pref_thread_bg_uri_key);
    }

    public boolean isThreadBgUseEnabled() {
        return getBooleanPref(R.string.pref_thread_bg_use_key, false);
    }

    public boolean isUseAppBrowser() {
        // Defaults to true.
        return getBooleanPref(R.string.pref_use_app_browser_key, true);
    }

    public boolean isAdDisplayPositionEnabled() {
        return getBooleanPref(R.string.pref_ad_display_position_key, false);
    }

    public boolean isHiddenDeveloperMode() {
        return getBooleanPref(R.string.pref_hidden_developer_mode_key, false);
    }

    /**
     * One-way switch: this class only ever sets it to true.
     */
    public void setHiddenDeveloperModeEnabled() {
        defaultPrefs.edit().putBoolean(context.getString(R.string.pref_hidden_developer_mode_key), true).commit();
    }

    public boolean isOpenSmkDialog() {
        return getBooleanPref(R.string.pref_open_smk_dialog, false);
    }

    /**
     * After this call isOpenSmkDialog returns true; nothing here resets it.
     */
    public void setOpenSmkDialogShown() {
        defaultPrefs.edit().putBoolean(context.getString(R.string.pref_open_smk_dialog), true).commit();
    }

    public String getSmkLoginKey() {
        return context.getResources().getString(R.string.pref_smk_login_key);
    }

    /**
     * The date is stored as epoch milliseconds, and the three values are committed one after
     * another, so each is a separate write.
     */
    public void setLastReviewSelect(Date date, int version, int code) {
        appPrefs.edit().putLong(lastReviewSelectDateKey, date.getTime()).commit();
        appPrefs.edit().putInt(lastReviewSelectVersionKey, version).commit();
        appPrefs.edit().putInt(lastReviewSelectCodeKey, code).commit();
    }

    /**
     * @return the time in milliseconds since midnight, January 1, 1970 UTC.
     */
    public long getLastReviewSelectDate() {
        // A result of -1 means no review selection was ever saved.
        return appPrefs.getLong(lastReviewSelectDateKey, -1l);
    }

    public int getLastReviewSelectVersion() {
        return appPrefs.getInt(lastReviewSelectVersionKey, -1);
    }

    public int getLastReviewSelectCode() {
        return appPrefs.getInt(lastReviewSelectCodeKey, -1);
    }

    /**
     * Defaults to 0, so isResTreeStateOne is false until code 1 is saved.
     */
    public int getResTreeStateCode() {
        return appPrefs.getInt(resTreeStateCodeKey, 0);
    }

    public boolean isResTreeStateOne() {
        return getResTreeStateCode() == 1;
    }

    public void setResTreeStateCode(int code) {
        appPrefs.edit().putInt(resTreeStateCodeKey, code).commit();
    }

    public void setPrevVersionCode(int prevVersionCode) {
        appPrefs.edit().putInt(prevVersionCodeKey, prevVersionCode).commit();
    }

    public int getPrevVersionCode() {
        // When no previous version code was saved, falls back to the version from the last review
        // selection, which is itself -1 if unset; so -1 means neither was recorded.
        int ret = appPrefs.getInt(prevVersionCodeKey, -1);
        if (ret == -1) {
            return getLastReviewSelectVersion();
        }

        return ret;
    }

    /**
     * uri must be non-null, since its string form is what gets stored.
     */
    public void setThreadBgUri(Uri uri) {
        appPrefs.edit().putString(threadBgUriKey, uri.toString()).commit();
    }

    public Uri getThreadBgUri() {
        // With nothing stored the empty string is parsed; any exception thrown while parsing
        // returns null instead of propagating.
        String uriString = appPrefs.getString(threadBgUriKey, "");
        Uri ret = null;
        try {
            ret = Uri.parse(uriString);
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    /**
     * Navigation and both tab selections default to tab id 0 when never set.
     */
    public void setCurrentNavi(int tabId) {
        appPrefs.edit().putInt(currentNaviKey, tabId).commit();
    }

    public int getCurrentNavi() {
        return appPrefs.getInt(currentNaviKey, 0);
    }

    public void setCurrentFavTab(int tabId) {
        appPrefs.edit().putInt(currentFavTabKey, tabId).commit();
    }

    public int getCurrentFavTab() {
        return appPrefs.getInt(currentFavTabKey, 0);
    }

    public void setCurrentHistoryTab(int tabId) {
        appPrefs.edit().putInt(currentHistoryTabKey, tabId).commit();
    }

    public int getCurrentHistoryTab() {
        return appPrefs.getInt(currentHistoryTabKey, 0);
    }

    /**
     * Generic long storage in appPrefs under keys chosen by the caller.
     */
    public void setLongPref(String key, long value) {
        appPrefs.edit().putLong(key, value).commit();
    }

    /**
     * The int default is widened to long before the lookup.
     */
    public long getLongPref(String key, int defaultValue) {
        return appPrefs.getLong(key, defaultValue);
    }

    public boolean hasTalkWriteExtendToken() {
        // True only for a stored non-empty token; because clearTalkWriteExtendToken stores "", a
        // cleared token reads the same as a missing one.
        return StringUtils.isNotEmpty(getTalkWriteExtendToken());
    }

    public String getTalkWriteExtendToken() {
        return securePrefs.getString(context.getString(R.string.enc_pref_key_talk_write_extend_token), "");
    }

    public void setTalkWriteExtendToken(String talkWriteExtendToken) {
        securePrefs.edit().putString(context.getString(R.string.enc_pref_key_talk_write_extend_token), talkWriteExtendToken).commit();
    }

    public void clearTalkWriteExtendToken() {
        // Writes "" rather than removing the key; hasTalkWriteExtendToken treats both states
        // alike.
        securePrefs.edit().putString(context.getString(R.string.enc_pref_key_talk_write_extend_token), "").commit();
    }

    public String getTalkWriteKey() {
        return securePrefs.getString(context.getString(R.string.enc_pref_key_talk_write_key), "");
    }

    public void setTalkWriteKey(String talkWriteKey) {
        securePrefs.edit().putString(context.getString(R.string.enc_pref_key_talk_write_key), talkWriteKey).commit();
    }

    public void setImgurUuid(String imgurUuid) {
        // This key is used as written, not lowercased like the constants above, and is kept in
        // appPrefs rather than securePrefs.
        appPrefs.edit().putString("APP_PREF_KEY_IMGUR_UUID", imgurUuid).commit();
    }

    public String getImgurUuid() {
        return appPrefs.getString("APP_PREF_KEY_IMGUR_UUID", "");
    }

    /**
     * Sets the summary line for the preference whose key matches; keys not listed leave the
     * summary untouched. The static keys are filled by the constructor, so they are set for any
     * instance running this.
     */
    public void updateSummary(Preference preference, String key) {
        if (themeKey.equals(key)) {
            preference.setSummary(getThemeSummary());

        } else if (subjectFontsizeKey.equals(key)) {
            preference.setSummary(getSubjectFontsizeSummary());

        } else if (threadFontsizeKey.equals(key)) {
            preference.setSummary(getThreadFontsizeSummary());

        } else if (tapscrollKey.equals(key)) {
            preference.setSummary(getTapscrollSummary());

        } else if (fetchThumbnailKey.equals(key)) {
            preference.setSummary(getFetchThumbnailSummary());

        } else if (thumbnailKey.equals(key)) {
            preference.setSummary(getThumbnailSummary());

        } else if (thumbnailMaxSizeKey.equals(key)) {
            preference.setSummary(getThumbnailMaxSizeSummary());
            
        } else if (cacheExpireKey.equals(key)) {
            // The cache expiry key shows the auto-remove summary, which includes the day count
            // only while auto-remove is on.
            preference.setSummary(getAutoRemoveCacheSummary());

        } else if (displayAbornKey.equals(key)) {
            preference.setSummary(getDisplayAbornSummary());

        }
    }
}
