/*
 * Fills the row's image, URL and date fields from its layout and clears them again on unbind,
 * which may be called only once.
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

public class UploadedImageListItemView_ViewBinding implements Unbinder {
  private UploadedImageListItemView target;

  @UiThread
  public UploadedImageListItemView_ViewBinding(UploadedImageListItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.uploaded_image, "field 'imageView'", ImageView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.image_url, "field 'urlTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.image_posted_date, "field 'dateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadedImageListItemView target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.urlTextView = null;
    target.dateTextView = null;
  }
}
