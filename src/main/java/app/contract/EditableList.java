/*
 * Generic list contract with lifecycle hooks: get, add, remove and move items by position, cancel,
 * clear, reload and load a page into given views.
 */
package app.contract;

import app.view.MenuActionView;
import app.view.PagedListView;

public interface EditableList<T> extends Lifecycle {

    T get(int position);
    void add(T item);
    T remove(int position);
    void moveItem(int from, int to);
    void cancel();
    void clear();
    void reload();
    void loadPage(MenuActionView actionView, PagedListView listView);

}
