/*
 * Hosts the work-order list in a p0_2 view built by B0. The view's composition strategy is tied to
 * the lifecycle owner from c0, and its content is a WorkOrderContent wrapped by O.c_2.c under key
 * 668995395. When rendered, that content passes the listings and handler given to the constructor
 * to WorkOrderViewsKt.WorkOrderWindow.
 */
package app.views;

import C3.w_2;

import Q3.o_2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.K1_2;
import androidx.compose.ui.platform.p0_2;

import java.util.ArrayList;

public final class SelectWorkOrderFragment extends androidx.fragment.app.h_2 {
   private final ArrayList workOrderListings;
   private WorkOrderHandler workOrderHandler;
   private P3.p_2 selectionCallback;

   public SelectWorkOrderFragment(ArrayList workOrderListings, WorkOrderHandler workOrderHandler) {
      super();
      this.workOrderListings = workOrderListings;
      this.workOrderHandler = workOrderHandler;
      // selectionCallback starts as the shared no-op DefaultSelectionCallback rather than the
      // handler.
      selectionCallback = DefaultSelectionCallback.INSTANCE;
   }

   @Override
   public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Context context = y1();
      p0_2 composeView = new p0_2(context, null, 0, 6, null);
      androidx.lifecycle.l_2 lifecycleOwner = c0();
      composeView.setViewCompositionStrategy(new K1_2.c_2(lifecycleOwner));

      // Composable content showing the work order list
      final class WorkOrderContent extends o_2 implements P3.p_2 {
         WorkOrderContent() {
            super(2);
         }

         public final void render(G.l_2 composer, int changed) {
            // When the changed bits masked with 0xb equal 2 and composer.D() is true, render only
            // calls composer.e(); otherwise it draws the window.
            if ((changed & 0xb) == 2 && composer.D()) {
               composer.e();
            } else {
               // G.o_2.S and G.o_2.R bracket the content only when G.o_2.G() is true, and S reuses
               // the key passed to O.c_2.c.
               if (G.o_2.G()) {
                  G.o_2.S(668995395, changed, -1, "com.telmevio.verifier1010.telmevio_dot.views.SelectWorkOrderFragment.onCreateView.<anonymous>.<anonymous> (SelectWorkOrderFragment.kt:38)");
               }

               WorkOrderViewsKt.WorkOrderWindow(SelectWorkOrderFragment.this.getWorkOrderListings(), SelectWorkOrderFragment.this.getWorkOrderHandler(), composer, 8);
               if (G.o_2.G()) {
                  G.o_2.R();
               }
            }
         }

         @Override
         public Object h(Object o, Object o1) {
            // Adapts the generic two-argument h to render by casting the first argument to G.l_2
            // and taking the int value of the second.
            render((G.l_2) o, ((Number) o1).intValue());
            return w_2.a;
         }
      }

      composeView.setContent(O.c_2.c(668995395, true, new WorkOrderContent()));
      return composeView;
   }

   public final WorkOrderHandler getWorkOrderHandler() {
      return this.workOrderHandler;
   }

   public final ArrayList getWorkOrderListings() {
      return this.workOrderListings;
   }
}
