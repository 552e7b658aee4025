/*
 * Looks up the main screen's root layout, content container and bottom navigation bar in the given
 * view tree and stores them on a MainActivity, after the parent binding has bound the toolbar
 * views; unbind clears these three fields, then lets the parent clear its own.
 */
package net.rensania.android.controller;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.rensania.android.R;
import net.rensania.android.view.MeasureLinearLayout;

public class MainActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private MainActivity activity;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.activity = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", MeasureLinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.navi = Utils.findRequiredViewAsType(source, R.id.bottom_navi, "field 'navi'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.activity;
    // The first unbind nulls activity, so calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.rootView = null;
    target.container = null;
    target.navi = null;

    super.unbind();
  }
}
