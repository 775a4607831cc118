package q;

/** Stand-in for the Compose AnimatedVisibility in a column (minified q.c_2): the content is composed only while visible; no animation. */
public final class c_2 {
    private static final d_2 SCOPE = new d_2() {
    };

    private c_2() {
    }

    public static void d(v.g_2 scope, boolean visible, S.g_2 modifier, Object enter, Object exit, String label,
            P3.q_2 content, G.l_2 composer, int changed, int mask) {
        if (visible) {
            composer.push("AnimatedVisibility", null);
            content.f(SCOPE, composer, 0);
            composer.pop();
        }
    }
}
