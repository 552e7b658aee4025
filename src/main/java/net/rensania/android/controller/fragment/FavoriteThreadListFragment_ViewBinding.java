/*
 * Connects FavoriteThreadListFragment to its inflated layout. After the superclass binding runs,
 * it looks up the swipe container and the reload button, which must exist with the given types,
 * and attaches item click and long click listeners to the contents list. unbind clears these
 * references and then runs the superclass cleanup; it may be called only once per binding.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class FavoriteThreadListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
  private FavoriteThreadListFragment target;

  /**
   * Kept so unbind can detach the listeners from the same list view.
   */
  private View viewContentsList;

  @UiThread
  public FavoriteThreadListFragment_ViewBinding(final FavoriteThreadListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.swipeRefreshContainer =
        Utils.findRequiredViewAsType(source, R.id.swipe_refresh_container, "field 'swipeRefreshContainer'", SwipeRefreshLayout.class);
    target.buttonReload = Utils.findRequiredViewAsType(source, R.id.button_reload, "field 'buttonReload'", ImageButton.class);
    View view;
    // Each adapter callback passes only the position p2 to the fragment; the parent, row view and
    // row id are dropped.
    view = Utils.findRequiredView(source, R.id.contents_list, "method 'onItemClicked' and method 'onItemLongClicked'");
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
        return target.onItemLongClicked(p2);
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteThreadListFragment target = this.target;
    // A second unbind finds target null and throws.
    if (null == target) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;

      target.swipeRefreshContainer = null;
      target.buttonReload = null;

      ((AdapterView<?>) viewContentsList).setOnItemClickListener(null);
      ((AdapterView<?>) viewContentsList).setOnItemLongClickListener(null);
      viewContentsList = null;

      // Superclass cleanup runs last, after this class has released its own references.
      super.unbind();
    }
  }
}
