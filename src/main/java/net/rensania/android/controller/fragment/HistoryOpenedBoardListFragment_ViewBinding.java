/*
 * Binds the contents list of HistoryOpenedBoardListFragment. After the superclass binding, it
 * looks up the required list view and routes item clicks and long clicks, by position, to
 * onItemClicked and onItemLongClick. unbind detaches both listeners, drops the stored view and
 * then runs the superclass cleanup; a second call throws IllegalStateException.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class HistoryOpenedBoardListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
  private HistoryOpenedBoardListFragment target;

  /**
   * Held only so unbind can remove the listeners from the same view.
   */
  private View viewContentsList;

  @UiThread
  public HistoryOpenedBoardListFragment_ViewBinding(final HistoryOpenedBoardListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contents_list, "method 'onItemClicked' and method 'onItemLongClick'");
    viewContentsList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClicked(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment's answer is returned unchanged, so it decides whether the press is
        // consumed.
        return target.onItemLongClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    if (null == target) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      target = null;

      ((AdapterView<?>) viewContentsList).setOnItemClickListener(null);
      ((AdapterView<?>) viewContentsList).setOnItemLongClickListener(null);
      viewContentsList = null;

      super.unbind();
    }
  }
}
