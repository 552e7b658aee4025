package app.view;

import app.adapter.BindingListAdapter;
import net.rensania.android.model.entity.BoardEntity;

/**
 * Board list view that also reports loading state and can clear or set the selected position.
 */
public interface BoardSelectView extends AdapterListView<BoardEntity>, LoadingView {

	void clearSelection();

	void selectPosition(int position);


	/**
	 * Receives the adapter to display together with the term the boards are shown for.
	 */
	void showBoards(BindingListAdapter<BoardEntity> adapter, String term);

}
