/*
 * Binds the title EditText of a PostThreadSMKFragment on top of the views its parent binding
 * already attaches, and clears that field again on unbind before the parent clears its own.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class PostThreadSMKFragment_ViewBinding extends PostResSMKFragment_ViewBinding {
  private PostThreadSMKFragment fragment;

  @UiThread
  public PostThreadSMKFragment_ViewBinding(PostThreadSMKFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;
    fragment.editTitleView = Utils.findRequiredViewAsType(source, R.id.threadWriteTitle, "field 'editTitleView'", EditText.class);
  }

  @Override
  public void unbind() {
    PostThreadSMKFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.editTitleView = null;
    // The title field is nulled first, then super.unbind clears the inherited fields.
    super.unbind();
  }
}
