package v;

/** Stand-in for the Compose Spacer (minified v.y_2): an empty view sized by the modifier. */
public final class y_2 {
    private y_2() {
    }

    public static void a(S.g_2 modifier, G.l_2 composer, int changed) {
        composer.emit(new android.view.View(composer.context()), modifier);
    }
}
