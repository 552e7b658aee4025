/*
 * A dialog menu shown as a one-column grid. setMenuModel wraps a MenuModel in the inner
 * SubMenuAdapter, which creates a DialogMenuItemView for each item. A tap is forwarded to the
 * registered listener with the item's id and the model's target. setMenuModel must run before any
 * tap arrives, since onItemClick reads both adapter and menuModel.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import menu.MenuModel;

public class DialogMenuView extends RelativeLayout {

    @BindView(R.id.sub_menu_grid_view)
    GridView gridView;

    private MenuModel menuModel;
    private SubMenuAdapter adapter;

    private OnSelectSubMenuItemListener listener;

    public DialogMenuView(Context context) {
        this(context, null);
    }

    public DialogMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DialogMenuView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        View.inflate(context, R.layout.dialog_menu, this);
        ButterKnife.bind(this);
        gridView.setNumColumns(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(isInEditMode()) return;
    }

    public void setMenuModel(MenuModel menuModel) {
        this.menuModel = menuModel;
        // A new adapter is made on every call, so the grid always shows the latest model.
        adapter = new SubMenuAdapter();
        adapter.setMenuModel(menuModel);
        gridView.setAdapter(adapter);
    }

    @OnItemClick(R.id.sub_menu_grid_view)
    public void onItemClick(int position) {
        // With no listener set, the tap is dropped.
        if(listener == null) return;
        MenuDialogFragment.MenuItem item = adapter.getItem(position);
        listener.onSubMenuItemSelected(item.getId(), menuModel.getTarget());
    }

    public void setOnSelectSubMenuItemListener(OnSelectSubMenuItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectSubMenuItemListener<T> {
        void onSubMenuItemSelected(int id, T t);
    }

    class SubMenuAdapter extends BaseAdapter {

        private MenuModel menuModel;

        @Override
        public int getCount() {
            return menuModel.getItems().size();
        }

        @Override
        public MenuDialogFragment.MenuItem getItem(int position) {
            return menuModel.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the menu item ids.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View parent, ViewGroup viewGroup) {
            DialogMenuItemView item = new DialogMenuItemView(DialogMenuView.this.getContext());
            item.bind(getItem(position));
            return item;
        }

        public void setMenuModel(MenuModel menuModel) {
            this.menuModel = menuModel;
        }

    }

}
