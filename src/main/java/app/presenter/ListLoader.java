/*
 * Base for editable lists kept in HistoryStorage, where subclasses supply loadItems, createFetcher
 * and saveItem. closeEdit builds the adapter from the first two, and refreshView applies saveItem
 * to each entry of the trash list before posting HistoryModifiedEvent.
 */
package app.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import app.adapter.BindingListAdapter;
import app.manager.HistoryStorage;
import app.manager.ServiceLocator;
import app.response.HistoryModifiedEvent;
import app.view.PagedListView;
import ui.factory.ViewFactory;

public abstract class ListLoader<T> extends EditListPresenter<T> {

    protected HistoryStorage listStore;
    /**
     * Trash list returned by getTrashList; refreshView walks it and skips null entries.
     */
    private List<T> items;

    public ListLoader(Context context) {
        super(context);
        items = new ArrayList<>();
        listStore = ServiceLocator.getInstance().getHistoryStorage();
    }

    @Override
    protected void refreshView(){
        for (T item : items) {
            if (item == null) {
                continue;
            }
            saveItem(item);
        }
        // Posted once after the whole loop, even when the trash list is empty.
        EventBus.getDefault().post(new HistoryModifiedEvent());
    }

    @Override
    public List<T> getTrashList() {
        return items;
    }

    @Override
    protected void closeEdit(){
        adapter = new BindingListAdapter<>();
        adapter.setItems(loadItems());
        adapter.setBinder(createFetcher());
        ((PagedListView)model).setListener(adapter);
    }

    protected abstract void saveItem(T entity);
    abstract ViewFactory<T> createFetcher();
    protected abstract List<T> loadItems();
}
