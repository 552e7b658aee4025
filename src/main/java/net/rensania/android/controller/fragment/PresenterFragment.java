/*
 * Holds a typed presenter for subclasses and exposes it as a LoadingView.
 */
package net.rensania.android.controller.fragment;

import app.contract.LoadingView;

public abstract class PresenterFragment<T extends LoadingView> extends AbsListContentsFragment {

	protected T presenter;

	public LoadingView getPresenter() {
		return presenter;
	}
}
