/*
 * Binds the toolbar title TextView of a NextThreadActivity on top of the toolbar views bound by
 * the parent binding. unbind clears that field before the parent's own unbind, and a second unbind
 * throws because the stored activity is already null.
 */
package net.rensania.android.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class NextThreadActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private NextThreadActivity activity;

  @UiThread
  public NextThreadActivity_ViewBinding(NextThreadActivity target, View source) {
    super(target, source);

    this.activity = target;

    // Throws when R.id.toolbar_title is missing or is not a TextView.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NextThreadActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.toolbarTitle = null;

    super.unbind();
  }
}
