/*
 * Inherits the edit row layout unchanged; as its own class, its rows carry a different reuse tag
 * in BoardViewFactory.getView.
 */
package ui.factory;

import android.content.Context;

/**
 * Board row of the opened-board history edit list: the same row as the favourite board edit list.
 */
public class BoardHistoryViewFactory extends BoardEditViewFactory {

    public BoardHistoryViewFactory(Context context) {
        super(context);
    }
}
