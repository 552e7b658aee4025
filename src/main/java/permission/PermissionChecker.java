/*
 * Keeps one process-wide checker behind synchronized static access and asks for storage write
 * permission on demand. init replaces the instance and release clears it. Outside that window
 * getInstance returns null, so callers must run between the two or check for null.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage-write permission check. init at application start, release at the end.
 */
public class PermissionChecker {

    private static PermissionChecker instance;

    private final Context context;

    private PermissionChecker(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        // The application context is stored, so the checker holds no activity.
        instance = new PermissionChecker(context.getApplicationContext());
    }

    public static synchronized void release() {
        instance = null;
    }

    public static synchronized PermissionChecker getInstance() {
        return instance;
    }

    /**
     * True when writing to external storage is allowed. Otherwise asks for it; the answer comes to
     * the activity's onRequestPermissionsResult with requestCode.
     */
    public boolean checkPermission(Activity activity, int requestCode) {
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // A granted permission returns at once without a prompt.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        // False means a request was started; the caller must wait for the result callback before
        // writing.
        return false;
    }
}
