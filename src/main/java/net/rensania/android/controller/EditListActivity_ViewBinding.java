/*
 * Binds EditListActivity's toolbar and container fields to their layout views, failing if either
 * id is missing or has the wrong type. unbind nulls both fields and throws if the bindings were
 * already cleared.
 */
package net.rensania.android.controller;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class EditListActivity_ViewBinding implements Unbinder {
  private EditListActivity target;

  @UiThread
  public EditListActivity_ViewBinding(EditListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.toolbar = null;
    target.container = null;
  }
}
