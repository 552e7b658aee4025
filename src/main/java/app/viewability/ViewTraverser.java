package app.viewability;

import android.view.View;

public interface ViewTraverser {

    org.json.b_2 getVisibleRect(View view);
    void traverse(View view, org.json.b_2 visibleRect, Visitor visitor,
                  boolean isInSameWindow);

    /**
     * Each visit receives the traverser to use for that view's children.
     */
    interface Visitor {
        void visit(View view, ViewTraverser traverser, org.json.b_2 visibleRect);
    }
}
