/*
 * Static entry points for array helpers. Each one forwards its arguments unchanged to
 * ArrayOperations or to ArraysBase, which this class extends.
 */
package collections;

import java.util.Comparator;
import java.util.List;

public final class ArraysFacade extends ArraysBase {
    public static <T> List<T> toList(T[] array) {
        return ArrayOperations.toList(array);
    }

    /**
     * Returns whatever ArrayOperations.copyInto returns. All seven arguments pass through,
     * including flags and marker, which this method does not read.
     */
    public static Object[] copyInto(Object[] source, Object[] target, int offset, int start, int end, int flags, Object marker) {
        return ArrayOperations.copyInto(source, target, offset, start, end, flags, marker);
    }

    public static <T> void fill(T[] array, T element, int start, int end) {
        ArrayOperations.fill(array, element, start, end);
    }

    public static void fillRange(Object[] array, Object element, int start, int end, int flags, Object marker) {
        ArrayOperations.fillRange(array, element, start, end, flags, marker);
    }

    public static <T> List<T> take(T[] array, int count) {
        return ArraysBase.take(array, count);
    }

    public static char single(char[] chars) {
        return ArraysBase.single(chars);
    }

    public static <T> T first(T[] array) {
        return ArraysBase.first(array);
    }

    public static <T> List<T> sortedWith(T[] array, Comparator<? super T> comparator) {
        return ArraysBase.sortedWith(array, comparator);
    }
}
