/*
 * Collects device and app details into a JSON object, encrypts it when enabled, and posts it to a
 * server on a single background thread. Unforced reports are limited to one per ten minutes.
 * report() records the time, broadcasts it to sibling processes in multi-process mode, then queues
 * run(). run() sends the request and hands the server's reply, decrypted when its code is 3, to
 * the ReportCallback; it asks the callback to reload when there is no network, the request fails
 * or the reply is unusable. A ReportReceiver registered by the singleton's constructor keeps
 * lastReportTime in step across processes and triggers a reload when another process signals a
 * refresh.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.component.c.a.l_2;
import com.bytedance.sdk.component.c.b.a.b.e_2;
import com.bytedance.sdk.component.c.b.a.e.f_2;
import com.bytedance.sdk.component.c.b.a.e.g_2;
import com.bytedance.sdk.component.c.b.s_2;
import com.bytedance.sdk.component.c.b.v_2;
import com.bytedance.sdk.component.e.c.d_2;
import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.callback.NetCallback;
import com.bytedance.sdk.component.net.request.NetRequest;
import com.bytedance.sdk.component.net.request.PostRequest;
import com.bytedance.sdk.component.utils.CryptoUtils;
import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.component.utils.HashUtils;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.core.GlobalInfo;
import com.bytedance.sdk.openadsdk.core.SdkGlobals;
import com.bytedance.sdk.openadsdk.multipro.MultiProcess;
import com.bytedance.sdk.openadsdk.net.NetClientHolder;
import com.bytedance.sdk.openadsdk.utils.DeviceIdHelper;
import com.bytedance.sdk.openadsdk.utils.ReportStats;
import com.bytedance.sdk.openadsdk.utils.SdkUtils;

import identity.IdentityProvider;
import signing.SignatureDigest;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends device information to the server and shares the last report time between processes. */
public class DeviceReporter implements Runnable {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads once the reference is set.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DeviceReporter instance = null;
    /** Time of the last report, shared with other processes by broadcast. */
    private static final AtomicLong lastReportTime = new AtomicLong(0);
    /**
     * Set to true after callback.apply returns without throwing; nothing in this class resets it.
     */
    private static volatile boolean reported = false;
    /**
     * Read by encrypt(); with the default true, every payload goes through CryptoUtils.encrypt
     * before sending.
     */
    private static boolean encryptEnabled = true;

    /**
     * Receives apply() with parsed server replies, and reload() on failures, missing network or
     * refresh broadcasts from other processes.
     */
    private final ReportCallback callback;
    private final Context context;
    /**
     * A single thread, so queued report runs execute one at a time in the order report() submitted
     * them.
     */
    private final Executor executor;

    private DeviceReporter(ReportCallback callback) {
        // A null callback falls back to the SDK settings object, so later calls on callback need
        // no null check of their own.
        this.callback = callback != null ? callback : SdkGlobals.getSettings();
        this.context = SdkGlobals.getContext();
        this.executor = Executors.newSingleThreadExecutor();

        // Must come after context is assigned, because registration uses that field.
        initializeInterprocessReceiver();
    }

    /** Returns the stored value, or -2 when there is no context or nothing is stored. */
    public static int getStoredVersion(Context context) {
        // The explicit null check is what yields -2 for a null context, since hasStoredValues
        // returns true in that case; stored values present but this key absent gives -1.
        if (context != null && hasStoredValues(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt(s_2.s1648021217660dc(""), -1);
        }
        return -2;
    }

    /**
     * The callback argument only matters on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static DeviceReporter getInstance(ReportCallback callback) {
        if (instance == null) {
            synchronized (DeviceReporter.class) {
                if (instance == null) {
                    instance = new DeviceReporter(callback);
                }
            }
        }
        return instance;
    }

    private JSONObject encrypt(JSONObject info) {
        return encryptEnabled ? CryptoUtils.encrypt(info) : info;
    }

    public static void deleteLegacyData() {
        try {
            Context context = SdkGlobals.getContext();
            File legacy;
            // From API 24 the base is getDataDir(); below that it is the grandparent of a database
            // path, since database files live in a subfolder of the app data folder.
            if (Build.VERSION.SDK_INT >= 24) {
                legacy = new File(context.getDataDir(), s_2.s1648021217660dc(""));
            } else {
                File dbFile = context.getDatabasePath(e_2.e1648021217704dc(""));
                legacy = new File(dbFile.getParentFile().getParentFile(), e_2.e1648021217704dc(""));
            }
            legacy = new File(legacy, s_2.s1648021217660dc(""));
            if (legacy.exists() && legacy.isFile()) {
                // Removes the s_2 string from the file name so the remainder can be passed as a
                // preferences name.
                String name = legacy.getName().replace(s_2.s1648021217660dc(""), "");
                // API 24+ can delete preferences by name; older versions clear the entries and
                // then delete the file directly.
                if (Build.VERSION.SDK_INT >= 24) {
                    context.deleteSharedPreferences(name);
                } else {
                    context.getSharedPreferences(name, 0).edit().clear().apply();
                    FileUtils.deleteFile(legacy);
                }
            }
        } catch (Throwable e) {
            return;
        }
    }

    /** Broadcast the most recent reporting timestamp. */
    public static void broadcastTime(long lastReportTime) {
        // Non-positive times are dropped; the receiver likewise ignores times that are not
        // positive.
        if (lastReportTime <= 0) {
            return;
        }
        Context context = SdkGlobals.getContext();
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(g_2.g1648021217653dc(""));
            // setPackage limits delivery to receivers in this app's own package, i.e. its other
            // processes.
            intent.setPackage(context.getPackageName());
            // Type 1 is the value ReportReceiver treats as a time update.
            intent.putExtra(g_2.g1648021217653dc(""), 1);
            intent.putExtra(g_2.g1648021217653dc(""), lastReportTime);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            return;
        }
    }

