/*
 * Connects DrawingActivity to its layout. The constructor looks up each view by id, stores the
 * toolbars, the canvas and five buttons into the activity's fields, and attaches click listeners
 * that forward to the activity's handler methods. Every view that gets a listener is also kept
 * here so unbind can detach it. unbind reverses both steps and may run only once per binding.
 */
package net.rensania.android.controller;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;
import net.rensania.android.view.CanvasView;

public class DrawingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind, which makes a second unbind fail.
   */
  private DrawingActivity target;

  private View penButtonView;
  private View eraserButtonView;
  private View penColorButtonView;
  private View canvasColorButtonView;
  private View submitButtonView;
  private View boldButtonView;
  private View redoButtonView;
  private View undoButtonView;
  private View clearButtonView;

  @UiThread
  public DrawingActivity_ViewBinding(final DrawingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout and quotes the description in
    // its message. A layout that lacks any of these views therefore fails at bind time rather than
    // at first use.
    target.toolbar1 = Utils.findRequiredView(source, R.id.toolbar1, "field 'toolbar1'");
    target.toolbar2 = Utils.findRequiredView(source, R.id.toolbar2, "field 'toolbar2'");
    // The typed lookup also checks that the view really is a CanvasView.
    target.canvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'canvas'", CanvasView.class);
    // Each button view is found once, cast to ImageButton for the field, and reused for the
    // listener.
    view = Utils.findRequiredView(source, R.id.button_pen, "field 'buttonPen' and method 'onClickButtonPen'");
    target.buttonPen = Utils.castView(view, R.id.button_pen, "field 'buttonPen'", ImageButton.class);
    penButtonView = view;
    // The debouncing listener ignores a second click that arrives before the main thread has
    // re-enabled clicks after the first one, so a quick double tap does not run a handler such as
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonPen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_eraser, "field 'buttonEraser' and method 'onClickButtonEraser'");
    target.buttonEraser = Utils.castView(view, R.id.button_eraser, "field 'buttonEraser'", ImageButton.class);
    eraserButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonEraser(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_pen_color, "field 'buttonPenColor' and method 'onClickButtonPenColor'");
    target.buttonPenColor = Utils.castView(view, R.id.button_pen_color, "field 'buttonPenColor'", ImageButton.class);
    penColorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonPenColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_canvas_color, "field 'buttonCanvasColor' and method 'onClickButtonCanvasColor'");
    target.buttonCanvasColor = Utils.castView(view, R.id.button_canvas_color, "field 'buttonCanvasColor'", ImageButton.class);
    canvasColorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonCanvasColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit' and method 'onClickSubmit'");
    target.buttonSubmit = Utils.castView(view, R.id.button_submit, "field 'buttonSubmit'", ImageButton.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit(p0);
      }
    });
    // The bold, redo, undo and clear buttons have no fields in the activity. Only their listeners
    // are set, and the views are kept here so unbind can reach them.
    view = Utils.findRequiredView(source, R.id.button_bold, "method 'onClickButtonBold'");
    boldButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonBold(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_redo, "method 'onClickButtonRedo'");
    redoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonRedo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_undo, "method 'onClickButtonUndo'");
    undoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonUndo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_clear, "method 'onClickButtonClear'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonClear(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar1 = null;
    target.toolbar2 = null;
    target.canvas = null;
    target.buttonPen = null;
    target.buttonEraser = null;
    target.buttonPenColor = null;
    target.buttonCanvasColor = null;
    target.buttonSubmit = null;

    // Listeners are removed through the views kept here, not through the activity fields. The four
    // method-only buttons have no field there, and the fields have just been nulled.
    penButtonView.setOnClickListener(null);
    penButtonView = null;
    eraserButtonView.setOnClickListener(null);
    eraserButtonView = null;
    penColorButtonView.setOnClickListener(null);
    penColorButtonView = null;
    canvasColorButtonView.setOnClickListener(null);
    canvasColorButtonView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    boldButtonView.setOnClickListener(null);
    boldButtonView = null;
    redoButtonView.setOnClickListener(null);
    redoButtonView = null;
    undoButtonView.setOnClickListener(null);
    undoButtonView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
  }
}
