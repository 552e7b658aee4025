/*
 * Groups the touch types the thread screen shares with TouchListenerFactory. These are the swipe
 * direction, the swipe and long-press callbacks the factory calls, a Delegate that watches its
 * gesture ends and forwards view touches to it, and a toggle button read by auto scroll. The outer
 * class only names them, and its private constructor stops instances.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatToggleButton;

import touch.TouchListenerFactory;

/**
 * Gesture types of the thread screen: the callbacks of TouchListenerFactory, a delegate that
 * reports the end of a scrolling gesture, and the auto-scroll toggle of the bottom toolbar.
 */
public class TouchMotion {

    private TouchMotion() {
    }

    public static class Callbacks {
        public enum Direction {
            RIGHT, LEFT
        }

        public interface Swipe {
            void onSwipe(Direction direction);
        }

        public interface LongPress {
            void onLongPress(MotionEvent event);
        }
    }

    /**
     * Listens to a touch source and calls its ScrollEnd listener when a gesture that moved ends.
     * As a view's touch listener (the thread screen's popup backdrop) it feeds that view's touches
     * to the same gesture hub.
     */
    public static class Delegate implements TouchListenerFactory.GestureObserver, View.OnTouchListener {

        public interface ScrollEnd {
            void onScrollEnd(MotionEvent event);
        }

        private ScrollEnd scrollEndListener;

        /**
         * The source keeps a single observer, so binding replaces any earlier one; a null source
         * binds nothing.
         */
        public void bindSource(TouchListenerFactory source) {
            if (source != null) {
                source.setObserver(this);
            }
        }

        public void setScrollEndListener(ScrollEnd listener) {
            this.scrollEndListener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns what the shared listener returns, which is always false, so the touched view
            // still does its own handling.
            return TouchListenerFactory.getTouchListener().onTouch(v, event);
        }

        @Override
        public void onGestureEnd(MotionEvent event, boolean moved) {
            // Gestures that stayed inside the touch slop are ignored; the event is the UP or
            // CANCEL that ended the gesture.
            if (moved && scrollEndListener != null) {
                scrollEndListener.onScrollEnd(event);
            }
        }
    }

    /**
     * Toggle button of the bottom toolbar; checked means auto scroll is on.
     */
    public static class AutoScrollToggleButton extends AppCompatToggleButton {

        public AutoScrollToggleButton(Context context) {
            super(context);
        }

        public AutoScrollToggleButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AutoScrollToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /** Auto scroll can run only while the button is enabled and on screen. */
        public boolean isAutoScrollEnabled() {
            // isShown is false when this button or any ancestor is not visible, so a hidden
            // toolbar turns auto scroll off even with the button enabled.
            return isEnabled() && isShown();
        }

        public void toggleAutoScroll() {
            // Flips the checked state that isAutoScrollOn reads.
            toggle();
        }

        public boolean isAutoScrollOn() {
            return isChecked();
        }
    }
}
