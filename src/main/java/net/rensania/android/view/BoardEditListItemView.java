/*
 * Board row used by the edit lists; it adds nothing to BoardListItemView but its own type.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Row of the board edit lists (favourites, history), showing the board name; ButterKnife binds it
 * through its own binding class.
 */
public class BoardEditListItemView extends BoardListItemView {

    public BoardEditListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardEditListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
