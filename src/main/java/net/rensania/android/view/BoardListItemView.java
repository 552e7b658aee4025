/*
 * Layout row that binds its board-name TextView when inflation finishes, then shows the text given
 * to setBoardName.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.rensania.android.R;

/**
 * Row of a board list, showing the board name.
 */
public class BoardListItemView extends LinearLayout {

    @BindView(R.id.board_name)
    TextView boardName;

    public BoardListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor's preview skips binding.
        if (isInEditMode()) {
            return;
        }
        // Binding has to wait for onFinishInflate, because the children do not exist before it.
        ButterKnife.bind(this);
    }

    public void setBoardName(CharSequence text) {
        // Works only after onFinishInflate has bound boardName.
        boardName.setText(text);
    }
}
