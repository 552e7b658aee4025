/*
 * Holds one two-level traverser: ad-view window roots first, then their children by elevation.
 */
package app.viewability;

public class ViewabilityTracker {
    private final RootViewTraverser traverser = new RootViewTraverser(new ChildViewTraverser());

    public ViewTraverser getTraverser() {
        return traverser;
    }
}
