package metrics;

import android.content.Context;
import android.content.res.Resources;

import net.rensania.android.R;

/**
 * Layout and timing values read once from resources at application start (start(Context)).
 * Sizes are in pixels; callers divide by scaledDensity to get sp.
 */
public class ResourceValues {

    private static float multiLineTitleSize;
    private static float defaultTitleSize;
    private static int topThreshold = 1;
    private static int scrollLimit;
    private static long reviewIntervalHours = 72;

    static {
        // Fallback before start(): the same values at the system density.
        final float scaled = Resources.getSystem().getDisplayMetrics().scaledDensity;
        final float density = Resources.getSystem().getDisplayMetrics().density;
        multiLineTitleSize = 12 * scaled;
        defaultTitleSize = 14 * scaled;
        scrollLimit = Math.round(32 * density);
    }

    public static void start(Context context) {
        final Resources res = context.getResources();
        multiLineTitleSize = res.getDimension(R.dimen.toolbar_title_size_multi_line);
        defaultTitleSize = res.getDimension(R.dimen.toolbar_title_size_default);
        scrollLimit = res.getDimensionPixelSize(R.dimen.toolbar_scroll_limit);
        topThreshold = res.getInteger(R.integer.toolbar_top_threshold);
        reviewIntervalHours = res.getInteger(R.integer.review_interval_hours);
    }

    /**
     * Title size for three or more lines (smaller than the default).
     */
    public static float getMultiLineTitleSize() {
        return multiLineTitleSize;
    }

    /**
     * Title size for one or two lines.
     */
    public static float getDefaultTitleSize() {
        return defaultTitleSize;
    }

    /**
     * Rows from the top within which the thread toolbars always show.
     */
    public static int getTopThreshold() {
        return topThreshold;
    }

    /**
     * Largest scroll step (pixels) counted at once for hiding/showing the toolbars.
     */
    public static int getScrollLimit() {
        return scrollLimit;
    }

    /**
     * Hours between review prompts.
     */
    public static long getReviewIntervalHours() {
        return reviewIntervalHours;
    }
}
