/*
 * Edits the favorite threads list. closeEdit shows FavoriteThreadStorage's list through
 * ThreadFavoriteViewFactory rows in a new adapter. refreshView replaces the stored favorites with
 * the adapter's items and posts FavoriteModifiedEvent so listeners can refresh.
 */
package app.presenter;

import android.content.Context;

import de.greenrobot.event.EventBus;
import net.rensania.android.model.entity.SubjectEntity;

import app.adapter.BindingListAdapter;
import app.manager.FavoriteThreadStorage;
import app.manager.ServiceLocator;
import app.response.FavoriteModifiedEvent;
import app.view.PagedListView;
import ui.factory.ThreadFavoriteViewFactory;

public class SubjectLoader extends EditListPresenter<SubjectEntity> {

    private FavoriteThreadStorage subjectStore;

    public SubjectLoader(Context context) {
        super(context);
        subjectStore = ServiceLocator.getInstance().getFavoriteThreadStorage();
    }

    @Override
    protected void refreshView(){
        // Storage is replaced with the adapter's items before the FavoriteModifiedEvent is handed to
        // EventBus.
        subjectStore.replaceFavorites(adapter.getItems());
        EventBus.getDefault().post(new FavoriteModifiedEvent());
    }

    /**
     * Each call builds a new adapter from storage, so the list shown always starts from the saved
     * favorites rather than from an earlier adapter's contents.
     */
    @Override
    protected void closeEdit(){
        adapter = new BindingListAdapter<>();
        adapter.setItems(subjectStore.getFavoriteList());
        adapter.setBinder(new ThreadFavoriteViewFactory(context));
        ((PagedListView)model).setListener(adapter);
    }

}
