/*
 * Chooses one of five rows of dimension resources from the subclass's preference checks and sets
 * text views to a size from that row. The row is cached in currentSizes, so updateSizes must run
 * again after a preference change before setTextSizes reflects it.
 */
package app.ui.textsize;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import net.rensania.android.R;

public abstract class TextSizeAdjuster {

    protected final Context context;

    /**
     * Initialized from the static table before the constructor body runs, so a row exists even
     * before updateSizes picks one.
     */
    protected int[] currentSizes = mediumSizes;
    private static final int[] microSizes = new int[] {
            R.dimen.fontsize_micro_micro, R.dimen.fontsize_micro_small,
            R.dimen.fontsize_micro_medium, R.dimen.fontsize_micro_large,
            R.dimen.fontsize_micro_xlarge, R.dimen.fontsize_micro_xxlarge,
    };
    private static final int[] smallSizes = new int[] {
            R.dimen.fontsize_small_micro, R.dimen.fontsize_small_small,
            R.dimen.fontsize_small_medium, R.dimen.fontsize_small_large,
            R.dimen.fontsize_small_xlarge, R.dimen.fontsize_small_xxlarge,
    };
    private static final int[] mediumSizes = new int[] {
            R.dimen.fontsize_medium_micro, R.dimen.fontsize_medium_small,
            R.dimen.fontsize_medium_medium, R.dimen.fontsize_medium_large,
            R.dimen.fontsize_medium_xlarge, R.dimen.fontsize_medium_xxlarge,
    };
    private static final int[] largeSizes = new int[] {
            R.dimen.fontsize_large_micro, R.dimen.fontsize_large_small,
            R.dimen.fontsize_large_medium, R.dimen.fontsize_large_large,
            R.dimen.fontsize_large_xlarge, R.dimen.fontsize_large_xxlarge,
    };
    private static final int[] xlargeSizes = new int[] {
            R.dimen.fontsize_xlarge_micro, R.dimen.fontsize_xlarge_small,
            R.dimen.fontsize_xlarge_medium, R.dimen.fontsize_xlarge_large,
            R.dimen.fontsize_xlarge_xlarge, R.dimen.fontsize_xlarge_xxlarge,
    };
    
    protected TextSizeAdjuster(Context context) {
        super();
        this.context = context;
        // Calls overridden checks before the subclass constructor body runs, so those checks must
        // not depend on subclass instance fields.
        this.updateSizes();
    }
    
    /**
     * idx is a dimension resource id, not an array index; COMPLEX_UNIT_PX keeps the resolved pixel
     * size unscaled. A null array is ignored.
     */
    private void applySizes(int idx, TextView... views) {
        if (views == null) {
            return;
        }
        for (TextView view: views) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(idx));
        }
    }
    
    /**
     * The first true check wins, so if several report true the smaller size is picked, and if none
     * do, medium is used. Example: micro false and small true gives smallSizes.
     */
    public void updateSizes() {
        if (this.isMicroFontSize()) {
            currentSizes = microSizes;
        } else if (this.isSmallFontSize()) {
            currentSizes = smallSizes;
        } else if (this.isMediumFontSize()) {
            currentSizes = mediumSizes;
        } else if (this.isLargeFontSize()) {
            currentSizes = largeSizes;
        } else if (this.isXLargeFontSize()) {
            currentSizes = xlargeSizes;
        } else {
            currentSizes = mediumSizes;
        }
    }

    public void setTextSizes(TextView... views) {
        // Index 2 is the medium column, so with smallSizes selected the views get
        // fontsize_small_medium.
        this.applySizes(currentSizes[2], views);
    }

    protected abstract boolean isXLargeFontSize();

    protected abstract boolean isLargeFontSize();

    protected abstract boolean isMediumFontSize();

    protected abstract boolean isSmallFontSize();

    protected abstract boolean isMicroFontSize();
 
}
