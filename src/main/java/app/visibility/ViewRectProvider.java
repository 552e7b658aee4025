package app.visibility;

import android.view.View;

/**
 * Computes rects for views and walks their children, calling a visitor for each one.
 */
public interface ViewRectProvider {

    org.json.b_2 calculateRect(View view);

    void traverse(View view, org.json.b_2 rect, ViewVisitor visitor, boolean useZOrder, boolean includeChildren);

    interface ViewVisitor {
        void visit(View view, ViewRectProvider rectProvider, org.json.b_2 rect, boolean isStartPoint);
    }
}
