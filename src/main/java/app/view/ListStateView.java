package app.view;

import java.util.List;

import app.contract.ThreadFilter;

/**
 * Contract for list-state feedback: empty markers, names, clearing, refresh state, filter binding
 * and hints.
 */
public interface ListStateView {

	void hideEmpty();

	void showEmpty();

	void showNames(List<String> names);

	void clearList();

	void setRefreshing(boolean o);


	/**
	 * Receives a ThreadFilter to reflect in the view.
	 */
	void bindState(ThreadFilter state);

	void showHint(String s);

}
