/*
 * Generic list view contract that adds position, item display and adapter setting on top of item
 * loading.
 */
package app.view;

import android.widget.BaseAdapter;

public interface AdapterListView<T> extends ListLoadView {

	void setPosition(int position);

	void showItem(T itemView);

	void setAdapter(BaseAdapter adapter);

}
