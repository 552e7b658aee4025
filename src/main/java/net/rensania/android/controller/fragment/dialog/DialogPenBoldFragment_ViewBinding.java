/*
 * Binds DialogPenBoldFragment's five stroke image views and sends a click on each one to its
 * matching onClickStroke handler. unbind clears the fields and click listeners once.
 */
package net.rensania.android.controller.fragment.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class DialogPenBoldFragment_ViewBinding implements Unbinder {
  private DialogPenBoldFragment target;

  private View stroke1View;
  private View stroke2View;
  private View stroke3View;
  private View stroke4View;
  private View stroke5View;

  @UiThread
  public DialogPenBoldFragment_ViewBinding(DialogPenBoldFragment target, View source) {
    this.target = target;

    View view;
    // Each id is both a field and a click target, so a single lookup serves both. castView checks
    // that the found view is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.stroke_1, "field 'imageStroke1' and method 'onClickStroke1'");
    target.imageStroke1 = Utils.castView(view, R.id.stroke_1, "field 'imageStroke1'", ImageView.class);
    stroke1View = view;
    // The debounced listener drops a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStroke1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stroke_2, "field 'imageStroke2' and method 'onClickStroke2'");
    target.imageStroke2 = Utils.castView(view, R.id.stroke_2, "field 'imageStroke2'", ImageView.class);
    stroke2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStroke2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stroke_3, "field 'imageStroke3' and method 'onClickStroke3'");
    target.imageStroke3 = Utils.castView(view, R.id.stroke_3, "field 'imageStroke3'", ImageView.class);
    stroke3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStroke3(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stroke_4, "field 'imageStroke4' and method 'onClickStroke4'");
    target.imageStroke4 = Utils.castView(view, R.id.stroke_4, "field 'imageStroke4'", ImageView.class);
    stroke4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStroke4(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stroke_5, "field 'imageStroke5' and method 'onClickStroke5'");
    target.imageStroke5 = Utils.castView(view, R.id.stroke_5, "field 'imageStroke5'", ImageView.class);
    stroke5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStroke5(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws, so the cleanup runs only once.
    DialogPenBoldFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageStroke1 = null;
    target.imageStroke2 = null;
    target.imageStroke3 = null;
    target.imageStroke4 = null;
    target.imageStroke5 = null;

    // Detaching the listeners stops clicks after unbind from reaching the fragment.
    stroke1View.setOnClickListener(null);
    stroke1View = null;
    stroke2View.setOnClickListener(null);
    stroke2View = null;
    stroke3View.setOnClickListener(null);
    stroke3View = null;
    stroke4View.setOnClickListener(null);
    stroke4View = null;
    stroke5View.setOnClickListener(null);
    stroke5View = null;
  }
}
