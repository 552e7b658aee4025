package ui.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rensania.android.R;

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
        View view = (convertView != null) ? convertView
                : LayoutInflater.from(context).inflate(R.layout.listitem_edit_row, parent, false);
        TextView name = view.findViewById(R.id.item_name);
        name.setText(String.valueOf(item));
        return view;
    }
}
