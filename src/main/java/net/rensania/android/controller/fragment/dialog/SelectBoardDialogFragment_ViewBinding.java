/*
 * Connects SelectBoardDialogFragment to the dialog_select_board view tree. The constructor looks
 * up the query box and the list, stores them in the fragment's fields, and sends cancel clicks to
 * onClickCancel; unbind reverses all of this once.
 */
package net.rensania.android.controller.fragment.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class SelectBoardDialogFragment_ViewBinding implements Unbinder {
  private SelectBoardDialogFragment target;

  private View viewCancel;

  @UiThread
  public SelectBoardDialogFragment_ViewBinding(final SelectBoardDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Both lookups are required; a missing id or a view of the wrong type throws an exception
    // whose message names the field.
    target.editQueryView = Utils.findRequiredViewAsType(source, R.id.edit_query, "field 'editQueryView'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The cancel button has no field on the fragment, so its view is kept here only so that unbind
    // can remove the listener.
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
    SelectBoardDialogFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editQueryView = null;
    target.recyclerView = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
