package v;

import android.widget.LinearLayout;

/** Stand-in for the Compose rowMeasurePolicy (minified v.u_2). */
public final class u_2 {
    private u_2() {
    }

    public static i0.s_2 a(a_2.d_2 arrangement, S.b_2.c_2 alignment, G.l_2 composer, int changed) {
        return new i0.s_2(LinearLayout.HORIZONTAL, alignment.gravity);
    }
}
