/*
 * Binds ThreadResAbornListItemView's five child views from source into its fields and nulls them
 * in unbind. Lookups run in order and stop at the first missing id, leaving the earlier fields
 * assigned. The target reference doubles as the bound flag, so unbind may only run once.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class ThreadResAbornListItemView_ViewBinding implements Unbinder {
  private ThreadResAbornListItemView target;

  @UiThread
  public ThreadResAbornListItemView_ViewBinding(ThreadResAbornListItemView target, View source) {
    this.target = target;

    // AsType lookups also fail when the view found is not a TextView.
    target.textViewNo = Utils.findRequiredViewAsType(source, R.id.thread_res_no, "field 'textViewNo'", TextView.class);
    target.textViewBody = Utils.findRequiredViewAsType(source, R.id.thread_res_body, "field 'textViewBody'", TextView.class);
    // The three marker views are kept as plain View, so any view type is accepted.
    target.viewBookmark = Utils.findRequiredView(source, R.id.thread_res_bookmark, "field 'viewBookmark'");
    target.viewReadmark = Utils.findRequiredView(source, R.id.thread_res_readmark, "field 'viewReadmark'");
    target.viewIndent = Utils.findRequiredView(source, R.id.thread_res_indent, "field 'viewIndent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadResAbornListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeat unbind is caught by the check above.
    this.target = null;

    target.textViewNo = null;
    target.textViewBody = null;
    target.viewBookmark = null;
    target.viewReadmark = null;
    target.viewIndent = null;
  }
}
