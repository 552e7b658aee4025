package app.view;

import net.rensania.android.model.entity.BoardEntity;

/**
 * Board-typed list view contract with no added members.
 */
public interface BoardListView extends AdapterListView<BoardEntity> {



}
