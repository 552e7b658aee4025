/*
 * Returns the empty set from SetBuilders through a static entry point.
 */
package collections;

import java.util.Set;

public final class SetsFacade extends SetsBase {
    public static <T> Set<T> empty() {
        return SetBuilders.empty();
    }
}
