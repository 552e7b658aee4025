/*
 * Base for list screens: it holds the bound list and its empty-text view, plus helpers that
 * subclasses share. setRefreshingWithEmptyText switches the spinner and the empty text together in
 * one Runnable posted to handler. scrollToPosition smooth-scrolls to a row and then pins it
 * exactly once scrolling stops.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import net.rensania.android.R;

abstract public class AbsListContentsFragment extends OptionsMenuFragment {

	@BindView(R.id.contents_list)
	protected ListView listView;

	@BindView(R.id.empty)
	protected TextView emptyView;

	private View getChildAtPosition(AdapterView adapterView, int position) {
		// An adapter position is converted to a child index of the visible rows. With first
		// visible position 10, position 13 gives child 3, and an off-screen position returns null.
		final int index = position - adapterView.getFirstVisiblePosition();
		if (index >= 0 && index < adapterView.getChildCount()) {
			return adapterView.getChildAt(index);
		}
		return null;
	}

	protected int getEmptyTextRes() {
		return R.string.no_data;
	}

	protected int getLoadingTextRes() {
		return R.string.label_now_loading;
	}

	/**
	 * emptyView.setTextのショートカットメソッド.<br>
	 * 一覧が空の時に表示するテキストを指定する。
	 *
	 * @param resId 該当する文字列のリソースID
	 */
	public void setEmptyText(int resId) {
		// Safe to call before the views are bound or after they are cleared; the call is then
		// ignored.
		if (emptyView == null) return;
		emptyView.setText(resId);
	}

	/**
	 * The list views' setPosition(int): presenters pass the resource id of the empty-list text.
	 */
	public void setPosition(int resId) {
		// Presenters pass a string resource id here, and it only changes the empty-list text.
		setEmptyText(resId);
	}

	@Override
	public void refreshOptionsMenu() {
		// Without a bound list there is nothing to reset, so the call is ignored.
		if (listView == null) return;
		/* リストの一覧をトップに戻す */
		listView.setSelection(0);
	}

	/**
	 * SwipeRefreshLayoutの表示/非表示制御.<br>
	 * 一覧が0件の時、表示を読込中/無しに切り替える。
	 *
	 * @param swipeRefreshLayout SwipeRefreshLayoutのインスタンス
	 * @param isRefreshing       読込中状態か否か
	 */
	protected void setRefreshingWithEmptyText(final SwipeRefreshLayout swipeRefreshLayout, final boolean isRefreshing) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The update is skipped when no layout was given or the fragment is no longer
				// added. Otherwise the empty text shows the loading label while refreshing and the
				// empty label after.
				if (swipeRefreshLayout != null && isAdded()) {
					swipeRefreshLayout.setRefreshing(isRefreshing);
					emptyView.setText(getStringSafe(isRefreshing ? getLoadingTextRes() : getEmptyTextRes()));
				}
			}
		});
	}

	/**
	 * ListViewを指定位置にスクロールさせる
	 *
	 * @param absListView AbsListView
	 * @param position    スクロール先の位置
	 */
	protected void scrollToPosition(final AbsListView absListView, final int position) {
		View targetChild = getChildAtPosition(absListView, position);
		if (targetChild != null) {
			// No scroll is started when the target row already sits at the top, or sits lower but
			// the list cannot scroll further down.
			if (targetChild.getTop() == 0) {
				/* already scrolled on target hit line */
				return;
			} else if (targetChild.getTop() > 0 && !absListView.canScrollVertically(1)) {
				/* already scrolled on bottom hit line */
				return;
			}
		}

		// This listener replaces any existing scroll listener. When scrolling goes idle it removes
		// itself and posts setSelection, so the row ends exactly at the top after the smooth
		// scroll.
		absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					absListView.setOnScrollListener(null);
					/* スクロール停止後に目的の位置へ確定させる */
					handler.post(new Runnable() {
						@Override
						public void run() {
							absListView.setSelection(position);
						}
					});
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});

		// The smooth scroll is posted after the listener is installed, so the idle state it
		// reaches at the end triggers the final setSelection.
		handler.post(new Runnable() {
			@Override
			public void run() {
				absListView.smoothScrollToPositionFromTop(position, 0);
			}
		});
	}

}
