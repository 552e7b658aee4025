/*
 * Binds the left and right cell TextViews and the child GridView of a BoardGridListItemView by id
 * from the source view, and unbind sets all three back to null. Each lookup throws if its id is
 * absent or the view has the wrong type, so the row layout must contain all three.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class BoardGridListItemView_ViewBinding implements Unbinder {
  private BoardGridListItemView target;

  @UiThread
  public BoardGridListItemView_ViewBinding(BoardGridListItemView target, View source) {
    this.target = target;

    target.leftTextView = Utils.findRequiredViewAsType(source, R.id.base_2grid_leftitem, "field 'leftTextView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.base_2grid_rightitem, "field 'rightTextView'", TextView.class);
    target.childGridView = Utils.findRequiredViewAsType(source, R.id.child_grid, "field 'childGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoardGridListItemView target = this.target;
    // A second unbind throws. The target is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTextView = null;
    target.rightTextView = null;
    target.childGridView = null;
  }
}
