package ui.factory;

import android.content.Context;

import net.rensania.android.R;

/**
 * Board row of the opened-board history edit list.
 */
public class BoardHistoryViewFactory extends BoardViewFactory {

    public BoardHistoryViewFactory(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_board_edit_row;
    }
}
