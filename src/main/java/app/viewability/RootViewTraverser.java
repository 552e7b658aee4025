/*
 * Top level of the view walk. It ignores the view and window flag it is given and instead collects
 * the distinct window roots of every visible ad view in the session registry, sorted by depth. It
 * then visits each root with the delegate traverser for the next level down.
 */
package app.viewability;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import omid.adsession.AdSession;
import omid.internal.AdSessionRegistry;
import omid.util.JsonUtils;
import omid.util.ViewUtils;

public class RootViewTraverser implements ViewTraverser {
    private final ViewTraverser delegate;

    public RootViewTraverser(ViewTraverser delegate) {
        this.delegate = delegate;
    }

    @Override
    public org.json.JSONObject getVisibleRect(View view) {
        return JsonUtils.createViewState(0, 0, 0, 0);
    }

    @Override
    public void traverse(View view, org.json.JSONObject visibleRect, Visitor visitor, boolean isInSameWindow) {
        ArrayList<View> rootViews = new ArrayList<>();
        AdSessionRegistry omidAdSessionManager = AdSessionRegistry.getInstance();

        // With no registry instance, the list stays empty and no view is visited.
        if (omidAdSessionManager != null) {
            Collection<AdSession> adSessions = omidAdSessionManager.getAdSessions();

            // Create a Set for quick lookup of root views
            IdentityHashMap<View, View> rootViewSet = new IdentityHashMap<View, View>(
                    adSessions.size() * 2 + 3);

            for (AdSession adSession : adSessions) {
                View rootView = adSession.getAdView();
                if (rootView == null || !ViewUtils.isVisible(rootView)) {
                    continue;
                }

                rootView = rootView.getRootView();

                // Several ad views can share one window root; identity lookup lets each root
                // through only once.
                if (rootView == null || rootViewSet.containsKey(rootView)) {
                    continue;
                }

                rootViewSet.put(rootView, rootView);
                float depth = ViewUtils.getDepth(rootView);

                // Add rootView to ArrayList ordered by view depth.
                int i = rootViews.size();

                // Insertion sort that walks back past roots of greater depth. With depths [1, 3]
                // and a new depth of 2, i goes from 2 to 1 and gives [1, 2, 3]; equal depths keep
                // discovery order.
                while (i > 0 && ViewUtils.getDepth(rootViews.get(i - 1)) > depth) {
                    i--;
                }

                rootViews.add(i, rootView);
            }
        }

        for (View rootView : rootViews) {
            // Passing delegate rather than this makes the visitor's recursion into each root use
            // the child-level traverser.
            visitor.visit(rootView, delegate, visibleRect);
        }
    }
}
