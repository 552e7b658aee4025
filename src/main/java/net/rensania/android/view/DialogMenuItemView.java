/*
 * A single-label row for a dialog menu. Each constructor leads to inflating listitem_dialog_menu
 * into this layout and binding the label through ButterKnife, and bind copies a MenuItem's label
 * into it.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;

public class DialogMenuItemView extends RelativeLayout {

    @BindView(R.id.sub_menu_item_label)
    TextView label;

    public DialogMenuItemView(Context context) {
        this(context, null);
    }

    public DialogMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DialogMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, which looks up sub_menu_item_label among
        // the inflated children.
        View.inflate(getContext(), R.layout.listitem_dialog_menu, this);
        ButterKnife.bind(this);
    }

    public void bind(MenuDialogFragment.MenuItem menuItem) {
        label.setText(menuItem.getLabel());
    }
}
