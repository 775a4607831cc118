/*
 * Singleton three-argument function whose f casts its arguments, runs content and returns w_2.a.
 * content passes the literal "OTHER UNIT" and the value of u_2.e(18) to s_2.a, bracketed by
 * G.o_2.S and G.o_2.R when G.o_2.G() is true.
 */
package app.views;

import C0.u_2;

import C3.w_2;

import E.s_2;

import Q3.o_2;

import Y.X_2;

import v.v_2;

final class OtherUnitContent extends o_2 implements P3.q_2 {
   public static final OtherUnitContent INSTANCE = new OtherUnitContent();

   OtherUnitContent() {
      super(3);
   }

   @Override
   public Object f(Object scope, Object composer, Object changed) {
      this.content((v_2)scope, (G.l_2)composer, ((Number)changed).intValue());
      return w_2.a;
   }

   public final void content(v_2 $this$Button, G.l_2 $composer, int $changed) {
      Q3.n_2.e($this$Button, "$this$Button");
      // The body runs unless the bits under mask 81 equal 16 and $composer.D() is true; in that
      // case only $composer.e() is called.
      if(($changed & 81) != 16 || !$composer.D()) {
         if(G.o_2.G()) {
            G.o_2.S(-1077603908, $changed, -1, "com.telmevio.verifier1010.telmevio_dot.views.ComposableSingletons$SelectWorkOrderFragmentKt.lambda-1.<anonymous> (SelectWorkOrderFragment.kt:119)");
         }

         long it = u_2.e(18);
         s_2.a("OTHER UNIT", null, X_2.b.i(), it, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 3462, 0, 131058);
         if(G.o_2.G()) {
            G.o_2.R();
         }
      } else {
         $composer.e();
      }

   }
}
