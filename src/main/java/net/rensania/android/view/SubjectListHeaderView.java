/*
 * Wraps the thread list header's sort spinner and favourite checkbox and passes listeners and
 * state straight to them. The constructor inflates the layout into this view, looks up both
 * controls and makes the container around the checkbox act as its tap target.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import net.rensania.android.R;

/**
 * Header of the board thread list: the sort spinner and the favourite checkbox. Its children come
 * from view_subject_list_header, inflated into it.
 */
public class SubjectListHeaderView extends LinearLayout {

    LabelSpinner sortSpinner;
    CheckBox checkFav;

    public SubjectListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the layout's views under this LinearLayout, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_subject_list_header, this, true);
        sortSpinner = findViewById(R.id.spinner_subject_sort);
        checkFav = findViewById(R.id.checkbox_favorite);
        // A tap anywhere in the container toggles the checkbox, as in ThreadResListHeaderView.
        findViewById(R.id.checkbox_favorite_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox and fires its checked-change listener, so a
                // container tap acts like a tap on the box.
                checkFav.performClick();
            }
        });
    }

    public void setFilterListener(LabelSpinner.SpinnerSelectionListener listener) {
        sortSpinner.setOnSelectedSpinnerListener(listener);
    }

    /** Shows the sort entry at position as the spinner label. */
    public void setSortLabel(int position) {
        // Changes only the shown label; the spinner's own state is set separately through
        // setDefaultState.
        sortSpinner.setLabel(sortSpinner.getEntryLabel(position));
    }

    public void setFavChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        checkFav.setOnCheckedChangeListener(listener);
    }

    public void setDefaultState(int position) {
        sortSpinner.setDefaultState(position);
    }

    /** setChecked fires the listener whenever the state changes. */
    public void setFavCheck(boolean isFav) {
        // Set the listener after the first setFavCheck if that initial state should not be
        // reported.
        checkFav.setChecked(isFav);
    }
}
