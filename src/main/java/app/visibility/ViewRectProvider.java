/*
 * Contract for computing a view's rectangle as JSON and for walking views, where each visited view
 * goes to a visitor along with the provider and a rectangle.
 */
package app.visibility;

import android.view.View;

public interface ViewRectProvider {

    org.json.JSONObject calculateRect(View view);

    void traverse(View view, org.json.JSONObject rect, ViewVisitor visitor, boolean useZOrder, boolean includeChildren);

    interface ViewVisitor {
        void visit(View view, ViewRectProvider rectProvider, org.json.JSONObject rect, boolean isStartPoint);
    }
}
