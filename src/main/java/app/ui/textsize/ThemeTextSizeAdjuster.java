/*
 * Lazily created single adjuster whose size row follows the subject font size preference: index 0
 * micro, 1 small, 2 medium, 3 large, 4 xlarge. Each check reads AppPreferences anew, but the
 * chosen row only changes when updateSizes runs.
 */
package app.ui.textsize;

import android.content.Context;

import app.settings.AppPreferences;

public class ThemeTextSizeAdjuster extends TextSizeAdjuster {

    private static TextSizeAdjuster instance = null;
    private static Object lock = new Object();
    
    private ThemeTextSizeAdjuster(Context context) {
        super(context);
    }
    
    /**
     * Creation happens under lock, so concurrent first calls still yield one instance; only the
     * first call's context is stored.
     */
    public static TextSizeAdjuster getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ThemeTextSizeAdjuster(context);
            }
            return instance;
        }
    }

    @Override
    protected boolean isMicroFontSize() {
        return AppPreferences.getInstance().isSubjectFontsizeIndex0();
    }

    @Override
    protected boolean isXLargeFontSize() {
        return AppPreferences.getInstance().isSubjectFontsizeIndex4();
    }

    @Override
    protected boolean isLargeFontSize() {
        return AppPreferences.getInstance().isSubjectFontsizeIndex3();
    }

    @Override
    protected boolean isSmallFontSize() {
        return AppPreferences.getInstance().isSubjectFontsizeIndex1();
    }

    @Override
    protected boolean isMediumFontSize() {
        return AppPreferences.getInstance().isSubjectFontsizeIndex2();
    }
    
}
