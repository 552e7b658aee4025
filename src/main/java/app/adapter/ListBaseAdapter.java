/*
 * Base for list-backed BaseAdapter subclasses: it stores a list of T by reference and answers
 * count and item lookups from it, returning 0 or null with a logged warning instead of failing
 * when the list is null or the position falls outside it.
 */
package app.adapter;

import android.widget.BaseAdapter;

import java.util.List;

import net.rensania.android.util.Logger;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public List<T> getItems() { return items; }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        if ( items == null ) {
            Logger.warn("getItem: Entity is null.");
            return null;
        }

        if ( position < 0 || position >= items.size() ) {
            Logger.warn("Invalid Position. " +
                    "position=" + position + " " +
                    "size=" + getCount());
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
}
