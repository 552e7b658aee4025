/*
 * Wires the list and empty-text views into an AbsListContentsFragment. The constructor looks up
 * contents_list and empty in the root view and fails if either is missing or has the wrong type.
 * unbind clears both fields again.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class AbsListContentsFragment_ViewBinding implements Unbinder {
    private AbsListContentsFragment target11;

    @UiThread
    public AbsListContentsFragment_ViewBinding(AbsListContentsFragment target11, View view) {
        this.target11 = target11;

        target11.listView = Utils.findRequiredViewAsType(view, R.id.contents_list, "field 'listView'", ListView.class);
        target11.emptyView = Utils.findRequiredViewAsType(view, R.id.empty, "field 'emptyView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AbsListContentsFragment target11 = this.target11;
        // Because target11 is set to null just below, a second unbind call fails here instead of
        // clearing the fields twice.
        if (target11 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target11 = null;

        target11.listView = null;
        target11.emptyView = null;
    }
}
