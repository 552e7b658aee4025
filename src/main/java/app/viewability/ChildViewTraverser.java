/*
 * Provides the child level of the view walk. It reports a view's on-screen position and size as
 * JSON, and it hands each direct child of a ViewGroup to the visitor. It passes itself along, so
 * the visitor can recurse with the same traverser. Where elevation can be read, children are
 * visited from lowest to highest.
 */
package app.viewability;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import omid.util.JsonUtils;

public class ChildViewTraverser implements ViewTraverser {
    /**
     * A reused buffer for getLocationOnScreen, so calls on one instance from several threads would
     * overwrite each other's coordinates.
     */
    private final int[] location = new int[2];

    @Override
    public org.json.JSONObject getVisibleRect(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return JsonUtils.createViewState(x, y, width, height);
    }

    @Override
    public void traverse(View view, org.json.JSONObject visibleRect, Visitor visitor, boolean isInSameWindow) {
        // Leaf views have no children, so nothing is visited.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view;
        // View.getZ exists only from API 21, and views outside the same window use plain child
        // index order.
        if (Build.VERSION.SDK_INT < 21 || !isInSameWindow) {
            // Dispatch in view addition order.
            for (int i = 0; i < parent.getChildCount(); i++) {
                // Every child receives the same visibleRect unchanged.
                visitor.visit(parent.getChildAt(i), this, visibleRect);
            }
        } else {
            HashMap<Float, ArrayList<View>> elevationHashMap = new HashMap<>();
            // Order views by elevation
            for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
                View child = parent.getChildAt(childIndex);
                // Children are grouped by Z, and each group keeps child index order. For example,
                // A(z=0), B(z=4), C(z=0) gives groups 0:[A,C] and 4:[B], visited A, C, B.
                ArrayList<View> sameElevationViews = elevationHashMap.get(child.getZ());
                if (sameElevationViews == null) {
                    sameElevationViews = new ArrayList<>();
                    elevationHashMap.put(child.getZ(), sameElevationViews);
                }
                sameElevationViews.add(child);
            }
            ArrayList<Float> elevations = new ArrayList<>(elevationHashMap.keySet());
            Collections.sort(elevations);
            // Iterate over children in increasing elevation order
            for (Float elevation : elevations) {
                ArrayList<View> orderedViews = elevationHashMap.get(elevation);
                for (View view1 : orderedViews) {
                    visitor.visit(view1, this, visibleRect);
                }
            }
        }
    }

}
