package androidx.compose.foundation;

/** Stand-in for the Compose BackgroundKt (minified androidx.compose.foundation.c_2): a solid background colour. */
public final class c_2 {
    private c_2() {
    }

    public static S.g_2 b(S.g_2 modifier, long color, Object shape, int mask, Object marker) {
        return modifier.then(view -> view.setBackgroundColor((int) color));
    }
}
