/*
 * Looks up the fragment's RecyclerView and empty-state TextView in the inflated root by id and
 * assigns them to its fields, failing if either view is missing or of another type; unbind nulls
 * them again.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class SearchInputFragment_ViewBinding implements Unbinder {
  private SearchInputFragment fragment;

  @UiThread
  public SearchInputFragment_ViewBinding(SearchInputFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchInputFragment fragment = this.fragment;
    // A second unbind throws, since the first one already cleared the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.mRecyclerView = null;
    fragment.mEmptyView = null;
  }
}
