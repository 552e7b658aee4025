/*
 * Copies the four child views of an AbornListItemView, found by id in the source view, into its
 * fields, and unbind sets them back to null. ButterKnife's required lookups throw if an id is
 * absent or the view has the wrong type, so the layout must contain all four.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class AbornListItemView_ViewBinding implements Unbinder {
  private AbornListItemView target;

  @UiThread
  public AbornListItemView_ViewBinding(AbornListItemView target, View source) {
    this.target = target;

    target.textViewAbornValue = Utils.findRequiredViewAsType(source, R.id.aborn_value, "field 'textViewAbornValue'", TextView.class);
    target.textViewAbornBoard = Utils.findRequiredViewAsType(source, R.id.aborn_board, "field 'textViewAbornBoard'", TextView.class);
    // Kept as a plain View with no cast, because the item view only changes its visibility.
    target.viewAbornHighlight = Utils.findRequiredView(source, R.id.aborn_highlight, "field 'viewAbornHighlight'");
    target.viewAbornRegexp = Utils.findRequiredView(source, R.id.aborn_regexp, "field 'viewAbornRegexp'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbornListItemView target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared, so
    // this binding cannot be used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewAbornValue = null;
    target.textViewAbornBoard = null;
    target.viewAbornHighlight = null;
    target.viewAbornRegexp = null;
  }
}
