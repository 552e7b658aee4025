/*
 * Sets up process-wide services at startup and releases some of them at shutdown. onCreate
 * initialises preferences before the logger, because file logging depends on a preference. It then
 * runs settings migration, builds the user-agent string kept in a static field, and opens the Room
 * database, handing one instance to every repository. Last it starts analytics, connectivity,
 * resource, permission, storage, service and ad components. onTerminate releases the connection
 * checker, permission checker, storage executor, services and locator in the reverse of their
 * start order.
 */
package net.rensania.android;

import android.content.pm.PackageInfo;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.room.Room;

import app.di.StorageExecutor;
import app.database.Migrations;
import app.manager.ServiceLocator;
import app.settings.AppPreferences;
import app.settings.SettingsMigration;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import data.repository.BoardRepository;
import data.repository.LocalThreadReactionSource;
import data.repository.QueryHistoryLocalSource;
import data.repository.ThreadReactionsSource;
import data.repository.ThreadRepository;

import device.ConnectionChecker;
import permission.PermissionChecker;
import metrics.ResourceValues;

import java.util.Map;

import net.rensania.android.data.database.RensaNiaDatabase;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import app.network.ServiceInitializer;

public class MainApplication extends MultiDexApplication {

    /**
     * Preferences と DBのアップデート
     */
    private void migrateIfNeeded() {
        // migration
        try {
            // Compares the versionCode stored from an earlier run with the installed one and lets
            // SettingsMigration decide what to change.
            AppPreferences settings = AppPreferences.getInstance();
            int prev = settings.getPrevVersionCode();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int current = packageInfo.versionCode;
            Logger.infof("prev:%d current:%d", prev, current);

            // The stored code advances only when migrate() returns true, so a false result leaves
            // prev as it is and the same migration is attempted again on the next launch.
            if (new SettingsMigration(this, prev, current).migrate()) {
                // update stored version code
                Logger.infof("prev:%d current:%d", prev, current);
                AppPreferences.getInstance().setPrevVersionCode(current);
            }
        } catch (Exception e) {
            // Any failure, including a package lookup error, is logged and swallowed so startup
            // continues, and the stored version code stays unchanged.
            Logger.error("Migration failed.");
        }
    }

    /**
     * Only the exact resource value "debug" counts as a debug build; any other value is treated as
     * release.
     */
    private boolean isDebugBuild() {
        return getString(R.string.build_type).equals("debug");
    }

    /**
     * ユーザエージェント
     */
    private static String userAgent;

    /**
     * Returns null until onCreate has assigned it.
     */
    public static String getUserAgent() {
        return userAgent;
    }

    private static String appVersion;

    @Override
    public void onCreate() {
        // デバッグとリリースのビルド設定を知る
        final boolean isDebug = isDebugBuild();
        MultiDex.install(getBaseContext());
        // アプリ起動時に実行したいこと
        super.onCreate();

        // preference 読み込み
        AppPreferences.init(getApplicationContext());

        // ロガー
        Logger.init(this);
        Logger.setLogcatEnabled(isDebug);
        // Needs AppPreferences.init above to have run, since it reads the hidden developer mode
        // preference.
        Logger.setFileEnabled(AppPreferences.getInstance().isHiddenDeveloperMode());

        // init log
        Logger.logStart();


        // Runs after preferences and logger are ready because migration uses both, and before the
        // database is opened.
        migrateIfNeeded();

        // Monazilla/1.00 RensaNia_Android/{version} {http.agent}
        appVersion = AppUtil.getBaseVersionName(this);
        // With version "3.2" and an http.agent value A, this gives "Monazilla/1.00
        // RensaNia_Android/3.2 A". An unset http.agent is formatted as "null".
        userAgent = String.format("Monazilla/1.00 RensaNia_Android/%s %s", appVersion, System.getProperty("http.agent"));

        Logger.info("version: " + appVersion);
        Logger.info("user agent: " + userAgent);

        // database
        final RensaNiaDatabase db = Room
                .databaseBuilder(this, RensaNiaDatabase.class, "rensania.db")
                .addMigrations(Migrations.migration1To2)
                .addMigrations(Migrations.migration2To3)
                .addMigrations(Migrations.migration3To4)
                .addMigrations(Migrations.migration4To5)
                .allowMainThreadQueries()
                .build();

        // register database
        QueryHistoryLocalSource.init(db);
        // All repositories share this single database instance; Room allows its queries on the
        // main thread, and only the registered 1→2 through 4→5 migrations are available for
        // upgrading an existing file.
        BoardRepository.init(db);
        ThreadRepository.init(db);
        ThreadReactionsSource.init(db);
        LocalThreadReactionSource.init(db);

        // AppsFlyerの初期設定
        AppsFlyerLib.getInstance().init(getString(R.string.appflyer_id), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        }, this);
        // Tracking starts only after init has registered the key read from resources.
        AppsFlyerLib.getInstance().startTracking(this);


        ConnectionChecker.start();

        ResourceValues.start(getApplicationContext());

        PermissionChecker.init(getApplicationContext());

        StorageExecutor.create(getApplicationContext());


        // Initializer
        ServiceInitializer.initialize(getApplicationContext());

        // Created last of these components and destroyed first in onTerminate.
        ServiceLocator.create(getApplicationContext());


        // set app key
        AdRegistration.getInstance(getString(R.string.aps_app_key), this.getApplicationContext());

        // set mraid versions that you support
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});

        // set mraid policy
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

        // end log
        Logger.logEnd();
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on real devices, so this release path runs only in
        // emulated processes.
        Logger.logStart();

        // vm 終了時の処理を終了

        // release objects
        ServiceLocator.destroy();

        ServiceInitializer.shutdown();

        StorageExecutor.destroy();

        PermissionChecker.release();

        ConnectionChecker.stop();

        Logger.info("Application onTerminate.");
        super.onTerminate();

        // Logging ends after super.onTerminate, so the logger is still usable for the final info
        // line.
        Logger.logEnd();
    }
}
