/*
 * Reads System.nanoTime as whole milliseconds held in a double; only differences between readings
 * are meaningful.
 */
package omid.util;

import java.util.concurrent.TimeUnit;

public final class Clock {
    public static double nowMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }
}
