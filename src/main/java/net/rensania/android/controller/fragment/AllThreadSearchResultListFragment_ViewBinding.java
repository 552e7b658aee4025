/*
 * Adds the swipe-refresh container to the base list bindings. The constructor lets the base class
 * bind the list and empty views first, then finds swipe_refresh_container. unbind clears that
 * field before handing off to the base unbind.
 */
package net.rensania.android.controller.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class AllThreadSearchResultListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
    private AllThreadSearchResultListFragment target6;

    @UiThread
    public AllThreadSearchResultListFragment_ViewBinding(AllThreadSearchResultListFragment target6, View view) {
        super(target6, view);
        this.target6 = target6;

        target6.swipeRefreshContainer = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_container, "field 'swipeRefreshContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        AllThreadSearchResultListFragment target6 = this.target6;
        // Guards against a second unbind, the same way the base class does.
        if (target6 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target6 = null;

        target6.swipeRefreshContainer = null;

        super.unbind();
    }
}
