package v;

import android.widget.LinearLayout;

/** Stand-in for the Compose columnMeasurePolicy (minified v.f_2). */
public final class f_2 {
    private f_2() {
    }

    public static i0.s_2 a(a_2.k_2 arrangement, S.b_2.b_3 alignment, G.l_2 composer, int changed) {
        return new i0.s_2(LinearLayout.VERTICAL, alignment.gravity);
    }
}
