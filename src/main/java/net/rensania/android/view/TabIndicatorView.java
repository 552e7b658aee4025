/*
 * Draws the selection underline and a full-width bottom border beneath the child tab views. The
 * tab layout feeds scroll progress through setScrollPosition, and onDraw slides the underline and
 * blends its colour between the selected tab and the next one; colours come from a custom
 * TabColorizer when one is set, otherwise from the internal ColorCycle.
 */
package net.rensania.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 現在地と移動の擬似アニメーションを行う。
 * 
 *
 */
class TabIndicatorView extends LinearLayout {

    private final int bottomOffset;

    private final Paint bottomBorderPaint;
    private final Paint selectedIndicatorPaint;

    private final int defaultBottomBorderColor;
    
    private final ColorCycle defaultColorizer;

    private int selectedPosition;
    private float positionOffset;
    
    private SlidingTabLayout.TabColorizer tabColorizer;
    private final int selectedIndicatorThickness;

    /**  アクティブタブのレイアウト内に入っているインジケータ的な細長いViewを更新する。 */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     *  インジケーターの色指定。カスタマイズ用。
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }
    /**
     * インジケーターの色指定。インジケーターはTabカウントより少なくなる場合はループする。
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultColorizer.setColors(colors);;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // A custom colorizer wins; setSelectedIndicatorColors clears it so the default cycle
        // applies again.
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index whenever children exist, or getChildAt
            // returns null.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);
            // Interpolation applies only mid-scroll and when a next tab exists; the last tab draws
            // at its own bounds.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by positionOffset; at 0.25 a red channel of 255
                    // against 0 gives 63.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear move toward the next tab: current left 0, next left 200 and offset 0.25
                // give 50.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }
            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }

        canvas.drawRect(0, height - bottomOffset, getWidth(), height, bottomBorderPaint);
    }

    /**  2色をratioの割合で混ぜ合わせる（alphaは含まない）。 */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each RGB channel is truncated to int, and the result is always opaque because Color.rgb
        // sets full alpha.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
    
    /**  コンストラクタ */
    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default; without this neither the underline nor the border
        // would be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int foregroundHoloColor = outValue.data;
        

        // The border keeps the theme foreground's RGB but gets a fixed low alpha.
        defaultBottomBorderColor = withAlpha(foregroundHoloColor, (byte) 38);
        
        // TabIndicatorViewの色のカスタマイズ
        defaultColorizer = new ColorCycle();
        defaultColorizer.setColors(0xFF33B5E5);

        bottomOffset = (int) (0 * density);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        // Thickness scales with density: 3 dp is 6 px at density 2.0.
        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();
    }
    TabIndicatorView(Context context) {
        this(context, null);
    }

    private static int withAlpha(int rgb, byte alpha) {
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /** インジケーターの色を管理する。インジケーターがタブ数や位置より少ない場合、循環させる */
    private static class ColorCycle implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        /**
         *  個別にインジケーターの色を出す。インジケーターがタブ数や位置より少ない場合、循環させる。
         */
        @Override
        public final int getIndicatorColor(int position) {
            // Positions wrap around the palette: with three colours, position 4 uses colors[1]. An
            // empty palette makes the modulo divide by zero, so at least one colour is required.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }

    }
}
