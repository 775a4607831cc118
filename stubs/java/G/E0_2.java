package G;

/** Stand-in for the Compose runtime updateChangedFlags (minified G.E0_2); the flags pass through unchanged. */
public final class E0_2 {
    private E0_2() {
    }

    public static int a(int flags) {
        return flags;
    }
}
