/*
 * Binds EditDictionaryListFragment's list and empty views and routes list item clicks to its
 * onItemClick. The constructor finds listview, casts it to JDragSortListView, keeps it in
 * listItemView and sets a click listener that passes on the row position. unbind clears the fields
 * and removes that listener.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;
import net.rensania.android.view.JDragSortListView;

public class EditDictionaryListFragment_ViewBinding implements Unbinder {
    private EditDictionaryListFragment target;
    private View listItemView;

    @UiThread
    public EditDictionaryListFragment_ViewBinding(final EditDictionaryListFragment target, View view) {
        this.target = target;

        View view2 = Utils.findRequiredView(view, R.id.listview, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view2, R.id.listview, "field 'listView'", JDragSortListView.class);
        // Kept in its own field so unbind can still reach the list to remove the listener after
        // the target's field is cleared.
        listItemView = view2;
        ((AdapterView<?>) view2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the position is forwarded; for example, a tap on the third row calls
                // onItemClick(2).
                target.onItemClick(position);
            }
        });
        target.emptyView = Utils.findRequiredViewAsType(view, R.id.empty, "field 'emptyView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditDictionaryListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.listView = null;
        target.emptyView = null;

        ((AdapterView<?>) listItemView).setOnItemClickListener(null);
        listItemView = null;
    }
}
