/*
 * Binds the toolbar title view on top of the parent binding, which handles the toolbar itself. On
 * unbind it clears its own field before delegating, so the parent then clears the toolbar.
 */
package net.rensania.android.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import net.rensania.android.R;

public class AllThreadSearchResultActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private AllThreadSearchResultActivity target;

    @UiThread
    public AllThreadSearchResultActivity_ViewBinding(AllThreadSearchResultActivity target, View source) {
        super(target, source);
        this.target = target;

        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleToolbar'", TextView.class);
    }

    @Override
    public void unbind() {
        AllThreadSearchResultActivity target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleToolbar = null;

        super.unbind();
    }
}
