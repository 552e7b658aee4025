/*
 * Detects the soft keyboard from measure passes. Every onMeasure hands the height spec to a
 * KeyboardMeasure before the normal LinearLayout measurement. That helper keeps the tallest height
 * seen and whether the keyboard was last judged shown. The listener given to setListener is stored
 * on the helper and is told only when that judgement flips.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells a KeyboardListener when the soft keyboard appears or goes, judged from
 * how far its measured height falls below the tallest height it has had.
 */
public class MeasureLinearLayout extends LinearLayout {

    /** Told when the soft keyboard is shown or hidden. */
    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private final KeyboardMeasure measure = new KeyboardMeasure();

    public MeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(KeyboardListener listener) {
        measure.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called before super.onMeasure, so the listener runs before this pass measures the
        // children.
        measure.onMeasure(this, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shared by the Measure layouts: a drop of more than a quarter of the tallest height, or of
     * 100dp, counts as the keyboard. Reports only changes.
     */
    static class KeyboardMeasure {
        KeyboardListener listener;
        private int maxHeight = 0;
        private boolean keyboardShown = false;

        void onMeasure(View view, int heightMeasureSpec) {
            // An UNSPECIFIED spec carries no height limit, so it is ignored rather than taken as a
            // new maximum.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                return;
            }
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height <= 0) {
                return;
            }
            if (height > maxHeight) {
                maxHeight = height;
            }
            // Example: with maxHeight 1600 px and density 2, threshold is min(400, 200) = 200, so
            // a height of 1300 (drop 300) counts as shown and 1450 (drop 150) as hidden.
            float threshold = Math.min(maxHeight / 4f,
                100 * view.getResources().getDisplayMetrics().density);
            boolean shown = maxHeight - height > threshold;
            if (shown == keyboardShown) {
                return;
            }
            // The state is updated even with no listener, so a listener set later hears only of
            // the next flip.
            keyboardShown = shown;
            if (listener == null) {
                return;
            }
            if (shown) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
