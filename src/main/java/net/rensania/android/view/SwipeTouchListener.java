/*
 * Turns a press and release on a view into left or right swipe callbacks: ACTION_DOWN stores the
 * start point and ACTION_UP compares the end point with it, using a threshold that defaults to 100
 * in the event's pixel coordinates.
 */
package net.rensania.android.view;

import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener{
    private final float threshold;
    private float startX;
    private float startY;
    private final SwipeCallback callback;

    public SwipeTouchListener(SwipeCallback callback) {
        this(callback, 100);
    }

    public SwipeTouchListener(SwipeCallback callback, float threshold) {
        this.callback = callback;
        this.threshold = threshold;
    }

    private void recordStart(MotionEvent event) {
        startX = event.getX();
        startY = event.getY();
    }

    private boolean detectSwipe(MotionEvent event) {
        float endX = event.getX();
        float endY = event.getY();
        // Vertical travel beyond the threshold cancels the swipe; otherwise horizontal travel must
        // strictly exceed it. With threshold 100, start (200,300) and end (50,320) is a left
        // swipe, while end (50,450) is rejected.
        if (endY + threshold < startY || startY < endY - threshold) {
            return false;
        } else if (endX + threshold < startX) {
            this.callback.onSwipeLeft();
        } else if (startX < endX - threshold) {
            this.callback.onSwipeRight();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordStart(event);
                return false;
            case MotionEvent.ACTION_UP:
                return detectSwipe(event);
            default:
                return false;
        }
    }

    public interface SwipeCallback {
        void onSwipeRight();

        void onSwipeLeft();
    }
}
