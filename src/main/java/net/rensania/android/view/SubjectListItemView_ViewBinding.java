/*
 * Copies each of SubjectListItemView's nine child views from source into the matching field and
 * nulls them again in unbind. Each lookup fails when the id is absent from source, and a failure
 * midway leaves the earlier fields assigned. unbind may run only once: the cleared target
 * reference turns a second call into an IllegalStateException.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class SubjectListItemView_ViewBinding implements Unbinder {
  private SubjectListItemView target;

  @UiThread
  public SubjectListItemView_ViewBinding(SubjectListItemView target, View source) {
    this.target = target;

    // The AsType form also checks the found view against the given class; the quoted string names
    // the field in the error text.
    target.markImage = Utils.findRequiredViewAsType(source, R.id.subject_mark, "field 'markImage'", ImageView.class);
    target.subjectTitle = Utils.findRequiredViewAsType(source, R.id.thread_title_title, "field 'subjectTitle'", TextView.class);
    target.resCount = Utils.findRequiredViewAsType(source, R.id.thread_title_rescount, "field 'resCount'", TextView.class);
    target.trendRate = Utils.findRequiredViewAsType(source, R.id.thread_title_trendrate, "field 'trendRate'", TextView.class);
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.thread_title_unread, "field 'unreadCount'", TextView.class);
    target.createdAt = Utils.findRequiredViewAsType(source, R.id.thread_title_created_date, "field 'createdAt'", TextView.class);
    target.boardName = Utils.findRequiredViewAsType(source, R.id.thread_title_board_name, "field 'boardName'", TextView.class);
    // readmark and postmark are plain View fields, so no type check is done.
    target.readmark = Utils.findRequiredView(source, R.id.thread_title_readmark, "field 'readmark'");
    target.postmark = Utils.findRequiredView(source, R.id.thread_title_postmark, "field 'postmark'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the null check above catches any repeat call.
    this.target = null;

    target.markImage = null;
    target.subjectTitle = null;
    target.resCount = null;
    target.trendRate = null;
    target.unreadCount = null;
    target.createdAt = null;
    target.boardName = null;
    target.readmark = null;
    target.postmark = null;
  }
}
