/*
 * Click action that hands a newly built sample work order from WorkOrderViewsKt.sampleWorkOrder to
 * the handler with the flag true.
 */
package app.views;

import C3.w_2;

import Q3.o_2;

final class SampleSelectAction extends o_2 implements P3.a_2 {
    final WorkOrderHandler $workOrderHandler;

    SampleSelectAction(WorkOrderHandler workOrderHandler) {
        super(0);
        this.$workOrderHandler = workOrderHandler;
    }

    public final void invoke() {
        this.$workOrderHandler.onSelectionChanged(WorkOrderViewsKt.sampleWorkOrder(), true);
    }

    @Override
    public Object c() {
        invoke();
        return w_2.a;
    }
}
