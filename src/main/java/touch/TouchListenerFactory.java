/*
 * Keeps one process-wide gesture state that several touch sources drive through onTouchDown,
 * onTouchMove, onTouchUp and onTouchEnd, in that order for each gesture. A down records the start
 * point and posts a delayed long-press check on the main looper, and moving past the slop or
 * ending the touch cancels it. Up decides between swipe and tap, and end clears the pressed link
 * and reports to the weakly held observer. The State lock is set by long press, move or swipe and
 * cleared on down, and it tells link spans to drop their click.
 */
package touch;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import net.rensania.android.view.ThreadResThumbnailView;
import net.rensania.android.view.TouchMotion;

import java.lang.ref.WeakReference;

import span.ResLinkSpan;

/**
 * Gesture hub of the thread screen. The list's touch listener and the ClickableMovement of the
 * res bodies feed the same gesture here; it reports long presses, swipes and taps to the handlers
 * the thread list registers, and tells links whether a long press ended their touch.
 */
public class TouchListenerFactory {

    /** Receives a tap that ended a gesture on the list (no move, no long press, no link). */
    public interface DragHandler {
        void onDrag(MotionEvent event);
    }

    /** Told when a gesture ends; moved is true when the finger left the touch slop. */
    public interface GestureObserver {
        void onGestureEnd(MotionEvent event, boolean moved);
    }

    /** Lock that makes link clicks ignored after a long press, swipe or scroll. */
    public static class State {
        private boolean locked;

        public synchronized void reset() {
            locked = false;
        }

        public synchronized boolean isLocked() {
            return locked;
        }

        synchronized void lock() {
            locked = true;
        }
    }

    private static TouchListenerFactory instance;

    public static synchronized TouchListenerFactory getInstance() {
        if (instance == null) {
            // Created on first use; synchronized so concurrent first calls share one instance.
            instance = new TouchListenerFactory();
        }
        return instance;
    }

    private final State state = new State();
    /**
     * Bound to the main looper, so the long-press check runs on the UI thread whichever thread
     * created the singleton.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Weak, so a thread screen that is gone is not kept alive by this singleton.
    private WeakReference<GestureObserver> observer = new WeakReference<>(null);

    private TouchMotion.Callbacks.Swipe swipeListener;
    /**
     * Identity of the screen that set swipeListener. detach clears handlers only for this host, so
     * a late detach from an old screen keeps a newer screen's handlers.
     */
    private Object swipeHost;
    private TouchMotion.Callbacks.LongPress longPressHandler;
    private DragHandler dragHandler;
    /**
     * Set through setPressedSpan and cleared at every gesture end.
     */
    private ResLinkSpan pressedSpan;

