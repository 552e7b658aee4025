/*
 * Layout row that binds its item-name TextView when inflation finishes, then shows the text given
 * to setItemName.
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
 * Row of the plain edit lists, showing the item text.
 */
public class EditListItemView extends LinearLayout {

    @BindView(R.id.item_name)
    TextView textItemName;

    public EditListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor's preview skips binding.
        if (isInEditMode()) {
            return;
        }
        // Binding has to wait until the children exist after inflation.
        ButterKnife.bind(this);
    }

    public void setItemName(CharSequence text) {
        // Works only after onFinishInflate has bound textItemName.
        textItemName.setText(text);
    }
}
