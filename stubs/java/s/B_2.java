package s;

/** Stand-in for the Compose ScrollKt (minified s.B_2); scrolling modifiers are not modelled and change nothing. */
public final class B_2 {
    private B_2() {
    }

    public static Object c(int initial, G.l_2 composer, int changed, int mask) {
        return initial;
    }

    public static S.g_2 b(S.g_2 modifier, Object state, boolean enabled, Object fling, boolean reverse, int mask, Object marker) {
        return modifier;
    }

    public static S.g_2 f(S.g_2 modifier, Object state, boolean enabled, Object fling, boolean reverse, int mask, Object marker) {
        return modifier;
    }
}
