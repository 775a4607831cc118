package V3;

import kotlin.ranges.RangesKt;

/** Stand-in for the minified name of kotlin.ranges.RangesKt; hands on to the real kotlin-stdlib. */
public final class g_2 {
    private g_2() {
    }

    public static int d(int value, int minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    public static int g(int value, int maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    public static int k(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
