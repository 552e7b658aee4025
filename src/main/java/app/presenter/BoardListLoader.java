/*
 * Edits the board history list: loadItems and createFetcher supply the items and row binder for
 * the adapter that ListLoader.closeEdit builds, and saveItem removes each trashed board from
 * history storage.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.Logger;

import ui.factory.BoardHistoryViewFactory;
import ui.factory.ViewFactory;

public class BoardListLoader extends ListLoader<BoardEntity> {
    public BoardListLoader(Context context) {
        super(context);
        Logger.verbose("constructor");
    }

    /**
     * Called by ListLoader.refreshView once for every non-null trashed board.
     */
    @Override
    protected void saveItem(BoardEntity data){
        listStore.removeBoard(data);
    }

    @Override
    ViewFactory<BoardEntity> createFetcher() {
        return new BoardHistoryViewFactory(context);
    }

    @Override
    protected List<BoardEntity> loadItems() {
        return listStore.getBoards();
    }
}
