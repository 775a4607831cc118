package i0;

/** Stand-in for the Compose UI LayoutKt.modifierMaterializerOf (minified i0.l_2): applies the modifier to the node. */
public final class l_2 {
    private l_2() {
    }

    public static P3.q_2 a(S.g_2 modifier) {
        return (updater, composer, changed) -> {
            modifier.applyTo(((G.l_2) composer).currentView());
            return kotlin.Unit.INSTANCE;
        };
    }
}
