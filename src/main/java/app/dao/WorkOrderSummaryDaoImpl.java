/*
 * Builds the work order summary list by joining WorkOrders with Trailers, Inspections and Carriers
 * and copying the ten selected columns into WorkOrder objects. findSummaries binds one username,
 * used only for ordering, reads each column by position, and closes the cursor and releases the
 * query in finally.
 */
package app.dao;

import android.database.Cursor;
import database.CacheStore;
import database.Query;
import dbutil.QueryRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkOrderSummaryDaoImpl implements WorkOrderSummaryDao {
  private final CacheStore database;

  public WorkOrderSummaryDaoImpl(CacheStore database) {
    this.database = database;
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List findSummaries(String username) {
    // The given user's work orders come first, then those without a username, then the rest by username.
    final String _sql = "SELECT WorkOrders.work_order_id AS work_order_id, \nInspections.name AS inspection_title, \nTrailers.name AS trailer_textual_id,\nCarriers.name AS carrier_name,\nWorkOrders.notes AS notes,\nWorkOrders.inspection_started_on_this_tablet AS inspection_started_on_this_tablet, \nWorkOrders.username AS username,\nWorkOrders.site_name AS site_name,\nWorkOrders.waiting_for_upload AS waiting_for_upload,\nWorkOrders.local_inspection_filename AS local_inspection_filename\nFROM WorkOrders\njoin Trailers on WorkOrders.unit_id=Trailers.id\njoin Inspections on WorkOrders.inspection_id=Inspections.id\njoin Carriers on Trailers.owner_id=Carriers.carrier_id\nWHERE (WorkOrders.username IS NOT NULL OR WorkOrders.site_name IS NOT NULL) AND (Trailers.active = 1) AND (WorkOrders.waiting_for_upload = 0)\nORDER BY (CASE    when username=? then -1    when username is null then 0    else WorkOrders.username END), WorkOrders.work_order_id DESC ;";
    // Only work orders with a username or site name, on an active trailer, and with
    // waiting_for_upload 0 are kept. The inner joins also drop any order whose trailer, inspection
    // or carrier row is missing. The CASE mixes -1, 0 and text, and SQLite sorts numbers before
    // text. Within each ordering group, the higher work_order_id comes first.
    final Query _statement = Query.create(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, username);
    database.checkAccess();
    final Cursor _cursor = QueryRunner.query(database, _statement, false, null);
    try {
      // Columns are read by position 0 to 9, so the SELECT list order must not change.
      final List<WorkOrder> _result = new ArrayList<WorkOrder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkOrder _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(0);
        final String _tmpTitle_1;
        _tmpTitle_1 = _cursor.getString(1);
        final String _tmpTrailerDisplayName_1;
        _tmpTrailerDisplayName_1 = _cursor.getString(2);
        final String _tmpCarrierName_1;
        _tmpCarrierName_1 = _cursor.getString(3);
        final String _tmpNotes_1;
        _tmpNotes_1 = _cursor.getString(4);
        final int _tmpInspectionStartedOnThisTablet_1;
        _tmpInspectionStartedOnThisTablet_1 = _cursor.getInt(5);
        final String _tmpTechnicianName_1;
        _tmpTechnicianName_1 = _cursor.getString(6);
        final String _tmpSiteName_1;
        _tmpSiteName_1 = _cursor.getString(7);
        final int _tmpStatus_1;
        _tmpStatus_1 = _cursor.getInt(8);
        final String _tmpLocalInspectionFilename_1;
        _tmpLocalInspectionFilename_1 = _cursor.getString(9);
        _item = new WorkOrder();
        _item.id = _tmpId;
        _item.inspection_title = _tmpTitle_1;
        // Three fields do not share the column's name: the trailer name goes to plate_number,
        // carrier_name to inspection_id, and waiting_for_upload to status.
        _item.plate_number = _tmpTrailerDisplayName_1;
        _item.inspection_id = _tmpCarrierName_1;
        _item.notes = _tmpNotes_1;
        _item.inspection_started_on_this_tablet = _tmpInspectionStartedOnThisTablet_1;
        _item.username = _tmpTechnicianName_1;
        _item.site_name = _tmpSiteName_1;
        _item.status = _tmpStatus_1;
        _item.local_inspection_filename = _tmpLocalInspectionFilename_1;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
