/*
 * Overrides only the label of the base board row: every case-insensitive occurrence of the query
 * in the board name gets a bold span, while inflation and row reuse stay in BoardViewFactory.
 */
package ui.factory;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.util.Locale;

import net.rensania.android.model.entity.BoardEntity;

/**
 * Board row of a board search: the searched word is shown in bold in the board name.
 */
public class BoardLabelViewFactory extends BoardViewFactory {
    private final String query;

    public BoardLabelViewFactory(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    protected CharSequence getLabel(BoardEntity item) {
        String name = item.getName();
        // A null name or an empty or null query returns the name as is, with no spans.
        if (name == null || TextUtils.isEmpty(query)) {
            return name;
        }
        SpannableString label = new SpannableString(name);
        // Both sides are lowercased with Locale.ROOT so matching does not depend on the device
        // locale; offsets found in the lowercased copy are applied to the original name.
        String lower = name.toLowerCase(Locale.ROOT);
        String word = query.toLowerCase(Locale.ROOT);
        int start = lower.indexOf(word);
        while (start >= 0) {
            label.setSpan(new StyleSpan(Typeface.BOLD), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so hits never overlap: query "aa" in "aaaa"
            // bolds 0-2 and 2-4.
            start = lower.indexOf(word, start + word.length());
        }
        return label;
    }
}
