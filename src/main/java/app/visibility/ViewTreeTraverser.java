/*
 * Walks the direct children of a view group, passing each child to the visitor along with this
 * provider, and computes on-screen rectangles for views. traverse chooses between z order and
 * child index order and goes one level deep. A visitor can go further by calling traverse on a
 * child.
 */
package app.visibility;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import utils.JsonUtils;

public class ViewTreeTraverser implements ViewRectProvider {

    /**
     * This array is reused by every calculateRect call instead of allocating a new one.
     */
    private final int[] location = new int[2];

    private void traverseChildren(ViewGroup parent, org.json.JSONObject rootRect, ViewVisitor visitor, boolean isStartPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            visitor.visit(child, this, rootRect, isStartPoint);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void traverseSortedByZ(ViewGroup parent, org.json.JSONObject rootRect, ViewVisitor visitor, boolean isStartPoint) {
        // Groups children by exact z value. Within a group, children keep their child index order.
        HashMap<Float, ArrayList<View>> groupedChildren = new HashMap<>();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ArrayList<View> zGroup = groupedChildren.get(child.getZ());
            if (zGroup == null) {
                zGroup = new ArrayList<>();
                groupedChildren.put(child.getZ(), zGroup);
            }
            zGroup.add(child);
        }

        ArrayList<Float> sortedZValues = new ArrayList<>(groupedChildren.keySet());
        // Sorts the z values ascending, so lower children are visited first. For example, children
        // with z 4, 0 and 4 are visited as the z 0 child, then both z 4 children in index order.
        Collections.sort(sortedZValues);

        for (float zValue : sortedZValues) {
            for (View child : groupedChildren.get(zValue)) {
                visitor.visit(child, this, rootRect, isStartPoint);
            }
        }
    }

    @Override
    public org.json.JSONObject calculateRect(View view) {
        // A null view yields a rectangle of zeros instead of throwing.
        if (view == null) {
            return JsonUtils.createRect(0, 0, 0, 0);
        }

        int width = view.getWidth();
        int height = view.getHeight();

        // The position is on screen, not relative to the parent, while the size comes from the
        // view's own width and height.
        view.getLocationOnScreen(location);

        return JsonUtils.createRect(location[0], location[1], width, height);
    }

    @Override
    public void traverse(View hostView, org.json.JSONObject rootRect, ViewVisitor visitor, boolean useZOrder, boolean isStartPoint) {
        // A view that is not a group has no children, so nothing is visited.
        if (!(hostView instanceof ViewGroup)) {
            return;
        }

        ViewGroup parentView = (ViewGroup) hostView;

        // Z ordering calls View.getZ, which needs Lollipop. On older devices the children are
        // visited in index order even when useZOrder is set.
        if (useZOrder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            traverseSortedByZ(parentView, rootRect, visitor, isStartPoint);
        } else {
            traverseChildren(parentView, rootRect, visitor, isStartPoint);
        }
    }
}
