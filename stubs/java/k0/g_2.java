package k0;

import android.widget.LinearLayout;

/**
 * Stand-in for the Compose UI ComposeUiNode (minified k0.g_2): a layout node, shown as a LinearLayout whose
 * orientation and gravity come from the node's measure policy.
 */
public final class g_2 {
    public static final a_2 s = new a_2();

    private LinearLayout view;

    public LinearLayout attach(G.l_2 composer) {
        view = new LinearLayout(composer.context());
        return (LinearLayout) composer.emit(view, null);
    }

    /** ComposeUiNode.Companion: the node constructor and the setters the composer applies. */
    public static final class a_2 {
        private static final P3.a_2 CONSTRUCTOR = g_2::new;
        private static final P3.p_2 SET_MEASURE_POLICY = (node, policy) -> {
            i0.s_2 measurePolicy = (i0.s_2) policy;
            ((g_2) node).view.setOrientation(measurePolicy.orientation);
            ((g_2) node).view.setGravity(measurePolicy.gravity);
            return kotlin.Unit.INSTANCE;
        };
        private static final P3.p_2 IGNORED = (node, value) -> kotlin.Unit.INSTANCE;

        public P3.a_2 a() {
            return CONSTRUCTOR;
        }

        public P3.p_2 b() {
            return IGNORED;
        }

        public P3.p_2 c() {
            return SET_MEASURE_POLICY;
        }

        public P3.p_2 e() {
            return IGNORED;
        }
    }
}
