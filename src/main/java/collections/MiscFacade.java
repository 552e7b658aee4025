/*
 * Static entry points that forward an int to MapSizing.normalize and an iterable of pairs to
 * MapConversions.pairsToMap.
 */
package collections;

import java.util.Map;

public final class MiscFacade extends MapsBase {
    public static int normalize(int value) {
        return MapSizing.normalize(value);
    }

    public static <K, V> Map<K, V> pairsToMap(Iterable<? extends core.ValuePair<? extends K, ? extends V>> iterable) {
        return MapConversions.pairsToMap(iterable);
    }
}
