/*
 * Holds a caller-supplied List and hands the creation of each row's view to a ViewFactory, so any
 * item type can be shown. setItems gives the list and setBinder gives the factory, and both must
 * be set before the list view asks for rows. The add, insert, remove and get operations act
 * directly on that list. Their bounds are checked against getCount, which treats a missing list as
 * empty.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import ui.factory.ViewFactory;
import net.rensania.android.util.Logger;

/**
 * 柔軟に組み込み可能な、基礎となる ListAdapter
 */
public class BindingListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected ViewFactory<T> binder;

    // ========================================
    // operations
    // ========================================
    public void insertItem(int position, T item) {
        // A position equal to getCount is allowed and appends to the end; any position outside
        // 0..size is logged and dropped.
        if (position < 0 || position > getCount()) {
            Logger.warn("Invalid Position. position=" + position + " size=" + getCount());
        } else {
            items.add(position, item);
        }
    }

    public void addItem(T item) {
        // Unlike getCount, addItem and clearItems dereference items directly, so setItems must
        // come first.
        items.add(item);
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isItemsNull() {
        return (items == null);
    }

    public T removeItem(int position) {
        if (position < 0 || position >= getCount()) {
            Logger.warn("Invalid Position. position=" + position + " size=" + getCount());
            return null;
        } else {
            return items.remove(position);
        }
    }

    public void clearItems() {
        items.clear();
    }

    public void setBinder(ViewFactory<T> binder) {
        this.binder = binder;
    }

    /**
     * getCount
     *
     * @return COUNT
     */
    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public T getItem(final int position) {
        if (items == null) {
            Logger.warn("getItem: Entity is null.");
            return null;
        } else if (position < 0 || position >= getCount()) {
            Logger.warn("Invalid Position. position=" + position + " size=" + getCount());
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (binder == null) {
            throw new IllegalStateException("Binder is not set!");
        }
        final T entity = getItem(position);
        // Out-of-range positions and a null list reach this point as null from getItem, and they
        // give no view.
        if (entity == null) {
            Logger.error("Entity is invalid. " + position);
            return null;
        }
        return binder.getView(entity, convertView, parent);
    }

    // ========================================
    // TOOLS
    // ========================================
    public void setItems(List<T> items) {
        // Keeps the caller's list object itself, so later changes to it from either side show up
        // here; notifyDataSetChanged is still needed to redraw.
        this.items = items;
    }
}
