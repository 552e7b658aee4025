/*
 * Generated binding for AbsHistoryThreadListFragment. It first runs the parent binding, then fills
 * swipeRefreshContainer and buttonReload. It attaches click and long-click forwarders to the
 * contents_list view, the same id as the inherited listView, and each forwarder passes only the
 * row position. unbind nulls these fields and listeners before calling super.unbind, and a second
 * call throws IllegalStateException.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class AbsHistoryThreadListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
  private AbsHistoryThreadListFragment target;

  /**
   * Kept so unbind can detach both listeners without going through the fragment's fields.
   */
  private View contentsListSource;

  @UiThread
  public AbsHistoryThreadListFragment_ViewBinding(final AbsHistoryThreadListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.swipeRefreshContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_container, "field 'swipeRefreshContainer'", SwipeRefreshLayout.class);
    target.buttonReload = Utils.findRequiredViewAsType(source, R.id.button_reload, "field 'buttonReload'", ImageButton.class);
    // findRequiredView throws when the layout has no contents_list view, so a layout without the
    // list fails at bind time.
    view = Utils.findRequiredView(source, R.id.contents_list, "method 'onItemClicked' and method 'onItemLongClick'");
    contentsListSource = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClicked(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        return target.onItemLongClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    AbsHistoryThreadListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshContainer = null;
    target.buttonReload = null;

    ((AdapterView<?>) contentsListSource).setOnItemClickListener(null);
    ((AdapterView<?>) contentsListSource).setOnItemLongClickListener(null);
    contentsListSource = null;

    // The parent's bindings are cleared last, after this class has released its own.
    super.unbind();
  }
}
