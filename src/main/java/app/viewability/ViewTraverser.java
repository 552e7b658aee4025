/*
 * One level of the view walk: report a view's rectangle and feed its children to a Visitor along
 * with the next traverser.
 */
package app.viewability;

import android.view.View;

public interface ViewTraverser {

    org.json.JSONObject getVisibleRect(View view);
    void traverse(View view, org.json.JSONObject visibleRect, Visitor visitor,
                  boolean isInSameWindow);

    interface Visitor {
        void visit(View view, ViewTraverser traverser, org.json.JSONObject visibleRect);
    }
}
