/*
 * Shared logic for editable lists backed by a BindingListAdapter. Subclasses supply the adapter,
 * closeEdit and refreshView, and may supply a trash list that collects removed items. Each edit
 * changes the adapter in place, notifies it and then calls refreshView. Removing one item or all
 * items first asks for confirmation through the page view, and the change happens only in the
 * confirm callback.
 */
package app.presenter;

import android.content.Context;

import java.util.List;

import net.rensania.android.R;

import app.adapter.BindingListAdapter;
import app.contract.EditableList;
import app.view.ConfirmAction;
import app.view.MenuActionView;
import app.view.PagedListView;

import net.rensania.android.util.Logger;

public abstract class EditListPresenter<T> extends BasePresenter<MenuActionView, PagedListView<T>> implements EditableList<T> {
    protected BindingListAdapter<T> adapter;
    protected Context context;

    public EditListPresenter(Context context){
        this.context = context;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        Logger.verbose("move " + fromPosition + " " + toPosition);
        List<T> list = adapter.getItems();
        int size = list.size();
        if(fromPosition < 0 || size < toPosition)
            return;

        T foundItem = list.get(fromPosition);
        // The move is a removal followed by an insertion, so toPosition indexes the shortened
        // list; moving 0 to 2 in [a, b, c] gives [b, c, a].
        adapter.removeItem(fromPosition);
        adapter.insertItem(toPosition, foundItem);

        adapter.notifyDataSetChanged();

        refreshView();
    }

    @Override
    public void cancel() {
        closeEdit();
    }

    @Override
    public void clear() {
        refreshView();
    }

    @Override
    public T get(int position) {
        return adapter.getItem(position);
    }

    @Override
    public T remove(int position) {
        Logger.verbose("remove " + position);
        // Returns null at once; the removal runs later in onConfirm, which checks the position
        // against the list size at that moment.
        model.loadItems(R.string.confirm, R.string.msg_confirm_remove_edit_item, new ConfirmAction() {
            @Override
            public void onConfirm() {
                Logger.logStart();
                List<T> list = adapter.getItems();
                int size = list.size();
                if(position < 0 || size <= position)
                    return;

                T item = adapter.removeItem(position);
                List<T> trash = getTrashList();
                // Removed items are kept only when a subclass overrides getTrashList; with the
                // default null they are dropped.
                if(trash != null) {
                    trash.add(item);
                }
                adapter.notifyDataSetChanged();
                onEditDone();
                refreshView();
            }
        });
        return null;
    }

    @Override
    public void reload() {
        Logger.verbose("remove all");
        // Uses the same confirmation text as single removal; on confirm all items are added to the
        // trash list, if there is one, before the adapter is cleared.
        model.loadItems(R.string.confirm, R.string.msg_confirm_remove_edit_item, new ConfirmAction() {
            @Override
            public void onConfirm() {
                Logger.logStart();
                List<T> list = adapter.getItems();

                List<T> trash = getTrashList();
                if(trash != null && list != null) {
                    trash.addAll(list);
                }
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                onEditDone();
                refreshView();
            }
        });
    }

    @Override
    protected void initView() {
        // The menu is bound to this presenter, and then the subclass's closeEdit runs once at
        // startup.
        view.bindMenu(this);
        closeEdit();
    }

    @Override
    public void loadPage(MenuActionView menu, PagedListView listView){
        super.attach(menu, listView);
    }

    @Override
    public void add(T item) {
        adapter.addItem(item);
        adapter.notifyDataSetChanged();

        refreshView();
    }

    private void onEditDone(){
    }

    protected abstract void closeEdit();
    protected abstract void refreshView();

    /**
     * Subclasses override this to keep removed items; null means removed items are discarded.
     */
    protected List<T> getTrashList(){
        return null;
    }
}
