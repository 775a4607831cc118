/*
 * Fills the lazy list for WorkOrderWindow. populate registers list.size() items, each keyed
 * through ItemKeyAdapter with NullKeyFunction and drawn by ItemContentRenderer, and both of these
 * read the same list and handler.
 */
package app.views;

import Q3.o_2;

import java.util.List;

import w.w_2;

final class WorkOrderListContent extends o_2 implements P3.l_2 {
    final WorkOrderHandler $workOrderHandler;
    final List $workOrders;

    WorkOrderListContent(List list, WorkOrderHandler workOrderHandler) {
        super(1);
        this.$workOrders = list;
        this.$workOrderHandler = workOrderHandler;
    }

    public final void populate(w_2 $this$LazyColumn) {
        Q3.n_2.e($this$LazyColumn, "$this$LazyColumn");
        List list = this.$workOrders;
        WorkOrderHandler workOrderHandler = this.$workOrderHandler;
        NullKeyFunction keyFunction = NullKeyFunction.INSTANCE;
        // The number -632812321 matches the one ItemContentRenderer passes to G.o_2.S for each
        // drawn item.
        $this$LazyColumn.a(list.size(), null, new ItemKeyAdapter(keyFunction, list), O.c_2.c(-632812321, true, new ItemContentRenderer(list, workOrderHandler)));
    }

    @Override
    public Object j(Object scope) {
        populate((w_2) scope);
        return C3.w_2.a;
    }
}
