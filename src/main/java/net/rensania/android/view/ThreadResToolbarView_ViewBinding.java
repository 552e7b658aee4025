/*
 * Wires ThreadResToolbarView to its inflated layout: the constructor looks up five required button
 * views by id, stores them in the view's fields and gives each a debouncing click listener that
 * calls the matching handler. unbind reverses this, clearing fields and listeners, and may run
 * only once.
 */
package net.rensania.android.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;
import net.rensania.android.view.TouchMotion.AutoScrollToggleButton;

public class ThreadResToolbarView_ViewBinding implements Unbinder {
  private ThreadResToolbarView target;

  /**
   * The looked-up views are kept here so unbind can remove their click listeners after the view's
   * own fields are nulled.
   */
  private View viewScrollUpper;

  private View viewScrollBottom;

  private View viewRefresh;

  private View viewAutoScroll;

  private View viewPost;

  @UiThread
  public ThreadResToolbarView_ViewBinding(ThreadResToolbarView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, putting the description string
    // in its message.
    view = Utils.findRequiredView(source, R.id.button_scroll_upper, "field 'buttonScrollUpper' and method 'onClickButtonScrollUpper'");
    target.buttonScrollUpper = view;
    viewScrollUpper = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonScrollUpper(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_scroll_bottom, "field 'buttonScrollBottom' and method 'onClickButtonScrollButtom'");
    target.buttonScrollBottom = view;
    viewScrollBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonScrollButtom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_refresh, "field 'buttonRefresh' and method 'onClickButtonRefresh'");
    target.buttonRefresh = view;
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonRefresh(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_auto_scroll, "field 'buttonAutoScroll' and method 'onClickButtonAutoScroll'");
    // Only this button is checked against a concrete type, because its field is declared as
    // AutoScrollToggleButton rather than View.
    target.buttonAutoScroll = Utils.castView(view, R.id.button_auto_scroll, "field 'buttonAutoScroll'", AutoScrollToggleButton.class);
    viewAutoScroll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonAutoScroll(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_post, "field 'buttonPost' and method 'onClickButtonPost'");
    target.buttonPost = view;
    viewPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonPost(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreadResToolbarView target = this.target;
    // A second unbind fails here, since target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonScrollUpper = null;
    target.buttonScrollBottom = null;
    target.buttonRefresh = null;
    target.buttonAutoScroll = null;
    target.buttonPost = null;

    // Removing the listeners stops the anonymous classes from holding the target view.
    viewScrollUpper.setOnClickListener(null);
    viewScrollUpper = null;
    viewScrollBottom.setOnClickListener(null);
    viewScrollBottom = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewAutoScroll.setOnClickListener(null);
    viewAutoScroll = null;
    viewPost.setOnClickListener(null);
    viewPost = null;
  }
}