    private boolean touching = false;
    private boolean moved = false;
    private boolean longPressed = false;
    private float downX;
    private float downY;
    /**
     * Copy of the down event kept for the long-press handler; the previous copy is recycled at the
     * next down.
     */
    private MotionEvent downEvent;

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Feeds the gesture and never consumes, so the list keeps scrolling and clicking.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // A thumbnail tap skips onTouchUp, so it is reported neither as a swipe nor as
                    // a drag-handler tap.
                    if (v instanceof ThreadResThumbnailView && touching && !moved && !longPressed) {
                        // a tap on a thumbnail opens its image
                        ((ThreadResThumbnailView) v).notifyThumbTap();
                    } else {
                        onTouchUp(event, null);
                    }
                    // Runs for every UP so touching is cleared and the observer is told.
                    onTouchEnd(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel skips onTouchUp, so no swipe or tap is reported.
                    onTouchEnd(event);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again when the delay runs out: a gesture that ended or moved in the meantime
            // does nothing.
            if (!touching || moved) {
                return;
            }
            longPressed = true;
            // Locking makes the link span ignore the click that follows the release.
            state.lock();
            // A link under the finger takes the long press instead of the list handler; only one
            // of the two is called.
            if (pressedSpan != null) {
                pressedSpan.onLinkLongClick();
            } else if (longPressHandler != null && downEvent != null) {
                longPressHandler.onLongPress(downEvent);
            }
        }
    };

    private TouchListenerFactory() {
    }

    public static View.OnTouchListener getTouchListener() {
        return getInstance().touchListener;
    }

    public static View.OnTouchListener getListener() {
        return getTouchListener();
    }

    /**
     * True while a finger is down, so that automatic scrolling idles meanwhile.
     */
    public static boolean isIdle() {
        return getInstance().touching;
    }

    /** Swipes go to this listener until the same host detaches. */
    public static void attach(TouchMotion.Callbacks.Swipe listener, Object host) {
        TouchListenerFactory self = getInstance();
        self.swipeListener = listener;
        self.swipeHost = host;
    }

    public static void detach(Object host) {
        TouchListenerFactory self = getInstance();
        if (self.swipeHost == host) {
            self.swipeListener = null;
            self.swipeHost = null;
            // Long-press and drag handlers are cleared with the swipe listener, though set
            // separately, and only when the host matches.
            self.longPressHandler = null;
            self.dragHandler = null;
        }
    }

    public static void setLongPressHandler(TouchMotion.Callbacks.LongPress handler) {
        getInstance().longPressHandler = handler;
    }

    public static void setDragHandler(DragHandler handler) {
        getInstance().dragHandler = handler;
    }

    public static TouchListenerFactory getTouchSource() {
        return getInstance();
    }

    public static State getState() {
        return getInstance().state;
    }

    /** The link under the finger of the current gesture; it gets the long press. */
    public static void setPressedSpan(ResLinkSpan span) {
        getInstance().pressedSpan = span;
    }

    /** The observer told of gesture ends; the last one set replaces the earlier. */
    public void setObserver(GestureObserver observer) {
        this.observer = new WeakReference<>(observer);
    }

    public boolean isLongPressed() {
        return longPressed;
    }

    public void onTouchDown(MotionEvent event) {
        touching = true;
        moved = false;
        longPressed = false;
        // Each gesture starts unlocked, so link clicks work again.
        state.reset();
        // Raw screen coordinates keep the measured distance independent of the touched view
        // scrolling.
        downX = event.getRawX();
        downY = event.getRawY();
        if (downEvent != null) {
            downEvent.recycle();
        }
        // obtain makes an owned copy that outlives the callback; the old copy is recycled first to
        // return it to the pool.
        downEvent = MotionEvent.obtain(event);
        // Removing first keeps a repeated down from leaving an earlier check pending.
        handler.removeCallbacks(longPressRunnable);
        handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    public void onTouchMove(MotionEvent event) {
        // Once moved, further moves change nothing until the next down.
        if (!touching || moved) {
            return;
        }
        float slop = touchSlop();
        // Example: at density 2 the slop is 16 px, so a drift of 10 px in x and 17 px in y marks
        // the gesture moved.
        if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
            moved = true;
            state.lock();
            handler.removeCallbacks(longPressRunnable);
        }
    }

    /**
     * A wide horizontal move is a swipe; a touch that neither moved nor long-pressed and hit no
     * link is a tap for the drag handler.
     */
    public void onTouchUp(MotionEvent event, TextView widget) {
        handler.removeCallbacks(longPressRunnable);
        // After a long press the release is neither a swipe nor a tap.
        if (!touching || longPressed) {
            return;
        }
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        // Needs a horizontal distance above 80dp with dy under half of dx. At density 2, dx 200
        // with dy 90 is a swipe (180 < 200), but dy 110 is not (220 > 200).
        if (Math.abs(dx) > swipeThreshold() && Math.abs(dy) * 2 < Math.abs(dx)) {
            state.lock();
            if (swipeListener != null) {
                swipeListener.onSwipe(dx > 0
                    ? TouchMotion.Callbacks.Direction.RIGHT : TouchMotion.Callbacks.Direction.LEFT);
            }
            return;
        }
        // A pressed link or a text selection in the widget means the tap belongs to the text, so
        // the drag handler is skipped.
        boolean onLink = pressedSpan != null || (widget != null && widget.hasSelection());
        if (!moved && !onLink && dragHandler != null) {
            dragHandler.onDrag(event);
        }
    }

    public void onTouchEnd(MotionEvent event) {
        handler.removeCallbacks(longPressRunnable);
        boolean wasMoved = moved;
        // Only touching is cleared here; moved and longPressed stay until the next down, so
        // isLongPressed still answers for the gesture just ended.
        touching = false;
        pressedSpan = null;
        GestureObserver current = observer.get();
        if (current != null) {
            current.onGestureEnd(event, wasMoved);
        }
    }

    private static float touchSlop() {
        // Computed from the system display density on each call: 8dp here and 80dp below.
        return Resources.getSystem().getDisplayMetrics().density * 8;
    }

    private static float swipeThreshold() {
        return Resources.getSystem().getDisplayMetrics().density * 80;
    }
}
