/*
 * Binds the toolbar title view of SubjectActivity on top of the base toolbar bindings, and on
 * unbind clears that field before the base class clears its own.
 */
package net.rensania.android.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class SubjectActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private SubjectActivity target;

  @UiThread
  public SubjectActivity_ViewBinding(SubjectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleToolbar'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectActivity target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToolbar = null;

    super.unbind();
  }
}
