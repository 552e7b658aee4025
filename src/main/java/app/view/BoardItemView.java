package app.view;

import net.rensania.android.model.entity.BoardEntity;

/**
 * Board-typed list view contract that declares nothing of its own.
 */
public interface BoardItemView extends AdapterListView<BoardEntity> {



}
