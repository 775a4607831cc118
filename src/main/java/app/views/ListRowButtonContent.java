/*
 * Renders the text of a row's action button from the label object it was built with. f unboxes its
 * arguments and forwards them to drawButtonLabel, which reads buttonLabel.u at draw time.
 */
package app.views;

import C3.w_2;

import E.s_2;

import Q3.A_2;
import Q3.o_2;

import Y.X_2;

import v.v_2;

final class ListRowButtonContent extends o_2 implements P3.q_2 {
    final A_2 $buttonLabel;

    ListRowButtonContent(A_2 buttonLabel) {
        super(3);
        this.$buttonLabel = buttonLabel;
    }

    public final void drawButtonLabel(v_2 $this$Button, G.l_2 composer, int changed) {
        Q3.n_2.e($this$Button, "$this$Button");
        // Mask 81 keeps bits 1, 16 and 64. The early return needs exactly 16 among them and
        // composer.D() true, so changed 16 or 18 can skip while 17 always draws.
        if ((changed & 81) == 16 && composer.D()) {
            composer.e();
            return;
        }
        if (G.o_2.G()) {
            G.o_2.S(-1603743455, changed, -1, "com.telmevio.verifier1010.telmevio_dot.views.ListRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SelectWorkOrderFragment.kt:269)");
        }
        s_2.a((String) this.$buttonLabel.u, null, X_2.b.a(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 131066);
        if (G.o_2.G()) {
            G.o_2.R();
        }
    }

    @Override
    public Object f(Object scope, Object composer, Object changed) {
        drawButtonLabel((v_2) scope, (G.l_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
