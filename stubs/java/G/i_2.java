package G;

/** Stand-in for the Compose runtime ComposablesKt (minified G.i_2). */
public final class i_2 {
    private i_2() {
    }

    public static int a(l_2 composer, int changed) {
        return composer.keyHash();
    }

    public static void b() {
        throw new IllegalStateException("Invalid applier");
    }
}
