/*
 * Lazily created single adjuster whose size row follows the thread font size preference: index 0
 * micro, 1 small, 2 medium, 3 large, 4 xlarge. The parent constructor calls these checks through
 * updateSizes, and each check reads AppPreferences at the moment it is called.
 */
package app.ui.textsize;

import android.content.Context;

import app.settings.AppPreferences;

public class ScreenTextSizeAdjuster extends TextSizeAdjuster {

    private static TextSizeAdjuster instance = null;
    private static Object lock = new Object();
    
    private ScreenTextSizeAdjuster(Context context) {
        super(context);
    }
    
    /**
     * Guarded by lock so only one instance is made; the context from the first call is kept and
     * later context arguments are ignored.
     */
    public static TextSizeAdjuster getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ScreenTextSizeAdjuster(context);
            }
            return instance;
        }
    }

    @Override
    protected boolean isMicroFontSize() {
        return AppPreferences.getInstance().isThreadFontsizeIndex0();
    }

    @Override
    protected boolean isXLargeFontSize() {
        return AppPreferences.getInstance().isThreadFontsizeIndex4();
    }

    @Override
    protected boolean isLargeFontSize() {
        return AppPreferences.getInstance().isThreadFontsizeIndex3();
    }

    @Override
    protected boolean isSmallFontSize() {
        return AppPreferences.getInstance().isThreadFontsizeIndex1();
    }

    @Override
    protected boolean isMediumFontSize() {
        return AppPreferences.getInstance().isThreadFontsizeIndex2();
    }

}
