/*
 * Connects EditListItemView's textItemName field to the item_name TextView and nulls it again on
 * unbind.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class EditListItemView_ViewBinding implements Unbinder {
  private EditListItemView target;

  @UiThread
  public EditListItemView_ViewBinding(EditListItemView target, View source) {
    this.target = target;

    target.textItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'textItemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditListItemView target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textItemName = null;
  }
}
