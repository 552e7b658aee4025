/*
 * Lets a TextView switch to a bundled outline typeface and, while that outline mode is on, shrink
 * its text so every line fits the view's width. The typeface is loaded from assets once and shared
 * by all instances. On each measure pass with outline mode on, every line is measured with the
 * current typeface, and the size drops one pixel at a time, to no less than 6. Touch handling runs
 * the superclass first and calls the stored listener only when the superclass consumed the event.
 */
package net.rensania.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class AATextView extends TextView {
    /**
     * Static, so the asset is read once for the whole process and reused by every instance; it is
     * created lazily in getMonnarFont.
     */
    private static Typeface monaTypeface;
    private View.OnTouchListener touchListener;
    private boolean outlineEnabled;
    private Paint measurePaint = new Paint();

    public AATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the view's current typeface, so the width reflects the outline font when it is active.
     */
    private float measureTextWidth(String text, float fontSize) {
        measurePaint.setTypeface(getTypeface());
        measurePaint.setTextSize(fontSize);
        return measurePaint.measureText(text);
    }

    // Shrinks the font size until the text fits the measured width, down to a minimum of 6
    private float fitTextSize(String text, float fontSize) {
        // Steps down 1 px per pass: a line that is 120 px wide at size 20 in a 100 px view tries
        // 19, 18 and so on until it fits. Reaching 6 clamps and stops without measuring again, so
        // a line may still overflow at the floor.
        for (; ; ) {
            if (getMeasuredWidth() < measureTextWidth(text, fontSize)) {
                fontSize--;
                if (fontSize <= 6) {
                    fontSize = 6;
                    break;
                }
            } else {
                break;
            }
        }
        return fontSize;
    }

    private void autoSizeText() {
        String textContent = getText().toString();
        if (StringUtils.isEmpty(textContent)) {
            Logger.info("Text is empty.");
            return;
        }
        List<String> lines = Arrays.asList(textContent.split("\n"));
        // The size carries from line to line, so it can only shrink; the result fits the widest
        // line. getTextSize is in pixels, which is why the unit below is PX.
        float animatorSize = getTextSize();
        for (String text : lines) {
            animatorSize = fitTextSize(text, animatorSize);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, animatorSize);
    }

    private Typeface getMonnarFont() {
        if (monaTypeface == null) {
            monaTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "mona-outline.ttf");
        }
        return monaTypeface;
    }

    public void setOutlineEnabled(boolean enabled) {
        outlineEnabled = enabled;
        // Passing null restores the default typeface when outline mode is off.
        setTypeface(enabled ? getMonnarFont() : null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before layout the width is 0, and fitting against it would drive the size straight to
        // the floor.
        if (getMeasuredWidth() > 0) {
            if (outlineEnabled) autoSizeText();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        Logger.debugf("AATextView#onTouchEvent return %s", result);
        if (result) {
            if (touchListener != null) {
                touchListener.onTouch(this, event);
            }
        }
        return result;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Only stores the listener and never passes it to View, so it is called solely from
        // onTouchEvent, after the superclass has consumed the event.
        this.touchListener = l;
    }
}
