/*
 * Inflates or reuses an EditListItemView and shows String.valueOf of the item, so any T with a
 * meaningful toString fits.
 */
package ui.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.rensania.android.R;
import net.rensania.android.view.EditListItemView;

/**
 * Row of the plain edit lists (words and the like): the item's text.
 */
public class EditItemViewFactory<T> implements ViewFactory<T> {
    private final Context context;

    public EditItemViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View getView(T item, View convertView, ViewGroup parent) {
        // Any non-null convertView is cast and reused, so the adapter must hand back only rows
        // this factory made.
        EditListItemView view = (convertView != null) ? (EditListItemView) convertView
                : (EditListItemView) LayoutInflater.from(context).inflate(R.layout.listitem_edit_row, parent, false);
        // String.valueOf shows a null item as the text "null" instead of throwing.
        view.setItemName(String.valueOf(item));
        return view;
    }
}
