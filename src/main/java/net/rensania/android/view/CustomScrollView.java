/*
 * A RelativeLayout that turns vertical drags over itself into a 0 to 1 progress value for a
 * listener, showing a highlight background during the drag. All of this works only after
 * setFastScrollEnabled(true). A press then shows the background and sets scrolling, moves report
 * progress only while that holds, and any other action hides the background again.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import net.rensania.android.R;
import net.rensania.android.util.Logger;

public class CustomScrollView extends RelativeLayout {

    private boolean scrolling;
    private OnScrollDragListener scrollDragListener;
    private boolean fastScrollEnabled = false;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouchListener();
    }

    private void showDragBackground() {
        if(!fastScrollEnabled) return;
        scrolling = true;
        setBackgroundResource(R.color.custom_scroll_view_bg);
    }

    private void hideDragBackground() {
        if(!fastScrollEnabled) return;
        scrolling = false;
        setBackgroundResource(R.color.custom_scroll_view_default_bg);
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returns true for every action, consuming the touch so this view receives the
                // rest of the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showDragBackground();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isDragBackgroundShown())
                            break;
                        if (scrollDragListener != null) {
                            float y = event.getY();
                            Logger.verbose(String.valueOf(y));
                            int top = CustomScrollView.this.getTop();
                            int bottom = CustomScrollView.this.getBottom();
                            // getY is relative to the view, so adding getTop gives parent
                            // coordinates comparable with top and bottom. The net result is y
                            // divided by the view height.
                            int touchY = (int) y + top;
                            // Clamps the touch to [top, bottom]. Example: top 100, bottom 500, touchY
                            // 300 → progress 0.5. A zero-height view divides by zero.
                            int topLimited = (touchY < top) ? top : touchY;
                            int bottomLimited = (topLimited > bottom) ? bottom : topLimited;
                            double progress = (double) (bottomLimited - top)/(bottom - top);

                            scrollDragListener.onProgressChanged(progress);
                        }
                        break;
                    default:
                        hideDragBackground();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Both flags are checked because hideDragBackground does nothing once fast scroll is disabled,
     * which can leave scrolling set.
     */
    private boolean isDragBackgroundShown() {
        return scrolling && fastScrollEnabled;
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }

    public interface OnScrollDragListener {
        /**
         * progress: 0.0 - 1.0
         * @param progress
         */
        public void onProgressChanged(double progress);
    }

    public void setScrollDragListener(OnScrollDragListener listener) {
        scrollDragListener = listener;
    }

}
