/*
 * Stores Record objects as rows of the WorkOrders table and reads them back, converting the date
 * field through DateConverters to a millisecond timestamp in created_at. The constructor prepares
 * an insertion adapter, a deletion adapter keyed on work_order_id, and three reusable UPDATE
 * statements, one per column they change. Bulk insert and delete run each batch in one
 * transaction. Each setter acquires its shared statement, binds the value and then the id,
 * executes inside its own transaction, and releases the statement in finally.
 */
package app.dao;

import android.database.Cursor;
import database.CacheStore;
import database.DeletionAdapter;
import database.InsertionAdapter;
import database.Query;
import database.SharedStatement;
import dbutil.CursorColumns;
import dbutil.QueryRunner;
import sqlite.Statement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkOrderDaoImpl implements WorkOrderDao {
  private final CacheStore database;

  private final InsertionAdapter insertionAdapter;

  private final DeletionAdapter deletionAdapter;

  /**
   * Reusable UPDATE of inspection_started_on_this_tablet, acquired and released around each call
   * to setInspectionStartedOnThisTablet.
   */
  private final SharedStatement inspectionStartedStatement;

  /**
   * Reusable UPDATE of waiting_for_upload, acquired and released around each call to
   * setWaitingForUpload.
   */
  private final SharedStatement waitingForUploadStatement;

  /**
   * Reusable UPDATE of local_inspection_filename, acquired and released around each call to
   * setLocalInspectionFilename.
   */
  private final SharedStatement filenameStatement;

  public WorkOrderDaoImpl(CacheStore database) {
    this.database = database;
    this.insertionAdapter = new InsertionAdapter(database) {
      @Override
      protected String createQuery() {
        // The fourteen placeholders follow this column order, and bind below must match it
        // exactly. With OR REPLACE, a work order whose key already exists overwrites the stored
        // row.
        return "INSERT OR REPLACE INTO `WorkOrders` (`work_order_id`,`unit_id`,`inspection_id`,`site_id`,`inspector_id`,`created_by`,`created_at`,`updated_by`,`notes`,`site_name`,`username`,`inspection_started_on_this_tablet`,`waiting_for_upload`,`local_inspection_filename`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bindValues(Statement statement, Object entity) {
        bind(statement, (Record) entity);
      }

      // Record field names differ from column names: id to work_order_id, trailerId to unit_id,
      // ownerId to inspection_id, parentId to site_id, linkedId to inspector_id, durationMs to
      // created_by, date to created_at, sequence to updated_by, type to notes, status to
      // site_name, note to username, count to inspection_started_on_this_tablet, level to
      // waiting_for_upload, and comment to local_inspection_filename.
      protected void bind(Statement statement, Record entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.trailerId);
        statement.bindLong(3, entity.ownerId);
        // Boxed and string fields are checked for null and bound as SQL NULL, while primitive
        // fields are always bound as numbers.
        if (entity.parentId == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.parentId.longValue());
        }
        if (entity.linkedId == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.linkedId.longValue());
        }
        statement.bindLong(6, entity.durationMs);
        final Long _tmp;
        // date becomes epoch milliseconds, so a Date 1000 ms after the epoch stores 1000 and a
        // null date stores NULL.
        _tmp = DateConverters.toTimestamp(entity.date);
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp.longValue());
        }
        statement.bindLong(8, entity.sequence);
        if (entity.type == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.type);
        }
        if (entity.status == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.status);
        }
        if (entity.note == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.note);
        }
        // count and level are ints written to the two integer columns that the setters below also
        // update.
        statement.bindLong(12, entity.count);
        statement.bindLong(13, entity.level);
        if (entity.comment == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.comment);
        }
      }
    };
    this.deletionAdapter = new DeletionAdapter(database) {
      @Override
      protected String createQuery() {
        // Only the id is bound, so the other field values of a passed Record do not affect which
        // row is deleted.
        return "DELETE FROM `WorkOrders` WHERE `work_order_id` = ?";
      }

      @Override
      protected void bindKeys(Statement statement, Object entity) {
        bind(statement, (Record) entity);
      }

      protected void bind(Statement statement, Record entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.inspectionStartedStatement = new SharedStatement(database) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new value and parameter 2 the work order id; the setter binds them in
        // that order.
        return "UPDATE WorkOrders SET inspection_started_on_this_tablet = ? WHERE work_order_id = ?";
      }
    };
    this.waitingForUploadStatement = new SharedStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE WorkOrders SET waiting_for_upload = ? WHERE work_order_id = ?";
      }
    };
    this.filenameStatement = new SharedStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE WorkOrders SET local_inspection_filename = ? WHERE work_order_id = ?";
      }
    };
  }

  /**
   * Returns an empty list; date conversion here calls DateConverters' static methods directly in
   * bind and in the readers.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Record findById(long workOrderId) {
    // Returns null when no row has this id.
    final String _sql = "SELECT * FROM WorkOrders WHERE work_order_id = ?";
    final Query _statement = Query.create(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, workOrderId);
    database.checkAccess();
    final Cursor _cursor = QueryRunner.query(database, _statement, false, null);
    try {
      // Indexes are looked up by column name once, so the mapping below does not depend on the
      // table's column order.
      final int _cursorIndexOfWorkOrderId = CursorColumns.indexOf(_cursor, "work_order_id");
      final int _cursorIndexOfUnitId = CursorColumns.indexOf(_cursor, "unit_id");
      final int _cursorIndexOfInspectionId = CursorColumns.indexOf(_cursor, "inspection_id");
      final int _cursorIndexOfSiteId = CursorColumns.indexOf(_cursor, "site_id");
      final int _cursorIndexOfInspectorId = CursorColumns.indexOf(_cursor, "inspector_id");
      final int _cursorIndexOfCreatedBy = CursorColumns.indexOf(_cursor, "created_by");
      final int _cursorIndexOfCreatedAt = CursorColumns.indexOf(_cursor, "created_at");
      final int _cursorIndexOfUpdatedBy = CursorColumns.indexOf(_cursor, "updated_by");
      final int _cursorIndexOfNotes = CursorColumns.indexOf(_cursor, "notes");
      final int _cursorIndexOfSiteName = CursorColumns.indexOf(_cursor, "site_name");
      final int _cursorIndexOfUsername = CursorColumns.indexOf(_cursor, "username");
      final int _cursorIndexOfInspectionStartedOnThisTablet = CursorColumns.indexOf(_cursor, "inspection_started_on_this_tablet");
      final int _cursorIndexOfWaitingForUpload = CursorColumns.indexOf(_cursor, "waiting_for_upload");
      final int _cursorIndexOfLocalInspectionFilename = CursorColumns.indexOf(_cursor, "local_inspection_filename");
      final Record _result;
      if (_cursor.moveToFirst()) {
        _result = new Record();
        _result.id = _cursor.getLong(_cursorIndexOfWorkOrderId);
        // Columns are read back with the same pairing the insert uses, so a saved and reloaded
        // Record keeps each field; for example, unit_id returns to trailerId.
        _result.trailerId = _cursor.getLong(_cursorIndexOfUnitId);
        _result.ownerId = _cursor.getLong(_cursorIndexOfInspectionId);
        // Nullable columns are tested with isNull so that a NULL site_id or inspector_id stays
        // null in the boxed field.
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _result.parentId = null;
        } else {
          _result.parentId = _cursor.getLong(_cursorIndexOfSiteId);
        }
        if (_cursor.isNull(_cursorIndexOfInspectorId)) {
          _result.linkedId = null;
        } else {
          _result.linkedId = _cursor.getLong(_cursorIndexOfInspectorId);
        }
        // created_by, updated_by and the two flag columns are read into primitive fields with no
        // null check.
        _result.durationMs = _cursor.getLong(_cursorIndexOfCreatedBy);
        final Long _tmpCreatedAt;
        // created_at passes through a nullable Long so that DateConverters returns a null date for
        // a NULL timestamp.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.date = DateConverters.fromTimestamp(_tmpCreatedAt);
        _result.sequence = _cursor.getLong(_cursorIndexOfUpdatedBy);
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfSiteName)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfSiteName);
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _result.note = null;
        } else {
          _result.note = _cursor.getString(_cursorIndexOfUsername);
        }
        _result.count = _cursor.getInt(_cursorIndexOfInspectionStartedOnThisTablet);
        _result.level = _cursor.getInt(_cursorIndexOfWaitingForUpload);
        if (_cursor.isNull(_cursorIndexOfLocalInspectionFilename)) {
          _result.comment = null;
        } else {
          _result.comment = _cursor.getString(_cursorIndexOfLocalInspectionFilename);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List findByUnitId(long unitId) {
    // Newest first by created_at. SQLite orders NULL below every value, so with DESC, rows with a
    // NULL created_at come after all dated rows.
    final String _sql = "SELECT * FROM WorkOrders WHERE unit_id = ? ORDER BY created_at DESC";
    final Query _statement = Query.create(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, unitId);
    database.checkAccess();
    final Cursor _cursor = QueryRunner.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfWorkOrderId = CursorColumns.indexOf(_cursor, "work_order_id");
      final int _cursorIndexOfUnitId = CursorColumns.indexOf(_cursor, "unit_id");
      final int _cursorIndexOfInspectionId = CursorColumns.indexOf(_cursor, "inspection_id");
      final int _cursorIndexOfSiteId = CursorColumns.indexOf(_cursor, "site_id");
      final int _cursorIndexOfInspectorId = CursorColumns.indexOf(_cursor, "inspector_id");
      final int _cursorIndexOfCreatedBy = CursorColumns.indexOf(_cursor, "created_by");
      final int _cursorIndexOfCreatedAt = CursorColumns.indexOf(_cursor, "created_at");
      final int _cursorIndexOfUpdatedBy = CursorColumns.indexOf(_cursor, "updated_by");
      final int _cursorIndexOfNotes = CursorColumns.indexOf(_cursor, "notes");
      final int _cursorIndexOfSiteName = CursorColumns.indexOf(_cursor, "site_name");
      final int _cursorIndexOfUsername = CursorColumns.indexOf(_cursor, "username");
      final int _cursorIndexOfInspectionStartedOnThisTablet = CursorColumns.indexOf(_cursor, "inspection_started_on_this_tablet");
      final int _cursorIndexOfWaitingForUpload = CursorColumns.indexOf(_cursor, "waiting_for_upload");
      final int _cursorIndexOfLocalInspectionFilename = CursorColumns.indexOf(_cursor, "local_inspection_filename");
      // Each row is mapped exactly as in findById, and a unit with no work orders yields an empty
      // list.
      final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Record _item;
        _item = new Record();
        _item.id = _cursor.getLong(_cursorIndexOfWorkOrderId);
        _item.trailerId = _cursor.getLong(_cursorIndexOfUnitId);
        _item.ownerId = _cursor.getLong(_cursorIndexOfInspectionId);
        if (_cursor.isNull(_cursorIndexOfSiteId)) {
          _item.parentId = null;
        } else {
          _item.parentId = _cursor.getLong(_cursorIndexOfSiteId);
        }
        if (_cursor.isNull(_cursorIndexOfInspectorId)) {
          _item.linkedId = null;
        } else {
          _item.linkedId = _cursor.getLong(_cursorIndexOfInspectorId);
        }
        _item.durationMs = _cursor.getLong(_cursorIndexOfCreatedBy);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.date = DateConverters.fromTimestamp(_tmpCreatedAt);
        _item.sequence = _cursor.getLong(_cursorIndexOfUpdatedBy);
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfNotes);
        }
        if (_cursor.isNull(_cursorIndexOfSiteName)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfSiteName);
        }
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _item.note = null;
        } else {
          _item.note = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.count = _cursor.getInt(_cursorIndexOfInspectionStartedOnThisTablet);
        _item.level = _cursor.getInt(_cursorIndexOfWaitingForUpload);
        if (_cursor.isNull(_cursorIndexOfLocalInspectionFilename)) {
          _item.comment = null;
        } else {
          _item.comment = _cursor.getString(_cursorIndexOfLocalInspectionFilename);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void setLocalInspectionFilename(long workOrderId, String localInspectionFilename) {
    // The statement is acquired and bound before the transaction starts. The outer finally hands
    // it back through release even if executing or ending the transaction throws.
    database.checkAccess();
    final Statement _stmt = filenameStatement.acquire();
    int _argIndex = 1;
    // If no row has this id, the UPDATE changes nothing and SQLite raises no error.
    _stmt.bindString(_argIndex, localInspectionFilename);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, workOrderId);
    try {
      database.beginTransaction();
      try {
        _stmt.execute();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      filenameStatement.release(_stmt);
    }
  }

  @Override
  public void delete(List workOrders) {
    // All listed work orders are deleted in one transaction, which is marked successful only after
    // deleteAll returns.
    database.checkAccess();
    database.beginTransaction();
    try {
      deletionAdapter.deleteAll(workOrders);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void setWaitingForUpload(long workOrderId, int value) {
    // Follows the same acquire, bind, transact and release sequence as setLocalInspectionFilename.
    // findSummaries lists only work orders whose waiting_for_upload is 0, so any other value here
    // hides the order from that list.
    database.checkAccess();
    final Statement _stmt = waitingForUploadStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, workOrderId);
    try {
      database.beginTransaction();
      try {
        _stmt.execute();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      waitingForUploadStatement.release(_stmt);
    }
  }

  @Override
  public void setInspectionStartedOnThisTablet(long workOrderId, int value) {
    // The value written here is read back into count by findById and findByUnitId, and into
    // inspection_started_on_this_tablet by findSummaries.
    database.checkAccess();
    final Statement _stmt = inspectionStartedStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, workOrderId);
    try {
      database.beginTransaction();
      try {
        _stmt.execute();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      inspectionStartedStatement.release(_stmt);
    }
  }

  @Override
  public void insertAll(List workOrders) {
    // The batch is marked successful only after every work order has been inserted; endTransaction
    // runs in finally either way.
    database.checkAccess();
    database.beginTransaction();
    try {
      insertionAdapter.insertAll(workOrders);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

}
