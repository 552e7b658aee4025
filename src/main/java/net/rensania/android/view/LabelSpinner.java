/*
 * Text view that acts as a spinner. It reads its entries from android:entries and keeps a label
 * shown with a down or up mark. A tap opens a ListPopupWindow of the entries, and choosing one
 * relabels the view and tells the listener the index. Dismissing the popup, by choice or outside
 * tap, puts the down mark back. setDefaultState changes the label without notifying anyone.
 */
package net.rensania.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Spinner-like label: shows the current choice followed by an open mark, and on a tap lists the
 * entries (android:entries) in a popup. Choosing one relabels it and tells the
 * SpinnerSelectionListener the position.
 */
public class LabelSpinner extends AppCompatTextView {

    /** Told the position the user picked. */
    public interface SpinnerSelectionListener {
        void onSpinnerSelected(int position);
    }

    /**
     * Appended after the label: down while closed, up while the popup is open.
     */
    private static final String MARK_OPEN = " \u25BC";
    private static final String MARK_CLOSE = " \u25B2";

    private CharSequence[] entries = new CharSequence[0];
    private String label = "";
    private SpinnerSelectionListener listener;
    private ListPopupWindow popup;

    public LabelSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LabelSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Reads android:entries from XML; without it the list stays empty and a tap does
            // nothing.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] values = a.getTextArray(0);
            a.recycle();
            if (values != null) {
                entries = values;
            }
        }
        // Initial text from the layout becomes the label, before the mark is appended.
        if (getText() != null) {
            label = getText().toString();
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup();
            }
        });
        showOpenMark();
    }

    public void setOnSelectedSpinnerListener(SpinnerSelectionListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        // A null label is shown as "".
        this.label = label != null ? label : "";
        showOpenMark();
    }

    /** Shows the label with the mark of a closed spinner. */
    public void showOpenMark() {
        setText(label + MARK_OPEN);
    }

    private void showCloseMark() {
        setText(label + MARK_CLOSE);
    }

    /** Shows the entry at position without telling the listener. */
    public void setDefaultState(int position) {
        // Out-of-range positions leave the label unchanged.
        if (0 <= position && position < entries.length) {
            setLabel(entries[position].toString());
        }
    }

    /** Entry text at position, or "" when out of range. */
    public String getEntryLabel(int position) {
        return (0 <= position && position < entries.length) ? entries[position].toString() : "";
    }

    private void openPopup() {
        if (entries.length == 0) {
            return;
        }
        // A tap while the popup is shown closes it instead of opening a second one.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        // A new popup and adapter on each opening.
        popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(),
            android.R.layout.simple_list_item_1, entries));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setLabel shows the down mark; the listener is called after dismissing.
                setLabel(entries[position].toString());
                popup.dismiss();
                if (listener != null) {
                    listener.onSpinnerSelected(position);
                }
            }
        });
        // Runs on every dismissal, including a tap outside, so the mark always returns to down.
        popup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showOpenMark();
            }
        });
        // Up mark first, then the popup is shown.
        showCloseMark();
        popup.show();
    }
}
