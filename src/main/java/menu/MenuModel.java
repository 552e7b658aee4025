package menu;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;

/**
 * Items of a dialog menu plus the entity the menu was opened for.
 */
public class MenuModel<T> {

    private final List<MenuDialogFragment.MenuItem> items;
    private final T target;

    public MenuModel(List<MenuDialogFragment.MenuItem> items, T target) {
        this.items = items != null ? items : new ArrayList<MenuDialogFragment.MenuItem>();
        this.target = target;
    }

    public List<MenuDialogFragment.MenuItem> getItems() {
        return items;
    }

    public MenuDialogFragment.MenuItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Passed back as the second argument of OnSelectSubMenuItemListener.
     */
    public T getTarget() {
        return target;
    }
}
