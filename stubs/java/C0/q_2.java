package C0;

/** Stand-in for the Compose IntSize (minified C0.q_2): width in the high 32 bits, height in the low 32 bits. */
public final class q_2 {
    private q_2() {
    }

    public static long a(int width, int height) {
        return ((long) width << 32) | (height & 0xFFFFFFFFL);
    }
}
