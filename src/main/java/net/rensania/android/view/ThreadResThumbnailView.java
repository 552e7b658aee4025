/*
 * An image view for one post thumbnail that forwards taps to an optional listener and sets its own
 * right margin when attached. notifyThumbTap is the hook callers use to report a tap; with no
 * listener set it does nothing.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import net.rensania.android.R;
import net.rensania.android.model.entity.ThreadResThumbnail;

public class ThreadResThumbnailView extends AppCompatImageView {

  /**
   * Null until setOnThumbTapListener is called, and it may be reset to null.
   */
  private OnThumbTapListener thumbTapListener;
  
  public ThreadResThumbnailView(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }
  
  public interface OnThumbTapListener {
    void onTap();
  }

  public void notifyThumbTap() {
    if(thumbTapListener == null) {
      return;
    }
    thumbTapListener.onTap();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Changes the existing params object in place; the cast requires the parent to supply
    // MarginLayoutParams, otherwise it throws ClassCastException.
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
    layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.thread_res_thumbnail_margin);
  }

  public void setOnThumbTapListener(OnThumbTapListener listener) {
    thumbTapListener = listener;
  }
  
  public ThreadResThumbnailView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setThumbnail(ThreadResThumbnail thumbnail) {
    
  }
}
