/*
 * Touch listener that claims a gesture on down only when the callback allows a long press. On up
 * or cancel it calls onLongPress if the callback still allows it and at least 200 ms have passed
 * since the down, so permission withdrawn during the hold suppresses the call. While a press is
 * claimed, moves are consumed; otherwise moves add their drag distance to totalDx and totalDy and
 * are passed on. setCallback must come before the first touch, since down and up call the callback
 * directly.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

public class LongPressTouchListener implements View.OnTouchListener {

    private boolean pressed = false;
    private boolean scrolled = false;

    private long pressTime;
    private float startX = -1f;
    private float startY = -1f;

    private float totalDx = 0f;
    private float totalDy = 0f;

    private PressCallback callback;

    public boolean isPressed() {
        return this.pressed;
    }

    public boolean isScrolled() {
        return this.scrolled;
    }

    public void setCallback(PressCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.startX = event.getX();
                this.startY = event.getY();

                this.totalDx = 0f;
                this.totalDy = 0f;

                // pressed keeps the callback's answer at down; a refusal returns false, and later
                // up or cancel events also return false until a down is claimed.
                this.pressed = callback.canLongPress();
                if (!this.pressed) {
                    return false;
                }
                this.scrolled = false;
                this.pressTime = System.currentTimeMillis();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled exactly like up, so a cancelled gesture held for 200 ms still
            // fires onLongPress.
            case MotionEvent.ACTION_UP: {
                if (!this.pressed) {
                    return false;
                }

                // Fires only if the finger is held at least 200 ms after the down. A shorter tap is
                // dropped.
                if (callback.canLongPress() && System.currentTimeMillis() - pressTime >= 200) {
                    callback.onLongPress();
                }
                // Both flags reset whether or not the callback fired, ready for the next down.
                this.pressed = false;
                this.scrolled = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.pressed) {
                    return true;
                }
                // Start coordinates begin at -1, so deltas build up only after a down stored real
                // ones. Example: start (10, 10) and a move to (13, 14) add 3 and 4, and the start
                // becomes (13, 14).
                if (this.startX >= 0 && this.startY >= 0) {
                    this.totalDx += (event.getX() - this.startX);
                    this.totalDy += (event.getY() - this.startY);
                    this.startX = event.getX();
                    this.startY = event.getY();
                }
                return false;
            }
        }
        return false;
    }

    public interface PressCallback {
        void onLongPress();

        boolean canLongPress();
    }
}
