package G;

/** Stand-in for the Compose runtime Updater (minified G.u1_2), an inline wrapper of the composer. */
public final class u1_2 {
    private u1_2() {
    }

    public static l_2 a(l_2 composer) {
        return composer;
    }

    /** Sets a value on the current node through block. */
    public static void b(l_2 composer, Object value, P3.p_2 block) {
        composer.f(value, block);
    }
}
