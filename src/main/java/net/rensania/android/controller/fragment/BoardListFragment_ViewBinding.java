/*
 * Adds BoardListFragment's swipe-refresh container to the base list bindings. The constructor
 * binds the base views first and then this one. unbind clears it before calling the base unbind,
 * so a second unbind call throws from here.
 */
package net.rensania.android.controller.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class BoardListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
    private BoardListFragment target7;

    @UiThread
    public BoardListFragment_ViewBinding(BoardListFragment target7, View view) {
        super(target7, view);
        this.target7 = target7;

        target7.swipeRefreshContainer = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_container, "field 'swipeRefreshContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        BoardListFragment target7 = this.target7;
        if (target7 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target7 = null;

        target7.swipeRefreshContainer = null;

        super.unbind();
    }
}
