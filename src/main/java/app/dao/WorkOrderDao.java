/*
 * Declares Record storage for work orders: batch insert and delete, lookups by id or unit, and
 * three single-column updates.
 */
package app.dao;

import java.util.List;

public interface WorkOrderDao {
  void setLocalInspectionFilename(long workOrderId, String localInspectionFilename);

  void delete(List workOrders);

  Record findById(long workOrderId);

  void setWaitingForUpload(long workOrderId, int value);

  void setInspectionStartedOnThisTablet(long workOrderId, int value);

  void insertAll(List workOrders);

  List findByUnitId(long unitId);
}
