package C0;

/** Stand-in for the Compose TextUnitKt.getSp (minified C0.u_2); an sp size is a long holding the whole sp count. */
public final class u_2 {
    private u_2() {
    }

    public static long e(int sp) {
        return sp;
    }
}
