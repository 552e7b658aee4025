/*
 * Binds the nineteen child views of a full post row into ThreadResListItemView's fields and nulls
 * every one of them in unbind. They fall into groups: the header texts (number, name, id, date),
 * the body, the bookmark and readmark marks, the GIF container and image, the thumbnail strip and
 * the indent spacer. There are also a positive and a negative reaction group, each with its
 * container, off and on images and a count. Lookups run in order and stop at the first missing id
 * or wrong type, leaving the fields before it assigned. The target reference marks the binding
 * live, so unbind may be called only once.
 */
package net.rensania.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class ThreadResListItemView_ViewBinding implements Unbinder {
  private ThreadResListItemView target;

  @UiThread
  public ThreadResListItemView_ViewBinding(ThreadResListItemView target, View source) {
    this.target = target;

    // Each AsType lookup also checks the found view's class; the quoted text names the field in
    // the error.
    target.textViewNo = Utils.findRequiredViewAsType(source, R.id.thread_res_no, "field 'textViewNo'", TextView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.thread_res_name, "field 'textViewName'", TextView.class);
    target.textViewId = Utils.findRequiredViewAsType(source, R.id.thread_res_id, "field 'textViewId'", TextView.class);
    target.textViewPostedAt = Utils.findRequiredViewAsType(source, R.id.thread_res_posted_date, "field 'textViewPostedAt'", TextView.class);
    // The body must be an AATextView, not merely a TextView, or the lookup fails.
    target.textViewBody = Utils.findRequiredViewAsType(source, R.id.thread_res_body, "field 'textViewBody'", AATextView.class);
    // The marks, the GIF container and the indent are kept as plain View, so no type check
    // applies.
    target.viewBookmark = Utils.findRequiredView(source, R.id.thread_res_bookmark, "field 'viewBookmark'");
    target.viewReadmark = Utils.findRequiredView(source, R.id.thread_res_readmark, "field 'viewReadmark'");
    target.viewContainerGif = Utils.findRequiredView(source, R.id.thread_res_gif_container, "field 'viewContainerGif'");
    target.viewBeGif = Utils.findRequiredViewAsType(source, R.id.thread_res_gif, "field 'viewBeGif'", ImageView.class);
    target.thumbnailLayout = Utils.findRequiredViewAsType(source, R.id.thread_res_thumbs, "field 'thumbnailLayout'", LinearLayout.class);
    target.viewIndent = Utils.findRequiredView(source, R.id.thread_res_indent, "field 'viewIndent'");
    // Reaction containers only need to be some ViewGroup.
    target.viewContainerReactionPositive = Utils.findRequiredViewAsType(source, R.id.container_reaction_positive, "field 'viewContainerReactionPositive'", ViewGroup.class);
    // Each reaction has its off and on states as two separate ImageViews.
    target.imageViewPositiveOff = Utils.findRequiredViewAsType(source, R.id.image_reaction_positive_off, "field 'imageViewPositiveOff'", ImageView.class);
    target.imageViewPositiveOn = Utils.findRequiredViewAsType(source, R.id.image_reaction_positive_on, "field 'imageViewPositiveOn'", ImageView.class);
    target.textViewPositiveCount = Utils.findRequiredViewAsType(source, R.id.textview_positive_count, "field 'textViewPositiveCount'", TextView.class);
    target.viewContainerReactionNegative = Utils.findRequiredViewAsType(source, R.id.container_reaction_negative, "field 'viewContainerReactionNegative'", ViewGroup.class);
    target.imageViewNegativeOff = Utils.findRequiredViewAsType(source, R.id.image_reaction_negative_off, "field 'imageViewNegativeOff'", ImageView.class);
    target.imageViewNegativeOn = Utils.findRequiredViewAsType(source, R.id.image_reaction_negative_on, "field 'imageViewNegativeOn'", ImageView.class);
    target.textViewNegativeCount = Utils.findRequiredViewAsType(source, R.id.textview_negative_count, "field 'textViewNegativeCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadResListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so a repeat call fails at the check above instead of clearing an
    // already cleared view.
    this.target = null;

    target.textViewNo = null;
    target.textViewName = null;
    target.textViewId = null;
    target.textViewPostedAt = null;
    target.textViewBody = null;
    target.viewBookmark = null;
    target.viewReadmark = null;
    target.viewContainerGif = null;
    target.viewBeGif = null;
    target.thumbnailLayout = null;
    target.viewIndent = null;
    target.viewContainerReactionPositive = null;
    target.imageViewPositiveOff = null;
    target.imageViewPositiveOn = null;
    target.textViewPositiveCount = null;
    target.viewContainerReactionNegative = null;
    target.imageViewNegativeOff = null;
    target.imageViewNegativeOn = null;
    target.textViewNegativeCount = null;
  }
}
