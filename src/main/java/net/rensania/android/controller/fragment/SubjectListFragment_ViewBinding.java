/*
 * Connects SubjectListFragment's annotated fields and list callbacks to the views of its inflated
 * layout, after the base binding has done its part. The constructor looks up each view by ID and
 * fails when one is missing or has the wrong type. The contents list's item clicks and long clicks
 * are routed to onItemClicked and onItemLongClick. unbind reverses all of this and then lets the
 * base class clear its share.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import net.rensania.android.R;
import net.rensania.android.view.SubjectListHeaderView;

public class SubjectListFragment_ViewBinding extends AbsListContentsFragment_ViewBinding {
  private SubjectListFragment target;

  /**
   * Kept so that unbind can detach the two listeners installed here.
   */
  private View contentsListView;

  @UiThread
  public SubjectListFragment_ViewBinding(final SubjectListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.swipeRefreshContainer = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_container, "field 'swipeRefreshContainer'", SwipeRefreshLayout.class);
    target.headerToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_subject_header, "field 'headerToolbar'", SubjectListHeaderView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", ViewGroup.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ViewGroup.class);
    target.buttonReload = Utils.findRequiredViewAsType(source, R.id.button_reload, "field 'buttonReload'", ImageButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.contents_list, "method 'onItemClicked' and method 'onItemLongClick'");
    contentsListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClicked(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        return target.onItemLongClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    SubjectListFragment target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshContainer = null;
    target.headerToolbar = null;
    target.adContainer = null;
    target.bannerView = null;
    target.buttonReload = null;

    ((AdapterView<?>) contentsListView).setOnItemClickListener(null);
    ((AdapterView<?>) contentsListView).setOnItemLongClickListener(null);
    contentsListView = null;

    super.unbind();
  }
}
