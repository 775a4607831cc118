package androidx.compose.foundation;

/** Stand-in for the Compose ClickableKt (minified androidx.compose.foundation.e_2): a click listener on the view. */
public final class e_2 {
    private e_2() {
    }

    public static S.g_2 e(S.g_2 modifier, boolean enabled, String label, Object role, P3.a_2 onClick, int mask, Object marker) {
        boolean on = (mask & 1) != 0 || enabled;
        return modifier.then(view -> {
            view.setOnClickListener(v -> onClick.c());
            view.setClickable(on);
        });
    }
}
