/*
 * Non-instantiable holder whose only member is the nested DragListener interface.
 */
package dragsort;

/**
 * Events of a drag-sortable list (JDragSortListView): an item being dragged over a new position,
 * dropped, or removed.
 */
public final class DragSortEvents {

    private DragSortEvents() {
    }

    /**
     * Positions arrive as plain ints; nothing in this type bounds them to the list size.
     */
    public interface DragListener {
        /** The dragged item, taken from position from, is now over position to. */
        void onItemDragged(int from, int to);

        /** The item taken from position from was dropped at position to. */
        void onItemDropped(int from, int to);

        /** The item at position which was flung out of the list. */
        void remove(int which);
    }
}
