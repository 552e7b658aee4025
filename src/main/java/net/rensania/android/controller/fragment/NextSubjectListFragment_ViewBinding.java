/*
 * Adds this fragment's own bindings on top of those the base list binding sets up. It assigns the
 * swipe container and sends clicks and long clicks on the contents list to the fragment's
 * handlers, passing only the row position. unbind clears its own field and listeners, then lets
 * the base class clear the rest. Like the base binding, it may be unbound only once.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class NextSubjectListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
    private NextSubjectListFragment target;
    private View contentsListView;

    @UiThread
    public NextSubjectListFragment_ViewBinding(final NextSubjectListFragment target,
                                               View source) {
        // The base binding runs first, so the shared list and empty view are already set when the
        // fragment's own fields are assigned.
        super(target, source);

        this.target = target;

        target.swipeRefreshContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_container, "field 'swipeRefreshContainer'", SwipeRefreshLayout.class);
        // The view is required, and the quoted handler names appear only in the exception message
        // when it is missing.
        contentsListView = Utils.findRequiredView(source, R.id.contents_list, "method 'onItemClicked' and method 'onItemLongClick'");
        ((AdapterView<?>) contentsListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position is forwarded; the row view and row id are ignored.
                target.onItemClicked(p2);
            }
        });
        ((AdapterView<?>) contentsListView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // The fragment's return value tells the AdapterView whether the long click was
                // consumed.
                return target.onItemLongClick(p2);
            }
        });
    }

    @Override
    public void unbind() {
        NextSubjectListFragment target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshContainer = null;

        ((AdapterView<?>) contentsListView).setOnItemClickListener(null);
        ((AdapterView<?>) contentsListView).setOnItemLongClickListener(null);
        contentsListView = null;

        // The base class clears its own fields last, after this subclass's listeners are removed.
        super.unbind();
    }
}
