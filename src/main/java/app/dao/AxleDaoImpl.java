/*
 * Stores Axle objects in the Axles table and reads them back through a CacheStore. The constructor
 * builds an insertion adapter that binds the nine fields in column order, writing the two booleans
 * as 1 or 0, and a deletion adapter keyed on trailer and axle number. insertAll runs the whole
 * batch in one transaction. findByTrailerId binds the trailer id, maps every cursor row back into
 * an Axle and turns nonzero integers back into true.
 */
package app.dao;

import android.database.Cursor;
import database.CacheStore;
import database.DeletionAdapter;
import database.InsertionAdapter;
import database.Query;
import dbutil.CursorColumns;
import dbutil.QueryRunner;
import sqlite.Statement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AxleDaoImpl implements AxleDao {
  private final CacheStore database;

  private final InsertionAdapter insertionAdapter;

  private final DeletionAdapter deletionAdapter;

  public AxleDaoImpl(CacheStore database) {
    this.database = database;
    this.insertionAdapter = new InsertionAdapter(database) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, an axle that collides with an existing unique key replaces that row
        // instead of aborting the batch, so saving a trailer's axles again updates them in place.
        return "INSERT OR REPLACE INTO `Axles` (`trailer_id`,`axle_number`,`dropaxle`,`wheeltype`,`disc`,`chamber_type`,`tire_size_left`,`tire_size_right`,`minnesota_brake_type`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bindValues(Statement statement, Object entity) {
        bind(statement, (Axle) entity);
      }

      // Placeholder positions must match the column list above: 1 is trailer_id and 9 is
      // minnesota_brake_type.
      protected void bind(Statement statement, Axle entity) {
        statement.bindLong(1, entity.trailerId);
        statement.bindLong(2, entity.axleNumber);
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp = entity.dropAxle ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.wheelType);
        final int _tmp_1;
        _tmp_1 = entity.disc ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        statement.bindLong(6, entity.chamberType);
        statement.bindString(7, entity.tireSizeLeft);
        statement.bindString(8, entity.tireSizeRight);
        statement.bindString(9, entity.minnesotaBrakeType);
      }
    };
    this.deletionAdapter = new DeletionAdapter(database) {
      @Override
      protected String createQuery() {
        // Both key parts are bound, so only the one axle with this trailer id and axle number is
        // removed.
        return "DELETE FROM `Axles` WHERE `trailer_id` = ? AND `axle_number` = ?";
      }

      @Override
      protected void bindKeys(Statement statement, Object entity) {
        bind(statement, (Axle) entity);
      }

      protected void bind(Statement statement, Axle entity) {
        statement.bindLong(1, entity.trailerId);
        statement.bindLong(2, entity.axleNumber);
      }
    };
  }

  /**
   * Returns an empty list because every Axle field is an int, long, boolean or string and binds
   * without conversion.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List axles) {
    // setTransactionSuccessful is reached only after insertAll returns, so if any row fails, the
    // transaction is still unmarked when endTransaction runs in finally.
    database.checkAccess();
    database.beginTransaction();
    try {
      insertionAdapter.insertAll(axles);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List findByTrailerId(long trailerId) {
    // Rows come back in ascending axle number, for example axles 1, 2, 3 for one trailer. A
    // trailer with no axles gives an empty list, not null.
    final String _sql = "SELECT * FROM Axles WHERE trailer_id= ? ORDER BY axle_number ASC";
    final Query _statement = Query.create(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trailerId);
    database.checkAccess();
    final Cursor _cursor = QueryRunner.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop, so the mapping does not depend
      // on the table's column order.
      final int _cursorIndexOfTrailerId = CursorColumns.indexOf(_cursor, "trailer_id");
      final int _cursorIndexOfAxleNumber = CursorColumns.indexOf(_cursor, "axle_number");
      final int _cursorIndexOfDropAxle = CursorColumns.indexOf(_cursor, "dropaxle");
      final int _cursorIndexOfWheelType = CursorColumns.indexOf(_cursor, "wheeltype");
      final int _cursorIndexOfDisc = CursorColumns.indexOf(_cursor, "disc");
      final int _cursorIndexOfChamberType = CursorColumns.indexOf(_cursor, "chamber_type");
      final int _cursorIndexOfTireSizeLeft = CursorColumns.indexOf(_cursor, "tire_size_left");
      final int _cursorIndexOfTireSizeRight = CursorColumns.indexOf(_cursor, "tire_size_right");
      final int _cursorIndexOfMinnesotaBrakeType = CursorColumns.indexOf(_cursor, "minnesota_brake_type");
      // getCount presizes the list to the number of matched rows.
      final List<Axle> _result = new ArrayList<Axle>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Axle _item;
        _item = new Axle();
        _item.trailerId = _cursor.getLong(_cursorIndexOfTrailerId);
        _item.axleNumber = _cursor.getInt(_cursorIndexOfAxleNumber);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDropAxle);
        // Any nonzero stored value maps to true, not only 1.
        _item.dropAxle = _tmp != 0;
        _item.wheelType = _cursor.getInt(_cursorIndexOfWheelType);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDisc);
        _item.disc = _tmp_1 != 0;
        _item.chamberType = _cursor.getInt(_cursorIndexOfChamberType);
        _item.tireSizeLeft = _cursor.getString(_cursorIndexOfTireSizeLeft);
        _item.tireSizeRight = _cursor.getString(_cursorIndexOfTireSizeRight);
        _item.minnesotaBrakeType = _cursor.getString(_cursorIndexOfMinnesotaBrakeType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

}
