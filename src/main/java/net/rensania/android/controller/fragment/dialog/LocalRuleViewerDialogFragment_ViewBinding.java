/*
 * Binds LocalRuleViewerDialogFragment's title text, button and WebView to the inflated layout and
 * routes button clicks, with debouncing, to onClickButton. unbind clears these fields and the
 * click listener, and throws if called a second time.
 */
package net.rensania.android.controller.fragment.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class LocalRuleViewerDialogFragment_ViewBinding implements Unbinder {
  private LocalRuleViewerDialogFragment target;

  private View buttonView;

  @UiThread
  public LocalRuleViewerDialogFragment_ViewBinding(LocalRuleViewerDialogFragment target,
      View source) {
    this.target = target;

    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textViewTitle'", TextView.class);
    View view;
    // The button id serves as both a field and a click target, so one lookup fills the field and
    // attaches the listener.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onClickButton'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton(p0);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalRuleViewerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.button = null;
    target.webView = null;

    // Removing the listener stops later clicks from reaching the unbound fragment.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
