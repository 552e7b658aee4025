/*
 * Assigns the activity's toolbar, pager and tabs fields from views found by id in the given root,
 * failing if any is missing or of the wrong type. unbind clears all three again.
 */
package net.rensania.android.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;
import net.rensania.android.view.SlidingTabLayout;

public class AbornEditActivity_ViewBinding implements Unbinder {
    private AbornEditActivity target;

    @UiThread
    public AbornEditActivity_ViewBinding(AbornEditActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AbornEditActivity target = this.target;
        // unbind works once; target is nulled on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.pager = null;
        target.tabs = null;
    }
}
