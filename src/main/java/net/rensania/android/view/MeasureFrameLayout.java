/*
 * FrameLayout that passes each height measure spec to the KeyboardMeasure helper from
 * MeasureLinearLayout, which reports the soft keyboard to a listener.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout twin of MeasureLinearLayout: reports the soft keyboard from height changes.
 */
public class MeasureFrameLayout extends FrameLayout {

    /** Same listener as MeasureLinearLayout's. */
    public interface KeyboardListener extends MeasureLinearLayout.KeyboardListener {
    }

    /**
     * Holds the measurement state and listener for this view alone.
     */
    private final MeasureLinearLayout.KeyboardMeasure measure = new MeasureLinearLayout.KeyboardMeasure();

    public MeasureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(MeasureLinearLayout.KeyboardListener listener) {
        // Takes the MeasureLinearLayout listener type, so either listener kind can be passed.
        measure.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper sees the incoming height spec before the normal frame layout measurement
        // runs.
        measure.onMeasure(this, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
