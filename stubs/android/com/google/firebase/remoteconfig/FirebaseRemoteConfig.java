// Stand-in for the Firebase Remote Config SDK (com.google.firebase:firebase-config), which is not
// served. Values come from the defaults set with setDefaultsAsync; when the system property
// "rensania.host.override" points the app at a local server, fetchAndActivate reads that server's
// /remote-config (a flat JSON object) and its values override the defaults.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private final Executor executor = Executors.newSingleThreadExecutor();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(currentApplication());
        }
        return instance;
    }

    /**
     * The real SDK takes its context from FirebaseApp; here the running Application is used.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Settings are ignored and the task is already complete; the SDK applies them to later
        // fetches.
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults XML (defaultsMap/entry/key,value) into the value table.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No application context."));
        }
        // Parses on the calling thread and returns a finished task, whereas the SDK sets its
        // defaults in the background.
        final Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key.trim(), value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (defaults) {
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values of the backend named by "rensania.host.override" and activates them; the
     * task succeeds with true when values were activated. Without a backend it succeeds with false.
     */
    public Task<Boolean> fetchAndActivate() {
        final String host = System.getProperty("rensania.host.override");
        if (host == null || host.trim().isEmpty()) {
            return Tasks.forResult(false);
        }
        return Tasks.call(executor, new Callable<Boolean>() {
            @Override public Boolean call() throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(host.trim() + "/remote-config").openConnection();
                try (InputStream in = connection.getInputStream()) {
                    JSONObject json = new JSONObject(IOUtils.toString(in, "UTF-8"));
                    Map<String, String> values = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, json.getString(key));
                    }
                    synchronized (defaults) {
                        activated.clear();
                        activated.putAll(values);
                    }
                    // True after every successful read, even when the values match those already
                    // active; the SDK returns false when the fetched values were already
                    // activated.
                    return true;
                } finally {
                    connection.disconnect();
                }
            }
        });
    }

    public String getString(String key) {
        synchronized (defaults) {
            final String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
            return value != null ? value : "";
        }
    }

    /**
     * Like the SDK: "true", "1", "yes", "y", "on" (any case) are true.
     */
    public boolean getBoolean(String key) {
        final String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes")
                || value.equals("y") || value.equals("on");
    }
}
