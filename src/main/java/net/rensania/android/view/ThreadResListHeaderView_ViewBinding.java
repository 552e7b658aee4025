/*
 * Binds the header's two spinners and its checkbox into their fields and wires a click listener on
 * the checkbox container that calls onClickContainer. unbind clears the fields and removes that
 * listener; a second call throws because the target reference is already null.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class ThreadResListHeaderView_ViewBinding implements Unbinder {
  private ThreadResListHeaderView target;

  /**
   * Kept only so unbind can remove the click listener from it.
   */
  private View containerView;

  @UiThread
  public ThreadResListHeaderView_ViewBinding(ThreadResListHeaderView target, View source) {
    this.target = target;

    target.filterSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_thread_filter, "field 'filterSpinner'", LabelSpinner.class);
    target.displaySpinner = Utils.findRequiredViewAsType(source, R.id.spinner_thread_display, "field 'displaySpinner'", LabelSpinner.class);
    target.checkFav = Utils.findRequiredViewAsType(source, R.id.checkbox_favorite, "field 'checkFav'", CheckBox.class);
    // The description names the handler method for the error raised when the id is missing.
    View view = Utils.findRequiredView(source, R.id.checkbox_favorite_container, "method 'onClickContainer'");
    containerView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor parameter, not the field, so it would still reach the view after
        // unbind; removing the listener in unbind prevents that call.
        target.onClickContainer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadResListHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterSpinner = null;
    target.displaySpinner = null;
    target.checkFav = null;

    // The container outlives the binding as part of the view tree, so its listener must be cleared
    // here.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
