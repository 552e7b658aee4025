/*
 * Binds the pager and tabs fields of a TabHistoryFragment to views found by id under the given
 * root view, and clears them again on unbind.
 */
package net.rensania.android.controller.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;
import net.rensania.android.view.SlidingTabLayout;

public class TabHistoryFragment_ViewBinding implements Unbinder {
  private TabHistoryFragment target;

  @UiThread
  public TabHistoryFragment_ViewBinding(TabHistoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabHistoryFragment target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
  }
}
