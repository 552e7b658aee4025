/*
 * Shows the history of posted threads by plugging HistoryPostedThreadListPresenter into the shared
 * history list screen and naming its dialog and action bar titles.
 */
package net.rensania.android.controller.fragment;

import android.os.Bundle;

import net.rensania.android.R;

import app.presenter.HistoryPostedThreadListPresenter;

/**
 * History page of the posted threads. Threads posted to before, listed by AbsHistoryThreadListFragment.
 */
public class HistoryPostedThreadListFragment extends AbsHistoryThreadListFragment {

	public HistoryPostedThreadListFragment() {
	}

	/**
	 * インスタンス取得
	 *
	 * @return HistoryPostedThreadListFragment
	 */
	public static HistoryPostedThreadListFragment newInstance() {
		return new HistoryPostedThreadListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before onActivityCreated, which starts loading with it.
		presenter = new HistoryPostedThreadListPresenter(getActivity());
	}

	@Override
	protected String getMenuTitle() {
		// Same dialog title as the opened-thread page; the action bar title below is what tells
		// the two pages apart.
		return getString(R.string.title_dialog_thread_menu);
	}

	@Override
	protected CharSequence getActionBarTitle() {
		return getString(R.string.title_history_posted_thread);
	}
}
