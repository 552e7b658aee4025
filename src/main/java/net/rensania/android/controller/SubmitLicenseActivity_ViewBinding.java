/*
 * Looks up the license screen's toolbar, web view and close button, and wires the close button's
 * clicks to onClickClose. Unbind reverses all of it, detaching the click listener so the activity
 * is no longer referenced.
 */
package net.rensania.android.controller;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class SubmitLicenseActivity_ViewBinding implements Unbinder {
  private SubmitLicenseActivity target;

  /**
   * Kept only so unbind can remove the listener it was given.
   */
  private View closeView;

  @UiThread
  public SubmitLicenseActivity_ViewBinding(final SubmitLicenseActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
    closeView = view;
    // The debouncing listener keeps rapid repeated taps from each calling onClickClose.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitLicenseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
