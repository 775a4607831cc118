package G;

/** Stand-in for the Compose runtime SkippableUpdater (minified G.Q0_2), an inline wrapper of the composer. */
public final class Q0_2 {
    private Q0_2() {
    }

    public static Object a(l_2 composer) {
        return composer;
    }

    public static l_2 b(l_2 composer) {
        return composer;
    }
}
