/*
 * Edits the word list kept in DictionaryStorage. closeEdit loads the stored words into a new
 * adapter, and refreshView writes the adapter's items back with updateWords. cancel asks the
 * storage to reload instead.
 */
package app.presenter;

import android.content.Context;

import app.adapter.BindingListAdapter;
import app.manager.DictionaryStorage;
import app.manager.ServiceLocator;
import app.view.PagedListView;
import ui.factory.EditItemViewFactory;

public class StringLoader extends EditListPresenter<String> {
    protected DictionaryStorage stringStore;


    public StringLoader(Context context) {
        super(context);
        stringStore = ServiceLocator.getInstance().getDictionaryStorage();
    }

    @Override
    public void cancel(){
        stringStore.reload();
    }

    @Override
    protected void refreshView(){
        stringStore.updateWords(adapter.getItems());
    }

    @Override
    protected void closeEdit(){
        adapter = new BindingListAdapter<>();
        adapter.setItems(stringStore.getWords());
        adapter.setBinder(new EditItemViewFactory<>(context));
        ((PagedListView)model).setListener(adapter);
    }
}
