/*
 * Binds ThreadEditListItemView's single title field from source and clears it on unbind; a second
 * unbind throws because the target reference is already null.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class ThreadEditListItemView_ViewBinding implements Unbinder {
  private ThreadEditListItemView target;

  @UiThread
  public ThreadEditListItemView_ViewBinding(ThreadEditListItemView target, View source) {
    this.target = target;

    // Fails when source lacks the id or the view found is not a TextView.
    target.subjectTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'subjectTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadEditListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the field is cleared, so a repeat call hits the check above.
    this.target = null;

    target.subjectTitle = null;
  }
}
