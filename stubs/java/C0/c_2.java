package C0;

/** Stand-in for the Compose ConstraintsKt (minified C0.c_2). */
public final class c_2 {
    private c_2() {
    }

    public static long a(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        return b_2.pack(minWidth, maxWidth, minHeight, maxHeight);
    }

    /** Constraints with defaults: each set bit of mask (min width, max width, min height, max height) takes 0 or unbounded. */
    public static long b(int minWidth, int maxWidth, int minHeight, int maxHeight, int mask, Q3.g_2 marker) {
        return a((mask & 1) != 0 ? 0 : minWidth, (mask & 2) != 0 ? Integer.MAX_VALUE : maxWidth,
                (mask & 4) != 0 ? 0 : minHeight, (mask & 8) != 0 ? Integer.MAX_VALUE : maxHeight);
    }

    /** The IntSize size brought within the constraints. */
    public static long d(long constraints, long size) {
        int width = Math.max(b_2.p(constraints), Math.min((int) (size >> 32), b_2.n(constraints)));
        int height = Math.max(b_2.o(constraints), Math.min((int) size, b_2.m(constraints)));
        return q_2.a(width, height);
    }
}
