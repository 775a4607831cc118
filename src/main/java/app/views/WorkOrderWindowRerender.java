/*
 * Callback that WorkOrderWindow registers after drawing. It keeps the original arguments and calls
 * WorkOrderWindow again with them.
 */
package app.views;

import C3.w_2;

import G.E0_2;

import Q3.o_2;

import java.util.List;

final class WorkOrderWindowRerender extends o_2 implements P3.p_2 {
    final List $workOrders;
    final WorkOrderHandler $workOrderHandler;
    final int $$changed;

    WorkOrderWindowRerender(List list, WorkOrderHandler workOrderHandler, int changed) {
        super(2);
        this.$workOrders = list;
        this.$workOrderHandler = workOrderHandler;
        this.$$changed = changed;
    }

    /**
     * The incoming changed argument is not used. Instead, the stored $$changed with its low bit
     * set is passed through E0_2.a; for example, 6 becomes 7.
     */
    public final void invoke(G.l_2 composer, int changed) {
        WorkOrderViewsKt.WorkOrderWindow(this.$workOrders, this.$workOrderHandler, composer, E0_2.a(this.$$changed | 1));
    }

    @Override
    public Object h(Object composer, Object changed) {
        invoke((G.l_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
