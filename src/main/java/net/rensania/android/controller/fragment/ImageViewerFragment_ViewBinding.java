/*
 * Binds the image view and the progress bar of ImageViewerFragment from the inflated layout; it
 * fails when either id is missing or has the wrong type. unbind clears both fields and the stored
 * target, and a second call throws IllegalStateException.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import net.rensania.android.R;

public class ImageViewerFragment_ViewBinding implements Unbinder {
  private ImageViewerFragment target;

  @UiThread
  public ImageViewerFragment_ViewBinding(ImageViewerFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_viewer, "field 'imageView'", ImageViewTouch.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewerFragment target = this.target;
    if (null == target) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The target is cleared first, so a repeated unbind reaches the exception instead of
      // clearing again.
      this.target = null;

      target.imageView = null;
      target.progressBar = null;
    }
  }
}
