/*
 * Binds twelve view fields of a ThreadResListFragment to views found by id under the given root,
 * on top of whatever the AbsListContentsFragment binding sets, and nulls those twelve on unbind
 * before handing over to the parent.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import net.rensania.android.R;
import net.rensania.android.view.CustomScrollView;
import net.rensania.android.view.MeasureFrameLayout;
import net.rensania.android.view.ThreadResListHeaderView;
import net.rensania.android.view.ThreadResToolbarView;

public class ThreadResListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
  private ThreadResListFragment target;

  @UiThread
  public ThreadResListFragment_ViewBinding(ThreadResListFragment target, View source) {
    // The parent constructor runs first. This class then keeps its own reference to the target,
    // typed as ThreadResListFragment, so it can reach the subclass fields.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class, so a
    // layout lacking any of these ids fails at bind time rather than later.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", MeasureFrameLayout.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.contents_background, "field 'backgroundImageView'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'textViewTitle'", TextView.class);
    target.headerToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_thread_header, "field 'headerToolbar'", ThreadResListHeaderView.class);
    target.swipeRefreshContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_container, "field 'swipeRefreshContainer'", SwipyRefreshLayout.class);
    target.contentsView = Utils.findRequiredViewAsType(source, R.id.contents, "field 'contentsView'", ViewGroup.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", ViewGroup.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ViewGroup.class);
    target.resSearchCountView = Utils.findRequiredViewAsType(source, R.id.res_search_count, "field 'resSearchCountView'", TextView.class);
    target.bottomToolbar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'bottomToolbar'", ThreadResToolbarView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.customScrollView, "field 'scrollView'", CustomScrollView.class);
  }

  @Override
  public void unbind() {
    ThreadResListFragment target = this.target;
    // Calling unbind twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.backgroundImageView = null;
    target.toolbar = null;
    target.textViewTitle = null;
    target.headerToolbar = null;
    target.swipeRefreshContainer = null;
    target.contentsView = null;
    target.adContainer = null;
    target.bannerView = null;
    target.resSearchCountView = null;
    target.bottomToolbar = null;
    target.scrollView = null;

    // This class clears its own fields first, then the parent unbinds the rest.
    super.unbind();
  }
}
