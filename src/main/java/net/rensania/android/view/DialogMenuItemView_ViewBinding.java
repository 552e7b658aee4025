/*
 * Connects DialogMenuItemView's label field to the sub_menu_item_label TextView and nulls it again
 * on unbind.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class DialogMenuItemView_ViewBinding implements Unbinder {
  private DialogMenuItemView target;

  @UiThread
  public DialogMenuItemView_ViewBinding(DialogMenuItemView target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.sub_menu_item_label, "field 'label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMenuItemView target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