    /** Takes the status code from the headers only when their signature matches the payload. */
    private void verifySignature(String payload, Map<String, String> headers) {
        // Stays 1 when the payload is empty, headers are null, a header is missing or non-numeric,
        // or the signature differs.
        int checkCode = 1;
        try {
            if (!TextUtils.isEmpty(payload) && headers != null) {
                // Integer.valueOf throws on a null or non-numeric header; the catch below leaves
                // checkCode at 1.
                int headerCode = Integer.valueOf(headers.get(f_2.f1648021217679dc("")));
                long timestamp = Long.valueOf(headers.get(f_2.f1648021217679dc("")));
                String expected = headers.get(f_2.f1648021217679dc(""));
                // Digest input is the three values joined as text, e.g. payload "{}", code 2,
                // timestamp 1700 gives "{}21700".
                String sign = SignatureDigest.compute(payload + headerCode + timestamp);
                if (sign != null && sign.equalsIgnoreCase(expected)) {
                    checkCode = headerCode;
                }
            }
        } catch (Throwable ignored) {
        }
        // Runs even when verification fails, so StatusUpdater receives either 1 or the header's
        // code.
        StatusUpdater.update(checkCode);
    }

    public static String getStoredString(Context context) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns an empty string when the key has never been stored.
            return prefs.getString(AppSettings.STORED_STRING_KEY, "");
        }
        return "";
    }

    /** Notify other processes to update the status. */
    public static void broadcastRefresh() {
        Context context = SdkGlobals.getContext();
        // Without a context no refresh is sent, and other processes keep their current settings.
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(v_2.v1648021217664dc(""));
            intent.setPackage(context.getPackageName());
            // Type 2 is the value ReportReceiver treats as a reload request.
            intent.putExtra(v_2.v1648021217664dc(""), 2);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            return;
        }
    }

    /** Whether either of the two stored values is present; true when there is no context. */
    private static boolean hasStoredValues(Context context) {
        if (context == null) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Integer.MIN_VALUE as the default marks an absent key; a stored MIN_VALUE would also read
        // as absent.
        int version = prefs.getInt(s_2.s1648021217660dc(""), Integer.MIN_VALUE);
        int code = prefs.getInt(s_2.s1648021217660dc(""), Integer.MIN_VALUE);
        // False only when both reads return the sentinel.
        return !(version == Integer.MIN_VALUE && code == Integer.MIN_VALUE);
    }

    /** Receives report times and refresh requests from other processes. */
    private class ReportReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing type reads as -1 and goes to the else branch, where only type 2 triggers
            // anything.
            int type = intent.getIntExtra(v_2.v1648021217664dc(""), -1);
            if (type == 1) {
                long time = intent.getLongExtra(v_2.v1648021217664dc(""), -1);
                // Only positive times are accepted, so a broadcast without the extra cannot reset
                // this process's throttle in report().
                if (time > 0) {
                    lastReportTime.set(time);
                }
            } else {
                try {
                    if (type == 2 && callback != null) {
                        // Reload failures are swallowed so a bad callback cannot crash the
                        // receiver.
                        callback.reload();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /** Register interprocess communication broadcast. */
    private void initializeInterprocessReceiver() {
        // Without multi-process mode no receiver is registered, and processes do not share report
        // times or refreshes.
        if (MultiProcess.isEnabled()) {
            try {
                IntentFilter intentFilter = new IntentFilter(v_2.v1648021217664dc(""));
                BroadcastReceiver receiver = new ReportReceiver();
                // From API 33 the flag form is available; RECEIVER_NOT_EXPORTED keeps other apps
                // from delivering to this receiver.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, intentFilter);
                }
            } catch (Throwable e) {
                // A failed registration is swallowed; reporting still works, only cross-process
                // sync is lost.
                return;
            }
        }
    }

    private boolean isConfigMissing() {
        // Both report() and run() stop early when this is true, so nothing is sent without an app
        // id.
        return TextUtils.isEmpty(GlobalInfo.getInstance().getAppId());
    }

    @NonNull
    private JSONObject buildDeviceInfo() {
        JSONObject info = new JSONObject();
        // Common parameters go in first; a later put with the same key overwrites them.
        SdkUtils.addCommonParams(info, true);
        // An exception part way through stops filling, but the partial object is still returned
        // and sent.
        try {
            int mode = GlobalInfo.getInstance().getMode();
            Logger.debug(g_2.a_2.g$a1648021217704dc(""), g_2.a_2.g$a1648021217704dc("") + SdkGlobals.getSettings().describe());
            info.put(g_2.a_2.g$a1648021217704dc(""), Build.MODEL);
            info.put(g_2.a_2.g$a1648021217704dc(""), SdkUtils.getBuildString());
            AppSettings settings = SdkGlobals.getSettings();
            // The IdentityProvider identifier is included only when the settings enable this key;
            // the DeviceIdHelper id below follows the same rule.
            if (settings.isKeyEnabled(g_2.a_2.g$a1648021217704dc(""))) {
                info.put(l_2.l1648021217706dc(""), IdentityProvider.getInstance().getIdentifier());
            }
            info.put(g_2.a_2.g$a1648021217704dc(""), mode);
            info.put(g_2.a_2.g$a1648021217704dc(""), GlobalInfo.getInstance().getState());
            info.put(g_2.a_2.g$a1648021217704dc(""), GlobalInfo.getInstance().getOption());
            Logger.info(g_2.a_2.g$a1648021217704dc(""), g_2.a_2.g$a1648021217704dc("") + GlobalInfo.getInstance().getState());
            if (settings.isKeyEnabled(g_2.a_2.g$a1648021217704dc(""))) {
                info.put(l_2.l1648021217706dc(""), DeviceIdHelper.getId());
            }
            info.put(g_2.a_2.g$a1648021217704dc(""), NetworkUtils.getNetworkType(context));
            info.put(g_2.a_2.g$a1648021217704dc(""), 1);
            info.put(g_2.a_2.g$a1648021217704dc(""), 1);
            info.put(g_2.a_2.g$a1648021217704dc(""), String.valueOf(Build.VERSION.RELEASE));
            info.put(g_2.a_2.g$a1648021217704dc(""), g_2.a_2.g$a1648021217704dc(""));
            info.put(g_2.a_2.g$a1648021217704dc(""), AppInfo.getVersion());
            info.put(g_2.a_2.g$a1648021217704dc(""), SdkUtils.getRegionString());
            info.put(g_2.a_2.g$a1648021217704dc(""), SdkUtils.getPackageName());
            boolean hap = SdkUtils.checkPackage(context, SdkUtils.getPackageName());
            Logger.info(g_2.a_2.g$a1648021217704dc(""), g_2.a_2.g$a1648021217704dc("") + hap);
            // The package check is sent as 1 when true and 2 when false.
            info.put(g_2.a_2.g$a1648021217704dc(""), hap ? 1 : 2);
            info.put(g_2.a_2.g$a1648021217704dc(""), SdkUtils.getExtraString());
            info.put(g_2.a_2.g$a1648021217704dc(""), Build.MANUFACTURER);
            info.put(g_2.a_2.g$a1648021217704dc(""), AppInfo.getIdentifier(context));
            if (GlobalInfo.getInstance() != null && GlobalInfo.getInstance().getAppId() != null) {
                info.put(g_2.a_2.g$a1648021217704dc(""), GlobalInfo.getInstance().getAppId());
            }
            // Seconds since the epoch; the same value is written to the payload and used in the
            // hash input below.
            long time = System.currentTimeMillis() / 1000;
            info.put(g_2.a_2.g$a1648021217704dc(""), time);
            // The hash input is the app id, then the seconds value, then a g_2.a_2 constant; e.g.
            // app id "5001" at 1700000000 gives "50011700000000" followed by that constant.
            String signSource = GlobalInfo.getInstance() != null && GlobalInfo.getInstance().getAppId() != null
                    ? GlobalInfo.getInstance().getAppId().concat(String.valueOf(time)).concat(g_2.a_2.g$a1648021217704dc("")) : "";
            info.put(g_2.a_2.g$a1648021217704dc(""), HashUtils.hash(signSource));
            info.put(g_2.a_2.g$a1648021217704dc(""), getStoredString(context));
            // May be -1 or -2 when nothing usable is stored, per getStoredVersion.
            info.put(g_2.a_2.g$a1648021217704dc(""), getStoredVersion(context));
            info.put(g_2.a_2.g$a1648021217704dc(""), ReportStats.getCount());
            info.put(g_2.a_2.g$a1648021217704dc(""), ReportStats.getSummary());
            info.put(g_2.a_2.g$a1648021217704dc(""), g_2.a_2.g$a1648021217704dc(""));
        } catch (Exception ignored) {
        }
        return info;
    }

    public void report(boolean force) {
        try {
            if (isConfigMissing()) {
                return;
            }
            long now = System.currentTimeMillis();
            // The throttle window is 600000 ms: with the last report at 1000000 and now 1500000,
            // the gap of 500000 is too small, so the call returns. The stored time may have come
            // from another process's broadcast.
            if (!force && now - lastReportTime.get() < 10 * 60 * 1000L) {
                return;
            }
            // Set before the run is queued, so even a send that later fails blocks unforced
            // reports for ten minutes.
            lastReportTime.set(now);
            if (MultiProcess.isEnabled()) {
                broadcastTime(now);
            }
            executor.execute(this);
        } catch (Throwable e) {
            // Errors are logged rather than thrown to the caller.
            Logger.error(g_2.g1648021217653dc(""), g_2.g1648021217653dc(""), e);
        }
    }

    public void flush() {
        ReportStats.flush();
    }

    @Override
    public void run() {
        // With no network, the callback reloads instead of a request being sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            try {
                callback.reload();
            } catch (Throwable ignored) {
            }
        } else {
            // Checked again on the worker thread, just before the request is built.
            if (isConfigMissing()) {
                return;
            }
            Logger.info(d_2.d1648021217596dc(""), d_2.d1648021217596dc(""));
            final JSONObject info = buildDeviceInfo();
            PostRequest request = NetClientHolder.getInstance().getClient().postRequest();
            try {
                // A failure building the URL or header is ignored and the request is still
                // enqueued.
                request.setUrl(SdkUtils.buildUrl(d_2.d1648021217596dc("")));
                request.addHeader(d_2.d1648021217596dc(""), SdkUtils.getHeaderValue());
            } catch (Exception ignored) {
            }
            request.setJson(encrypt(info).toString());
            // The reply is handled asynchronously, so the flush() at the end of run() runs right
            // after enqueueing, not after the response.
            request.enqueue(new NetCallback() {

                @Override
                public void onResponse(NetRequest call, NetResponse response) {
                    // Failed, null or empty responses skip parsing and fall through to the reload
                    // below.
                    if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getBody())) {
                        String payload = null;
                        JSONObject serverResponse;
                        try {
                            serverResponse = new JSONObject(response.getBody());
                        } catch (JSONException err) {
                            err.printStackTrace();
                            serverResponse = null;
                        }
                        if (serverResponse != null) {
                            int requestCode = serverResponse.optInt(f_2.f1648021217679dc(""), -1);
                            // Code 3 means the reply carries an encrypted field; its decrypted
                            // text replaces serverResponse only if it parses as JSON.
                            if (requestCode == 3) {
                                payload = CryptoUtils.decrypt(serverResponse.optString(f_2.f1648021217679dc("")));
                                if (!TextUtils.isEmpty(payload)) {
                                    try {
                                        serverResponse = new JSONObject(payload);
                                    } catch (Throwable err) {
                                        Logger.error(f_2.f1648021217679dc(""),
                                                f_2.f1648021217679dc(""), err);
                                    }
                                }
                            }
                            try {
                                Map<String, String> headers = response.getHeaders();
                                // payload is still null unless code was 3, so in other cases
                                // verifySignature reports code 1.
                                verifySignature(payload, headers);
                            } catch (Throwable ignored) {
                            }
                            try {
                                // Receives either the decrypted object or the outer reply when
                                // decryption or parsing did not succeed.
                                callback.apply(serverResponse);
                                reported = true;
                            } catch (Throwable ignored) {
                            }
                            if (MultiProcess.isEnabled()) {
                                // Sent even when apply threw, so other processes are still asked
                                // to reload.
                                broadcastRefresh();
                            }
                            // Returning here skips the reload meant for unusable replies.
                            return;
                        }
                    }
                    try {
                        // Reached for unsuccessful, empty or non-JSON responses.
                        callback.reload();
                    } catch (Throwable ignored) {
                    }
                }

                @Override
                public void onFailure(NetRequest call, IOException exception) {
                    try {
                        // On a network error the callback reloads instead of applying a reply.
                        callback.reload();
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
        // Runs in both the offline and online branches, but not when the config check above
        // returned early.
        flush();
    }
}
