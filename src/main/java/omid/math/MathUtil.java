/*
 * Public static wrappers that pass their arguments, in the same order, to static methods of
 * MathBase and return those results unchanged, so the work itself happens in MathBase.
 */
package omid.math;

public final class MathUtil extends MathBase {
    public static int minInt(int a, int b) {
        return MathBase.a(a, b);
    }

    public static long minLong(long a, long b) {
        return MathBase.b(a, b);
    }

    public static int maxInt(int a, int b) {
        return MathBase.c(a, b);
    }

    public static long maxLong(long a, long b) {
        return MathBase.d(a, b);
    }

    public static int clampInt(int value, int low, int high) {
        return MathBase.e(value, low, high);
    }

    public static Bounds createBounds(int start, int end) {
        return MathBase.f(start, end);
    }

    public static Size createSize(int width, int height) {
        return MathBase.g(width, height);
    }
}
