/*
 * ListView that turns touch gestures into reorder and remove events for listeners. A long press
 * records the source row, ACTION_MOVE reports each new target row, and ACTION_UP drops it while
 * ACTION_CANCEL abandons it. Without a drag, a wide mostly horizontal swipe removes the row first
 * pressed. Drag positions exclude header rows; the swipe position keeps them until it is removed.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dragsort.DragSortEvents;

/**
 * ListView whose rows can be reordered and removed: a long press picks a row up, moving the finger
 * drags it over other rows and lifting it drops it there; a wide sideways swipe removes a row.
 * The list reports these events and leaves changing the data to its listeners.
 */
public class JDragSortListView extends ListView {

    /** Asked to remove the row at which; replaces the drag listener's remove when set. */
    public interface RemoveItemListener {
        boolean removeItem(int which);
    }

    private DragSortEvents.DragListener dragSortListener;
    private RemoveItemListener removeItemListener;

    /**
     * Data positions without headers; INVALID_POSITION in dragFrom means no drag is in progress.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    /**
     * List position (headers included) under the finger at ACTION_DOWN.
     */
    private int swipePosition = INVALID_POSITION;
    private float downX;
    private float downY;

    public JDragSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public JDragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Returning true consumes the long press, so no item click follows it.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position);
                return true;
            }
        });
    }

    public void setDragSortListener(DragSortEvents.DragListener listener) {
        this.dragSortListener = listener;
    }

    public void setOverrideRemoveItemListener(RemoveItemListener listener) {
        this.removeItemListener = listener;
    }

    private void startDrag(int position) {
        // Header rows cannot be dragged.
        int headers = getHeaderViewsCount();
        if (position < headers) {
            return;
        }
        dragFrom = position - headers;
        dragTo = dragFrom;
        swipePosition = INVALID_POSITION;
        // Child views are indexed from the first visible position; the picked row is dimmed to
        // show it is lifted.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row != null) {
            row.setAlpha(0.5f);
        }
    }

    private boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Recorded on every press, so a later swipe acts on the row where the finger went
                // down.
                swipePosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {
                    dragOver(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging()) {
                    endDrag(true);
                    return true;
                }
                if (isSwipeOut(ev)) {
                    // Converted to a data position before the listener sees it.
                    removeAt(swipePosition - getHeaderViewsCount());
                    swipePosition = INVALID_POSITION;
                    // Cancels the press so no click follows the swipe.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging()) {
                    endDrag(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void dragOver(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // Rows in the data, without headers or footers.
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (position == INVALID_POSITION || count <= 0) {
            return;
        }
        // Clamped into the data; with 1 header and 3 rows, list position 5 gives data position 2.
        int to = Math.max(0, Math.min(count - 1, position - getHeaderViewsCount()));
        // Listeners hear only changes of target, not every move event.
        if (to != dragTo) {
            dragTo = to;
            if (dragSortListener != null) {
                dragSortListener.onItemDragged(dragFrom, to);
            }
        }
    }

    private void endDrag(boolean drop) {
        // Drag state is cleared before the listener runs, so a new drag can start from it.
        int from = dragFrom;
        int to = dragTo;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
        // Restores every visible child, since the dimmed row may have scrolled or been recycled.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
        // A cancelled gesture clears the drag without a drop event.
        if (drop && dragSortListener != null) {
            dragSortListener.onItemDropped(from, to);
        }
    }

    /** A swipe wider than half the list with little vertical travel. */
    private boolean isSwipeOut(MotionEvent ev) {
        if (swipePosition == INVALID_POSITION || swipePosition < getHeaderViewsCount()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // With a 1000 px wide list, dx must exceed 500 and dy stay below dx / 2, so dx 600 allows
        // at most 299 vertically.
        return dx > getWidth() / 2f && dy < dx / 2;
    }

    private void removeAt(int which) {
        // The override listener takes over removal; the drag listener then hears nothing.
        if (removeItemListener != null) {
            removeItemListener.removeItem(which);
            return;
        }
        if (dragSortListener != null) {
            dragSortListener.remove(which);
        }
    }
}
