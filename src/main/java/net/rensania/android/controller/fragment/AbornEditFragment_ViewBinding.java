/*
 * ButterKnife.bind in AbornEditFragment.onCreateView creates this view binding. It fills listView
 * and emptyView from the inflated layout and forwards long presses on the list to onItemLongClick
 * with the row position only. unbind clears those fields and the listener, and a second call
 * throws IllegalStateException.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class AbornEditFragment_ViewBinding implements Unbinder {
  private AbornEditFragment target;

  /**
   * The list view is kept here so unbind can remove its listener after the target's field is
   * nulled.
   */
  private View listViewSource;

  @UiThread
  public AbornEditFragment_ViewBinding(final AbornEditFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.aborn_list_listview, "field 'listView' and method 'onItemLongClick'");
    target.listView = Utils.castView(view, R.id.aborn_list_listview, "field 'listView'", ListView.class);
    listViewSource = view;
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment's return value decides whether the ListView treats the long press as
        // consumed.
        return target.onItemLongClick(p2);
      }
    });
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AbornEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.emptyView = null;

    ((AdapterView<?>) listViewSource).setOnItemLongClickListener(null);
    listViewSource = null;
  }
}
