/*
 * Connects TextEditDialogFragment to its dialog_text_edit view. The constructor stores the
 * required edit box in the fragment and routes the submit and cancel buttons to onClickSubmit and
 * onClickCancel; unbind clears the field and both listeners, and may run only once.
 */
package net.rensania.android.controller.fragment.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class TextEditDialogFragment_ViewBinding implements Unbinder {
  private TextEditDialogFragment target;

  private View viewSubmit;

  private View viewCancel;

  @UiThread
  public TextEditDialogFragment_ViewBinding(final TextEditDialogFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws an exception naming the field if the id is missing or the view is not an
    // EditText.
    target.editText = Utils.findRequiredViewAsType(source, R.id.dialog_edit_text, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dialog_submit, "method 'onClickSubmit'");
    viewSubmit = view;
    // Debouncing keeps a quick double tap on submit from calling onClickSubmit twice before the
    // main thread has handled the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "method 'onClickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditDialogFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
