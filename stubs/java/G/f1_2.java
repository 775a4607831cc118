package G;

/** Stand-in for the Compose runtime mutableStateOf$default (minified G.f1_2). */
public final class f1_2 {
    private f1_2() {
    }

    public static k0_2 g(Object value, Object policy, int mask, Object marker) {
        return new k0_2(value, l_2.current);
    }
}
