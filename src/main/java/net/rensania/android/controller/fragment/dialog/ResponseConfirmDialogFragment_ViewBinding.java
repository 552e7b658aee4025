/*
 * Attaches ResponseConfirmDialogFragment to whichever of its two layouts was inflated, so both
 * layouts must contain every id looked up here. The constructor fills the fragment's title, body,
 * button and border fields and routes the two buttons to onClickPositive and onClickNegative
 * through debouncing listeners; unbind clears the fields and the listeners and may be called only
 * once.
 */
package net.rensania.android.controller.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class ResponseConfirmDialogFragment_ViewBinding implements Unbinder {
  private ResponseConfirmDialogFragment target;

  private View viewPositive;

  private View viewNegative;

  @UiThread
  public ResponseConfirmDialogFragment_ViewBinding(final ResponseConfirmDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type raises an exception that names the field.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'textViewTitle'", TextView.class);
    target.textViewBody = Utils.findRequiredViewAsType(source, R.id.alert_body, "field 'textViewBody'", TextView.class);
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'buttonPositive' and method 'onClickPositive'");
    target.buttonPositive = Utils.castView(view, R.id.positive_button, "field 'buttonPositive'", Button.class);
    viewPositive = view;
    // A second quick tap is dropped by the debouncing listener until the main thread has processed
    // the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPositive(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.negative_button, "field 'buttonNegative' and method 'onClickNegative'");
    target.buttonNegative = Utils.castView(view, R.id.negative_button, "field 'buttonNegative'", Button.class);
    viewNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNegative(p0);
      }
    });
    // The border is held as a plain View, so no cast is needed.
    target.border = Utils.findRequiredView(source, R.id.button_border, "field 'border'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ResponseConfirmDialogFragment target = this.target;
    // A null target means the bindings were already released, so a second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewBody = null;
    target.buttonPositive = null;
    target.buttonNegative = null;
    target.border = null;

    // Removing the listeners stops the buttons from holding on to the fragment through the
    // anonymous classes.
    viewPositive.setOnClickListener(null);
    viewPositive = null;
    viewNegative.setOnClickListener(null);
    viewNegative = null;
  }
}
