/*
 * Receives a work order and whether it is now selected; SelectWorkOrderFragment passes its handler
 * on to WorkOrderWindow.
 */
package app.views;

import app.dao.WorkOrder;

public interface WorkOrderHandler {
   void onSelectionChanged(WorkOrder workOrder, boolean selected);
}
