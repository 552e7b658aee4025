/*
 * Assigns the five views the fragment needs from the inflated root by id: list, swipe container,
 * empty text, ad container and banner holder. Each lookup fails when the id is missing or the view
 * has another type, so every layout the fragment inflates must provide all five. unbind nulls the
 * same fields.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class SearchTopFragment_ViewBinding implements Unbinder {
  private SearchTopFragment fragment;

  @UiThread
  public SearchTopFragment_ViewBinding(SearchTopFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mSwipeRefreshContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_container, "field 'mSwipeRefreshContainer'", SwipeRefreshLayout.class);
    fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", TextView.class);
    fragment.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", ViewGroup.class);
    fragment.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTopFragment fragment = this.fragment;
    // Throws on a second unbind, because the first one cleared the fragment reference; the fields
    // are nulled only after that check.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.mRecyclerView = null;
    fragment.mSwipeRefreshContainer = null;
    fragment.mEmptyView = null;
    fragment.adContainer = null;
    fragment.bannerView = null;
  }
}
