/*
 * Touch handling for TextViews that finds the ResLinkSpan under the finger, marks it pressed and
 * selected while held, and forwards touch phases to TouchListenerFactory. A release that hits no
 * span is reported to the TouchListener as a click when it lands at the exact down position within
 * the tap timeout. SpanHitTester turns the event into a layout line and offset, tries that line
 * and then the line above, and searches the touched character and then its neighbours. obtain
 * hands out one shared instance, and the pressed and moved flags are static, so every widget using
 * it shares this state.
 */
package listeners;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import net.rensania.android.R;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.ArrayUtils;

import span.ResLinkSpan;
import touch.TouchListenerFactory;

public class ClickableMovement extends LinkMovementMethod {

    private ClickableMovement() {

    }

    private long downTime;
    private float downX;
    private float downY;
    private long tapTimeout;

    private static ClickableMovement instance;
    /**
     * Every call replaces the click listener and rereads tapTimeout from the integer resource, so
     * the widget that called last decides both for the shared instance.
     */
    public static ClickableMovement obtain(Context context, TouchListener listener) {
        if (instance == null) {
            instance = new ClickableMovement();
        }
        instance.setClickListener(listener);
        instance.tapTimeout = context.getResources().getInteger(R.integer.tap_waiting_time);
        return instance;
    }

    private ResLinkSpan pressedSpan;

    /**
     * Static so isSpanPressed and isMoving can be read without holding the instance.
     */
    private static boolean spanPressed = false;
    private static boolean moved = false;
    private ResLinkSpan findSpan(TextView widget, Spannable buffer,
                                 MotionEvent event) {

        ResLinkSpan link
            = SpanHitTester.resolveSpan(new SpanHitTester(widget, buffer, event));

        Logger.verbosef("span = %s", link);
        return link;
    }

    public static boolean isSpanPressed() {
        return spanPressed;
    }

    public static boolean isMoving() {
        return moved;
    }

