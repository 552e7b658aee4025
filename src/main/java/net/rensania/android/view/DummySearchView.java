/*
 * A RelativeLayout that inflates view_dummy_search into itself on construction and keeps a
 * reference to its search_view child.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.rensania.android.R;

public class DummySearchView extends RelativeLayout {

    private View searchView;

    public DummySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        RelativeLayout.inflate(context, R.layout.view_dummy_search, this);
        searchView = findViewById(R.id.search_view);
    }

}
