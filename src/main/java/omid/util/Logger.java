/*
 * Logging stubs: debug discards its message, and logError writes to the Android error log with tag
 * OMIDLIB only when an exception is given.
 */
package omid.util;

import android.util.Log;

public final class Logger {
    public static void debug(String message) {}

    public static void logError(String message, Exception exception) {
        if (exception != null) Log.e("OMIDLIB", message, exception);
    }
}
