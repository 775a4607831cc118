package C0;

/**
 * Stand-in for the Compose Constraints (minified C0.b_2): minimum and maximum width and height packed 16 bits each
 * into a long (min width highest); 0xFFFF is unbounded (Integer.MAX_VALUE), larger sizes are held as 65534.
 */
public final class b_2 {
    private static final int UNBOUNDED = 0xFFFF;

    private b_2() {
    }

    /** Constraints.Companion. */
    public static final class a_2 {
        /** Exactly width by height. */
        public long c(int width, int height) {
            return pack(width, width, height, height);
        }
    }

    static long pack(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        return (field(minWidth) << 48) | (field(maxWidth) << 32) | (field(minHeight) << 16) | field(maxHeight);
    }

    private static long field(int value) {
        return value == Integer.MAX_VALUE ? UNBOUNDED : Math.max(0, Math.min(value, UNBOUNDED - 1));
    }

    private static int unpack(long constraints, int shift) {
        int value = (int) ((constraints >>> shift) & 0xFFFF);
        return value == UNBOUNDED ? Integer.MAX_VALUE : value;
    }

    public static boolean g(long first, long second) {
        return first == second;
    }

    public static boolean j(long constraints) {
        return n(constraints) != Integer.MAX_VALUE;
    }

    public static int m(long constraints) {
        return unpack(constraints, 0);
    }

    public static int n(long constraints) {
        return unpack(constraints, 32);
    }

    public static int o(long constraints) {
        return unpack(constraints, 16);
    }

    public static int p(long constraints) {
        return unpack(constraints, 48);
    }
}
