/*
 * Static entry points for list, iterable and collection helpers, forwarding unchanged to
 * ListsBase, IterablesBase, MutableCollectionsBase or CollectionsBase, which it extends. No method
 * adds a check or keeps state, so behaviour on empty or null input is that of the target method.
 */
package collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class CollectionsFacade extends CollectionsBase {
    public static <T> List<T> emptyList() {
        return ListsBase.emptyList();
    }

    public static <T> int lastIndex(List<? extends T> list) {
        return ListsBase.lastIndex(list);
    }

    public static <T> List<T> listOf(T... elements) {
        return ListsBase.listOf(elements);
    }

    public static <T> List<T> copyOf(List<? extends T> list) {
        return ListsBase.copyOf(list);
    }

    /**
     * Calls ListsBase.reset with no arguments and returns nothing, so its whole effect lies in
     * ListsBase.
     */
    public static void reset() {
        ListsBase.reset();
    }

    /**
     * Passes the int through as defaultValue, and IterablesBase.indexOf decides how it is used.
     */
    public static <T> int indexOf(Iterable<? extends T> iterable, int defaultValue) {
        return IterablesBase.indexOf(iterable, defaultValue);
    }

    public static <T> boolean addAllFrom(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return MutableCollectionsBase.addAllFrom(collection, iterable);
    }

    /**
     * All ten arguments, including the mapper, flags and marker, go through in order. The
     * Appendable returned is the one that CollectionsBase.joinTo returns.
     */
    public static Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, functions.Mapper mapper, int flags, Object marker) {
        return CollectionsBase.joinTo(iterable, appendable, separator, prefix, postfix, limit, truncated, mapper, flags, marker);
    }

    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, functions.Mapper mapper, int flags, Object marker) {
        return CollectionsBase.joinToString(iterable, separator, prefix, postfix, limit, truncated, mapper, flags, marker);
    }

    public static <T extends Comparable<? super T>> T maxItem(Iterable<? extends T> iterable) {
        return CollectionsBase.maxItem(iterable);
    }

    public static <T> T firstItem(Iterable<? extends T> iterable) {
        return CollectionsBase.firstItem(iterable);
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsBase.toList(iterable);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionsBase.toSet(iterable);
    }
}
