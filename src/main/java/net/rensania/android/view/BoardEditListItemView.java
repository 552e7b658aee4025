package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.rensania.android.R;

/**
 * Row of the board edit lists (favourites, history), showing the board name.
 */
public class BoardEditListItemView extends LinearLayout {

    @BindView(R.id.board_name)
    TextView boardName;

    public BoardEditListItemView(Context context) {
        super(context);
    }

    public BoardEditListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardEditListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this);
    }

    public void setBoardName(CharSequence text) {
        boardName.setText(text);
    }
}
