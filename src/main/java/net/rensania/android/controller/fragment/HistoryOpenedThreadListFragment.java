/*
 * Shows the history of opened threads by plugging HistoryOpenedThreadListPresenter into the shared
 * history list screen and naming its dialog and action bar titles.
 */
package net.rensania.android.controller.fragment;

import android.os.Bundle;

import net.rensania.android.R;

import app.presenter.HistoryOpenedThreadListPresenter;

/**
 * History page of the opened threads. Threads opened before, listed by AbsHistoryThreadListFragment.
 */
public class HistoryOpenedThreadListFragment extends AbsHistoryThreadListFragment {

	public HistoryOpenedThreadListFragment() {
	}

	/**
	 * インスタンス取得
	 *
	 * @return HistoryOpenedThreadListFragment
	 */
	public static HistoryOpenedThreadListFragment newInstance() {
		return new HistoryOpenedThreadListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before onActivityCreated, which starts loading with it.
		presenter = new HistoryOpenedThreadListPresenter(getActivity());
	}

	@Override
	protected String getMenuTitle() {
		// The thread-menu dialog title is shared with the posted-thread history; only the action
		// bar title and the presenter tell the two pages apart.
		return getString(R.string.title_dialog_thread_menu);
	}

	@Override
	protected CharSequence getActionBarTitle() {
		return getString(R.string.title_history_opened_thread);
	}
}
