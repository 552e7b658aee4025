/*
 * Supplies the visitor with the root views of tracked, visible views instead of walking a given
 * view's children. collectRootViews gathers each distinct root once and orders the roots by
 * ascending z. traverse then hands each root to the visitor together with the delegate provider,
 * which the visitor can use inside that root.
 */
package app.visibility;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import tracked.TrackedItem;

import tracking.ImpressionTracker;

import utils.JsonUtils;
import utils.ViewUtils;

public class RootViewTraverser implements ViewRectProvider {

    /**
     * The provider passed to the visitor along with every root view.
     */
    private final ViewRectProvider delegate;

    public RootViewTraverser(ViewRectProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public org.json.JSONObject calculateRect(View view) {
        return JsonUtils.createRect(0, 0, 0, 0);
    }

    @Override
    public void traverse(View view, org.json.JSONObject rect, ViewVisitor visitor, boolean allowZOrder, boolean trackClip) {
        for (View root : collectRootViews()) {
            visitor.visit(root, delegate, rect, trackClip);
        }
    }

    @NonNull
    ArrayList<View> collectRootViews() {
        ArrayList<View> rootViews = new ArrayList<>();
        ImpressionTracker impressionTracker = ImpressionTracker.getInstance();
        // When there is no tracker instance, the list is empty and traverse visits nothing.
        if (impressionTracker == null) return rootViews;

        Collection<TrackedItem> trackedViews = impressionTracker.getTrackedItems();


        int capacity = trackedViews.size() * 2 + 3;
        // Keyed by identity, so each root object counts once whatever its equals says. For
        // example, three tracked views in one window add a single root.
        IdentityHashMap<View, View> seenRoots = new IdentityHashMap<>(capacity);

        for (TrackedItem tracked : trackedViews) {
            View trackedView = tracked.getView();
            if (trackedView != null && ViewUtils.isVisible(trackedView)) {
                View root = trackedView.getRootView();
                if (root != null && !seenRoots.containsKey(root)) {
                    seenRoots.put(root, root);

                    // insert so the list stays sorted by ascending z
                    float z = ViewUtils.getZ(root);
                    int insertIndex = rootViews.size();
                    // Steps back only past roots with a strictly larger z, so roots with equal z
                    // keep their discovery order. For example, with existing z values [0, 2], a
                    // new root with z 1 lands at index 1.
                    while (insertIndex > 0 && ViewUtils.getZ(rootViews.get(insertIndex - 1)) > z) {
                        insertIndex--;
                    }
                    rootViews.add(insertIndex, root);
                }
            }
        }
        return rootViews;
    }
}
