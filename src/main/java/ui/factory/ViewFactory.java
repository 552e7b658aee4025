/*
 * Contract for binding one item to a row view, rebinding convertView when it fits.
 */
package ui.factory;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row binder of BindingListAdapter: makes (or reuses) the row view for one item.
 */
public interface ViewFactory<T> {
    View getView(T item, View convertView, ViewGroup parent);
}
