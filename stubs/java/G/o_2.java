package G;

/** Stand-in for the Compose runtime ComposerKt trace functions (minified G.o_2); tracing is never on. */
public final class o_2 {
    private o_2() {
    }

    public static boolean G() {
        return false;
    }

    public static void S(int key, int dirty1, int dirty2, String info) {
    }

    public static void R() {
    }
}
