/*
 * Process-wide static settings for video playback: app context, cache directory, a message
 * Handler, an HTTP client, and debug and enabled flags. init supplies the context, directory name
 * and handler. Each getter builds a default the first time its value is missing and keeps it. The
 * cache-directory default depends on the context that init provides.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PlayerConfig {
    private static Context appContext;
    private static volatile Handler handler;
    private static String cacheDir;
    private static OkHttpClient downloader;
    public static boolean enabled = false;
    private static boolean debugEnabled;

    public static void init(Context context, String cacheDirName, Executor executor, Handler massager) {
        appContext = context;
        cacheDir = cacheDirName;
        handler = massager;
     }

    public static Context getContext() {
        return appContext;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        PlayerConfig.debugEnabled = debugEnabled;
    }

    public static String getCacheDir() {
        try {
            // A null or empty name falls back to a subdirectory of the app files dir, created if
            // absent and then remembered. Any failure, such as a null context before init, is
            // printed and the current value is returned unchanged.
            if(TextUtils.isEmpty(cacheDir)) {
                File file = new File(getContext().getFilesDir(), "ttad_dir");
                if(!file.exists()) {
                    file.mkdirs();
                }
                cacheDir = file.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cacheDir;
    }

    public static Handler getHandler() {
        // Double-checked locking on the volatile field starts one background looper thread and
        // reuses its Handler; a non-null handler passed to init is returned instead.
        if (handler == null) {
            synchronized (PlayerConfig.class) {
                if (handler == null) {
                    HandlerThread videoHandlerThread = new HandlerThread("tt_pangle_thread_video_handler_thread");
                    videoHandlerThread.start();
                    handler = new Handler(videoHandlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static OkHttpClient getDownloader() {
        if(downloader == null) {
            // The default client uses 10-second connect, read and write timeouts. Passing null to
            // setDownloader makes the next call build a fresh default.
            downloader = new OkHttpClient.Builder().connectTimeout(10 * 1000, TimeUnit.MILLISECONDS).readTimeout(10 * 1000, TimeUnit.MILLISECONDS).writeTimeout(10 * 1000, TimeUnit.MILLISECONDS).build();
        }
        return downloader;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setDownloader(OkHttpClient i_2) {
        downloader = i_2;
    }
}
