/*
 * Each function sizes the view through S.g_2.size; c, e, g and k ignore their fraction and other
 * arguments, which Compose's own size functions take into account.
 */
package androidx.compose.foundation.layout;

/** Stand-in for the Compose SizeKt (minified androidx.compose.foundation.layout.e_2), as view layout sizes. */
public final class e_2 {
    private e_2() {
    }

    public static S.g_2 c(S.g_2 modifier, float fraction, int mask, Object marker) {
        return modifier.then(view -> S.g_2.size(view, -1, -1, null));
    }

    public static S.g_2 e(S.g_2 modifier, float fraction, int mask, Object marker) {
        return modifier.then(view -> S.g_2.size(view, null, -1, null));
    }

    public static S.g_2 f(S.g_2 modifier, float fraction) {
        return fraction >= 1 ? g(modifier, 1, 0, null) : modifier.then(view -> S.g_2.size(view, null, null, fraction));
    }

    public static S.g_2 g(S.g_2 modifier, float fraction, int mask, Object marker) {
        return modifier.then(view -> S.g_2.size(view, -1, null, null));
    }

    public static S.g_2 h(S.g_2 modifier, float height) {
        return modifier.then(view -> S.g_2.size(view, null, S.g_2.px(view, height), null));
    }

    public static S.g_2 i(S.g_2 modifier, float width) {
        return modifier.then(view -> S.g_2.size(view, S.g_2.px(view, width), null, null));
    }

    public static S.g_2 k(S.g_2 modifier, Object alignment, boolean unbounded, int mask, Object marker) {
        return modifier.then(view -> S.g_2.size(view, null, -2, null));
    }
}
