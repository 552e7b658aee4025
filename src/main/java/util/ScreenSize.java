/*
 * Caches the default display's width in pixels in a static field; updateScreenWidth refreshes it
 * from an Activity and getScreenWidth reads it.
 */
package util;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenSize {

    /**
     * Stays 0 until updateScreenWidth has run at least once.
     */
    private static int screenWidth;

    public static int getScreenWidth() {
        return screenWidth;
    }

    @SuppressWarnings("deprecation")
    public static void updateScreenWidth(Activity activity) {
        Display disp = activity.getWindowManager().getDefaultDisplay();

        // DisplayMetrics 取得
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);

        // API 13 and below use the deprecated getWidth; newer levels fill a Point through getSize.
        if (Build.VERSION.SDK_INT <= 13) {
            // Android 3.2 or lower
            screenWidth = disp.getWidth(); // deprecated
            int screenHeight = disp.getHeight(); // deprecated
        } else {
            // Android 4.0 or higher
            Point p = new Point();
            disp.getSize(p);
            screenWidth = p.x;
        }
    }

}
