/*
 * Looks up the main frame and pager views by ID when TabBoardFragment is bound, and fails if
 * either one is missing. unbind sets both fields to null, and a second unbind throws
 * IllegalStateException because target has already been cleared.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class TabBoardFragment_ViewBinding implements Unbinder {
  private TabBoardFragment target;

  @UiThread
  public TabBoardFragment_ViewBinding(TabBoardFragment target, View source) {
    this.target = target;

    target.mainRootFrame = Utils.findRequiredViewAsType(source, R.id.main_frame, "field 'mainRootFrame'", ViewGroup.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRootFrame = null;
    target.pager = null;
  }
}
