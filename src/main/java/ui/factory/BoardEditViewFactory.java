/*
 * Reuses BoardViewFactory's row binding and label unchanged but inflates the edit-list row layout
 * instead of the plain board row.
 */
package ui.factory;

import android.content.Context;

import net.rensania.android.R;

/**
 * Board row of the favourite board edit list.
 */
public class BoardEditViewFactory extends BoardViewFactory {

    public BoardEditViewFactory(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_board_edit_row;
    }
}
