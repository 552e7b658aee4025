/*
 * Fills one list row for an aborn entry: its value text, whether the regexp and highlight markers
 * show, and which board it applies to. The board id is resolved through the category manager. An
 * empty or unknown board falls back to an all-boards label. The child views are injected by
 * ButterKnife in onFinishInflate, so bind works only on an inflated view.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.manager.ServiceLocator;

import net.rensania.android.R;
import net.rensania.android.model.entity.AbornEntity;
import net.rensania.android.model.entity.BoardEntity;

import org.apache.commons.lang3.StringUtils;

public class AbornListItemView extends RelativeLayout {

    @BindView(R.id.aborn_value)
    protected TextView textViewAbornValue;

    @BindView(R.id.aborn_board)
    protected TextView textViewAbornBoard;

    @BindView(R.id.aborn_highlight)
    protected View viewAbornHighlight;

    @BindView(R.id.aborn_regexp)
    protected View viewAbornRegexp;

    public AbornListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(int position, AbornEntity aborn) {
        // A null entry returns early, so the views keep whatever an earlier bind put there.
        if (aborn == null) return;

        // An entry of type 2 with an empty value shows a fixed label rather than blank text.
        if (aborn.getType() == 2 && StringUtils.isEmpty(aborn.getValue())) {
            textViewAbornValue.setText("ID無し");
        } else {
            textViewAbornValue.setText(aborn.getValue());
        }
        // Both markers are set on every bind, in both branches, so a recycled row never keeps a
        // marker from a previous entry.
        if (aborn.isRegexp()) {
            viewAbornRegexp.setVisibility(VISIBLE);
        } else {
            viewAbornRegexp.setVisibility(GONE);
        }

        if (aborn.isHighlight()) {
            viewAbornHighlight.setVisibility(VISIBLE);
        } else {
            viewAbornHighlight.setVisibility(GONE);
        }

        if (aborn.isBoardEmpty()) {
            textViewAbornBoard.setText("すべての板");
        } else {
            // A null result means the board id is not known, and the label falls back to the same
            // text used for an empty board.
            BoardEntity board = ServiceLocator.getInstance().getCategoryManager().getBoard(aborn.getBoard());

            if (board == null) {
                textViewAbornBoard.setText("すべての板");
            } else {
                textViewAbornBoard.setText(board.getName());
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the binding is skipped, so the fields stay null there.
        if (isInEditMode()) {
            return;
        }
        // リソースにバインドする
        ButterKnife.bind(this);
    }

}
