/*
 * Click action for a row's button: it reports the captured WorkOrder to the handler with the flag
 * false, and c runs it and returns w_2.a.
 */
package app.views;

import C3.w_2;

import Q3.o_2;

import app.dao.WorkOrder;

final class ListRowSelectAction extends o_2 implements P3.a_2 {
    final WorkOrderHandler $workOrderHandler;
    final WorkOrder $model;

    ListRowSelectAction(WorkOrderHandler workOrderHandler, WorkOrder workOrder) {
        super(0);
        this.$workOrderHandler = workOrderHandler;
        this.$model = workOrder;
    }

    public final void invoke() {
        this.$workOrderHandler.onSelectionChanged(this.$model, false);
    }

    @Override
    public Object c() {
        invoke();
        return w_2.a;
    }
}
