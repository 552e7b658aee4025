/*
 * Applies one-time settings changes to stored preferences when upgrading from an older version
 * number, working through the shared AppPreferences instance, so AppPreferences.init must have run
 * before migrate.
 */
package app.settings;

import android.content.Context;

import net.rensania.android.util.Logger;

public class SettingsMigration {
    private final Context context;
    private final int fromVersion;

    public SettingsMigration(Context context, int fromVersion, int toVersion) {
        this.context = context;
        this.fromVersion = fromVersion;
    }

    /**
     * Migration for versions below 144
     */
    private void migrateToVersion144() {
        Logger.info("migration 144 start.");
        AppPreferences pref = AppPreferences.getInstance();
        String themeSetting = pref.getThumbnailSetting();
        // A thumbnail setting of "none", which is also what an unset key returns, turns thumbnail
        // fetching off and sets the thumbnail option to "fullcolor_avoidgro"; any other value is
        // left alone.
        if (themeSetting.equals("none")) {
            pref.setFetchThumbnailSetting("off");
            pref.setThumbnailSetting("fullcolor_avoidgro");
        }
        Logger.info("migration 144 end.");
    }

    /**
     * Run migration process. Returns whether migration process has done or not.
     */
    public boolean migrate() {
        // A negative version skips every step, and migrate returns true on all paths; e.g.
        // fromVersion 120 runs the 144 step, while 144 or above runs nothing.
        if (fromVersion < 0) {
            return true;
        }

        if (fromVersion < 144) {
            migrateToVersion144();
        }

        return true;
    }
}
