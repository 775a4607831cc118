/*
 * Persists Carrier objects in the Carriers table and reads them back. Inserts and deletes go
 * through adapters built in the constructor, and each call runs its whole list in one transaction.
 * Each of the three lookups binds its query, maps cursor rows into Carrier objects, and closes the
 * cursor and releases the query in finally. findByName and findById return the first matching row
 * or null; findAll returns every carrier sorted by name.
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

public final class CarrierDaoImpl implements CarrierDao {
  private final CacheStore database;

  private final InsertionAdapter insertionAdapter;

  private final DeletionAdapter deletionAdapter;

  public CarrierDaoImpl(CacheStore database) {
    this.database = database;
    this.insertionAdapter = new InsertionAdapter(database) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a carrier whose key already exists overwrites the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `Carriers` (`carrier_id`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bindValues(Statement statement, Object entity) {
        bind(statement, (Carrier) entity);
      }

      protected void bind(Statement statement, Carrier entity) {
        // A null carrierId is bound as SQL NULL rather than as a number.
        if (entity.carrierId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.carrierId);
        }
        statement.bindString(2, entity.name);
      }
    };
    this.deletionAdapter = new DeletionAdapter(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `Carriers` WHERE `carrier_id` = ?";
      }

      @Override
      protected void bindKeys(Statement statement, Object entity) {
        bind(statement, (Carrier) entity);
      }

      protected void bind(Statement statement, Carrier entity) {
        // A carrier with a null id binds NULL here. In SQL, `carrier_id = NULL` is never true, so
        // such a carrier matches no row and deletes nothing.
        if (entity.carrierId == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.carrierId);
        }
      }
    };
  }

  /**
   * Returns an empty list because both Carrier fields bind directly as a long or a string.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Carrier findByName(String name) {
    // If several rows share the name, only the first row the cursor returns is used. With no match
    // the method returns null.
    final String _sql = "SELECT * FROM Carriers WHERE name = ?";
    final Query _statement = Query.create(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    database.checkAccess();
    final Cursor _cursor = QueryRunner.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCarrierId = CursorColumns.indexOf(_cursor, "carrier_id");
      final int _cursorIndexOfName = CursorColumns.indexOf(_cursor, "name");
      final Carrier _result;
      if (_cursor.moveToFirst()) {
        _result = new Carrier();
        // isNull is checked first so that a NULL carrier_id stays a null Long in the Carrier
        // instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfCarrierId)) {
          _result.carrierId = null;
        } else {
          _result.carrierId = _cursor.getLong(_cursorIndexOfCarrierId);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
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
  public void insertAll(List carriers) {
    // The batch is marked successful only after every carrier has been inserted, then
    // endTransaction runs in finally.
    database.checkAccess();
    database.beginTransaction();
    try {
      insertionAdapter.insertAll(carriers);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Carrier findById(long id) {
    // Returns null when no carrier has this id; otherwise it maps the first row the same way
    // findByName does.
    final String _sql = "SELECT * FROM Carriers WHERE carrier_id = ?";
    final Query _statement = Query.create(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.checkAccess();
    final Cursor _cursor = QueryRunner.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCarrierId = CursorColumns.indexOf(_cursor, "carrier_id");
      final int _cursorIndexOfName = CursorColumns.indexOf(_cursor, "name");
      final Carrier _result;
      if (_cursor.moveToFirst()) {
        _result = new Carrier();
        if (_cursor.isNull(_cursorIndexOfCarrierId)) {
          _result.carrierId = null;
        } else {
          _result.carrierId = _cursor.getLong(_cursorIndexOfCarrierId);
        }
        _result.name = _cursor.getString(_cursorIndexOfName);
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
  public List findAll() {
    final String _sql = "SELECT * FROM Carriers ORDER BY name";
    // The query has no parameters, so it is created with 0 arguments. An empty table gives an
    // empty list, not null.
    final Query _statement = Query.create(_sql, 0);
    database.checkAccess();
    final Cursor _cursor = QueryRunner.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCarrierId = CursorColumns.indexOf(_cursor, "carrier_id");
      final int _cursorIndexOfName = CursorColumns.indexOf(_cursor, "name");
      final List<Carrier> _result = new ArrayList<Carrier>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Carrier _item;
        _item = new Carrier();
        if (_cursor.isNull(_cursorIndexOfCarrierId)) {
          _item.carrierId = null;
        } else {
          // Each row gets the same null-preserving id mapping as the single-row lookups.
          _item.carrierId = _cursor.getLong(_cursorIndexOfCarrierId);
        }
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(List carriers) {
    // Every listed carrier is deleted inside one transaction, which is marked successful only
    // after deleteAll returns.
    database.checkAccess();
    database.beginTransaction();
    try {
      deletionAdapter.deleteAll(carriers);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

}