    /**
     * Clears the press; the event goes to LinkMovementMethod only when a span was pressed, while
     * the selection and spanPressed are reset in every case.
     */
    private void cancelPress(TextView widget, Spannable buffer, MotionEvent event) {
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
            super.onTouchEvent(widget, buffer, event);
        }
        pressedSpan = null;
        Selection.removeSelection(buffer);
        spanPressed = false;
    }

    public interface TouchListener {
        void onClick(MotionEvent event);
    }
    private TouchListener clickListener;

    public void setClickListener(TouchListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        ResLinkSpan link = null;

        switch (action) {
            // A click needs no span under the finger, the same raw position as the down and at
            // most tapTimeout elapsed. Example: down at (120.0, 300.0) at time T and up at (120.0,
            // 300.0) at T+150 with tapTimeout 200 fires onClick. Any drift of the coordinates, or
            // T+250, does not.
            case MotionEvent.ACTION_UP:
                TouchListenerFactory.getInstance().onTouchUp(event, widget);
                moved = false;

                link = findSpan(widget, buffer, event);
                if (link == null) {
                    if (downX == event.getRawX()
                        && downY == event.getRawY()) {

                        if (System.currentTimeMillis() - downTime <= tapTimeout) {
                            if (clickListener != null) {
                                clickListener.onClick(event);
                            }
                        }
                    }
                }

                // Ends the gesture in TouchListenerFactory before cancelPress resets the press and
                // selection.
                TouchListenerFactory.getInstance().onTouchEnd(event);

                cancelPress(widget, buffer, event);
                break;

            // A span under the finger is marked pressed, selected from its start to its end so it
            // shows highlighted, and handed to TouchListenerFactory before onTouchDown.
            case MotionEvent.ACTION_DOWN:
                link = findSpan(widget, buffer, event);
                pressedSpan = link;

                if(pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));

                    TouchListenerFactory.setPressedSpan(pressedSpan);
                }
                TouchListenerFactory.getInstance().onTouchDown(event);

                // Raw screen coordinates and the wall-clock time are kept for the tap test at
                // ACTION_UP.
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = System.currentTimeMillis();
                spanPressed = (pressedSpan != null);
                break;

            case MotionEvent.ACTION_MOVE:

                TouchListenerFactory.getInstance().onTouchMove(event);

                link = findSpan(widget, buffer, event);
                // Sliding off the pressed span drops the press and selection and returns at once,
                // before the movement check below.
                if(pressedSpan != null) {
                    if (link != pressedSpan) {
                        pressedSpan.setPressed(false);
                        pressedSpan = null;
                        Selection.removeSelection(buffer);
                        return true;
                    }
                    if (moved) {
                        // Movement counts only beyond 10 pixels on either axis, measured in raw
                        // coordinates from the down point.
                        if (Math.abs(downX - event.getRawX()) > 10
                            || Math.abs(downY - event.getRawY()) > 10) {
                            moved = false;
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                TouchListenerFactory.getInstance().onTouchEnd(event);
                cancelPress(widget, buffer, event);
                break;
            // Every other action, for example a second finger going down, cancels the press.
            default:
                cancelPress(widget, buffer, event);
                break;
        }
        // Every event is reported as handled, whether or not a span was hit.
        return true;
    }

    private static class SpanHitTester {
        private Spannable spannable;
        private int lineIndex;
        private int touchX;
        private String plainText;
        private float textSize;
        private int lineCount;
        Layout layout;

        /**
         * Converts the view-relative touch point to layout coordinates by removing padding and
         * adding scroll offsets; e.g. x 50 with left padding 16 and scrollX 0 gives 34.
         */
        private SpanHitTester(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            this.spannable = buffer;
            this.layout = widget.getLayout();
            this.lineCount = layout.getLineCount();

            this.lineIndex = layout.getLineForVertical(y);
            this.touchX = x;

            this.plainText = widget.getText().toString();
            this.textSize = widget.getTextSize();
        }

        /**
         * Checks each offset from start to end inclusive and returns the first span found at the
         * lowest offset that has one.
         */
        private ResLinkSpan findSpanInRange(int startIndex, int endIndex) {
            for (int i = startIndex; i <= endIndex; ++i) {
                ResLinkSpan[] spans
                    = spannable.getSpans(i, i, ResLinkSpan.class);

                if (ArrayUtils.isNotEmpty(spans)) {
                    return spans[0];
                }
            }
            return null;
        }

        private ResLinkSpan findSpanAtTouch() {
            final ResLinkSpan spanOnTouchedLine = getSpanOnLine(lineIndex);

            if (spanOnTouchedLine != null) {
                return spanOnTouchedLine;
            }

            return getSpanOnLine(lineIndex - 1);
        }

        private boolean isPastLastLine(int lineIndex) {
            return this.lineCount <= lineIndex;
        }

        /**
         * Lines outside the layout give null, which covers lineIndex - 1 = -1 when the first line
         * is touched.
         */
        private ResLinkSpan getSpanOnLine(int lineIndex) {
            if (lineIndex < 0 || isPastLastLine(lineIndex)) {
                return null;
            }

            int preferredOffset
                = layout.getOffsetForHorizontal(lineIndex, touchX);

            Logger.verbosef("getSpan line:[%d] offset:[%d] X:[%d]", lineIndex, preferredOffset, touchX);

            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);

             // Touch beyond the end of the line's text: no span is hit
             if (!(preferredOffset < plainText.length() && !plainText.substring(preferredOffset, preferredOffset + 1).equals("\n"))) {
                 // Estimates the touched column by taking each character as half textSize wide;
                 // e.g. touchX 300 with textSize 40 gives 15.0, and when preferredOffset -
                 // lineStart is 10, 15.0 > 12 returns null.
                 if (touchX * 2 / textSize > preferredOffset - lineStart + 2) {
                     return null;
                 }
             }

            // An exact hit is tried first, then one character on each side, clamped to the line;
            // e.g. offset 10 with lineStart 10 and lineEnd 20 searches 10 to 11.
            ResLinkSpan preferredSpan = findSpanInRange(preferredOffset, preferredOffset);

            if (preferredSpan != null) {
                return preferredSpan;
            }

            return findSpanInRange(
                preferredOffset - 1 >= lineStart ? preferredOffset - 1 : lineStart,
                preferredOffset + 1 <= lineEnd ? preferredOffset + 1 : lineEnd
            );
        }

        static ResLinkSpan resolveSpan(SpanHitTester spanHitTester) {
            return spanHitTester.findSpanAtTouch();
        }
    }
}
