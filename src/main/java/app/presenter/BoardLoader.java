/*
 * Edits the favorite boards list. closeEdit fills a fresh adapter from FavoriteBoardStorage with
 * BoardEditViewFactory rows. refreshView writes the adapter's current order and contents back as
 * the new favorites, then announces the change.
 */
package app.presenter;

import android.content.Context;

import de.greenrobot.event.EventBus;
import net.rensania.android.model.entity.BoardEntity;

import app.adapter.BindingListAdapter;
import app.manager.FavoriteBoardStorage;
import app.manager.ServiceLocator;
import app.response.FavoriteModifiedEvent;
import app.view.PagedListView;
import ui.factory.BoardEditViewFactory;

public class BoardLoader extends EditListPresenter<BoardEntity> {
    private FavoriteBoardStorage boardStore;

    public BoardLoader(Context context) {
        super(context);
        boardStore = ServiceLocator.getInstance().getFavoriteBoardStorage();
    }

    @Override
    protected void refreshView(){
        // Storage is replaced with the adapter's items before the FavoriteModifiedEvent is handed to
        // EventBus.
        boardStore.replaceFavorites(adapter.getItems());
        EventBus.getDefault().post(new FavoriteModifiedEvent());
    }

    /**
     * Each call discards the previous adapter and rebuilds the list from storage, so the list
     * shown starts from the saved favorites and not from earlier unsaved edits.
     */
    @Override
    protected void closeEdit(){
        adapter = new BindingListAdapter<>();
        adapter.setItems(boardStore.getFavorites());
        adapter.setBinder(new BoardEditViewFactory(context));
        ((PagedListView)model).setListener(adapter);
    }
}
