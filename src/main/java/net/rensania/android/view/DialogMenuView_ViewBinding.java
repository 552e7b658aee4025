/*
 * Binds DialogMenuView's gridView field and routes grid item clicks to its onItemClick with the
 * clicked position; unbind clears both the field and the click listener.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class DialogMenuView_ViewBinding implements Unbinder {
  private DialogMenuView target;

  private View sourceView;

  @UiThread
  public DialogMenuView_ViewBinding(final DialogMenuView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sub_menu_grid_view, "field 'gridView' and method 'onItemClick'");
    target.gridView = Utils.castView(view, R.id.sub_menu_grid_view, "field 'gridView'", GridView.class);
    // Kept so that unbind can still detach the click listener after target is nulled.
    sourceView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the adapter view, row view and id are dropped.
        target.onItemClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMenuView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;

    ((AdapterView<?>) sourceView).setOnItemClickListener(null);
    sourceView = null;
  }
}
