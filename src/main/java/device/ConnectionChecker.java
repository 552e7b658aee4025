/*
 * Process-wide singleton that reports network state and the screen size read once when the
 * instance is made. start and getInstance both go through the private constructor. A size change
 * is therefore seen only after start builds a new instance, or getInstance does after stop. All
 * static access is synchronized on the class.
 */
package device;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * Network state and screen size. start() (application start) takes the screen size from the
 * system display metrics; stop() drops the instance.
 */
public class ConnectionChecker {

    private static ConnectionChecker instance;

    private final Point displaySize = new Point();

    private ConnectionChecker() {
        // System resources need no Context, which lets the static methods build the instance.
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
    }

    public static synchronized void start() {
        // Replaces any existing instance, reading the size afresh on every call.
        instance = new ConnectionChecker();
    }

    public static synchronized void stop() {
        instance = null;
    }

    public static synchronized ConnectionChecker getInstance() {
        if (instance == null) {
            // Without a prior start, the first caller builds the instance here.
            instance = new ConnectionChecker();
        }
        return instance;
    }

    /**
     * True when an active network is connected.
     */
    public boolean isConnected(Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (cm == null) return false;
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Screen size in pixels (x width, y height), as of start().
     */
    public Point getDisplaySize() {
        // Returns a copy so callers cannot change the stored size.
        return new Point(displaySize);
    }

    /**
     * Same as getDisplaySize(), under the name some views use.
     */
    public Point getScreenSize() {
        return getDisplaySize();
    }

    /**
     * Same as getDisplaySize(), under the name the thread presenter uses.
     */
    public Point getDisplayMetrics() {
        return getDisplaySize();
    }
}
