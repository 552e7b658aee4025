package app.view;

import app.adapter.BindingListAdapter;

/**
 * Loading-capable list contract that takes a BindingListAdapter as its listener.
 */
public interface PagedListView<T> extends ListLoadView {

	void setListener(BindingListAdapter<T> adapter);


}
