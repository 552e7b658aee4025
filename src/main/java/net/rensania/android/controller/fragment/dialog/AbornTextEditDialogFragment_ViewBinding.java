/*
 * Wires AbornTextEditDialogFragment's seven view fields to their views in the inflated layout, and
 * routes submit and cancel clicks to onClickSubmit and onClickCancel. unbind reverses all of this
 * and may run only once per binding.
 */
package net.rensania.android.controller.fragment.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class AbornTextEditDialogFragment_ViewBinding implements Unbinder {
  private AbornTextEditDialogFragment target;

  private View submitButton;
  private View cancelButton;

  @UiThread
  public AbornTextEditDialogFragment_ViewBinding(AbornTextEditDialogFragment target, View source) {
    this.target = target;

    // The lookup fails with an exception if the id is missing or the view has another type; the
    // quoted name is used in that message.
    target.textValue = Utils.findRequiredViewAsType(source, R.id.dialog_edit_text, "field 'textValue'", EditText.class);
    target.checkboxRegexp = Utils.findRequiredViewAsType(source, R.id.dialog_checkbox_regexp, "field 'checkboxRegexp'", CheckBox.class);
    target.checkboxChain = Utils.findRequiredViewAsType(source, R.id.dialog_checkbox_chain, "field 'checkboxChain'", CheckBox.class);
    target.checkboxHighlight = Utils.findRequiredViewAsType(source, R.id.dialog_checkbox_highlight, "field 'checkboxHighlight'", CheckBox.class);
    target.radioAllBoard = Utils.findRequiredViewAsType(source, R.id.dialog_radio_all, "field 'radioAllBoard'", RadioButton.class);
    target.radioCurrentBoard = Utils.findRequiredViewAsType(source, R.id.dialog_radio_current, "field 'radioCurrentBoard'", RadioButton.class);
    target.radioSelectBoard = Utils.findRequiredViewAsType(source, R.id.dialog_radio_select, "field 'radioSelectBoard'", RadioButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_submit, "method 'onClickSubmit'");
    submitButton = view;
    // A debouncing listener ignores a second click that arrives before the first has been handled,
    // so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "method 'onClickCancel'");
    cancelButton = view;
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
    // target is cleared first, so a second unbind call hits the null check and throws instead of
    // clearing again.
    AbornTextEditDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textValue = null;
    target.checkboxRegexp = null;
    target.checkboxChain = null;
    target.checkboxHighlight = null;
    target.radioAllBoard = null;
    target.radioCurrentBoard = null;
    target.radioSelectBoard = null;

    // Removing the listeners stops later clicks from calling into the fragment, which the
    // anonymous listeners still reference.
    submitButton.setOnClickListener(null);
    submitButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
