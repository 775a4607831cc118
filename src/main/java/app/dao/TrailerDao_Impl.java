/*
 * Maps rows of the Trailers table to and from Config objects for ConfigDao, over one q_2 handle
 * given to the constructor. Writes go through insertAll, which hands the whole list to an INSERT
 * OR REPLACE adapter; a delete adapter matching on id is built beside it. Each read prepares a t_2
 * statement from fixed SQL, passes arguments by 1-based position, calls __db.d(), walks an android
 * Cursor, and then closes the cursor and calls f on the statement in finally. Config field names
 * differ from the column names, so the insert list and every read block must change together.
 */
package app.dao;

import android.database.Cursor;

import g1.h_2;
import g1.i_2;
import g1.q_2;
import g1.t_2;
import h1.a_2;
import h1.b_2;
import j1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every query except findById adds active = 1, so rows whose active column is 0 can only be
 * reached by id.
 */
public final class TrailerDao_Impl implements ConfigDao {
    /**
     * Built once in the constructor and reused by every insertAll call; its SQL text and binding
     * order are fixed below.
     */
    private final i_2 __insertAdapterOfConfig;

    /**
     * Shared by both adapters and every query; supplied by the caller and never replaced.
     */
    private final q_2 __db;

    /**
     * Matches on id alone; only Config.id is read when binding, so the other fields of the object
     * passed have no effect on which row goes.
     */
    private final h_2 __deleteAdapterOfConfig;

    /**
     * Both adapters receive the same handle as the queries, so writes and reads here all go
     * through one q_2 instance.
     */
    public TrailerDao_Impl(q_2 __db) {
        this.__db = __db;
        this.__insertAdapterOfConfig = new i_2(__db) {
            @Override
            protected String e() {
                // INSERT OR REPLACE makes SQLite remove an existing row that conflicts on a
                // primary key or unique constraint and then insert the new one, so saving a Config
                // whose key already exists overwrites the stored row instead of failing.
                return "INSERT OR REPLACE INTO `Trailers` (`id`,`name`,`owner_id`,`auto_inflation`,`trunnion`,`active`,`axles`,`discs`,`unit_type_id`,`chamber_type`,`abs`,`singles`,`tractor`,`decal`,`min_top_thickness`,`min_side_thickness`,`min_bottom_thickness`,`min_thickness`,`mawp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(k_2 stmt, Object value) {
                // The cast is unchecked at compile time; an element that is not a Config throws
                // ClassCastException here.
                bindEntity(stmt, (Config) value);
            }

            // Index N pairs with the Nth column in the list above, and the pairing ignores field
            // names: title fills name, size fills owner_id, enabled fills auto_inflation, visible
            // fills trunnion, required fills active, count fills axles, active fills discs,
            // timestamp fills unit_type_id and priority fills chamber_type.
            protected void bindEntity(k_2 stmt, Config value) {
                stmt.T(1, value.id);
                stmt.t(2, value.title);
                stmt.T(3, value.size);
                final int _tmp;
                // Booleans are stored as integers, true as 1 and false as 0; the reads below turn
                // any nonzero value back into true.
                _tmp = value.enabled ? 1 : 0;
                stmt.T(4, _tmp);
                final int _tmp_1;
                _tmp_1 = value.visible ? 1 : 0;
                stmt.T(5, _tmp_1);
                final int _tmp_2;
                // required is what lands in the active column that the other queries filter on, so
                // saving required as false hides the row from everything but findById.
                _tmp_2 = value.required ? 1 : 0;
                stmt.T(6, _tmp_2);
                stmt.T(7, value.count);
                final int _tmp_3;
                // Config.active goes to the discs column, not to active; the column named active
                // is filled from required just above.
                _tmp_3 = value.active ? 1 : 0;
                stmt.T(8, _tmp_3);
                stmt.T(9, value.timestamp);
                stmt.T(10, value.priority);
                final int _tmp_4;
                // Positions 11 to 14 continue the pairing: locked fills abs, hidden fills singles,
                // archived fills tractor and label fills decal.
                _tmp_4 = value.locked ? 1 : 0;
                stmt.T(11, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.hidden ? 1 : 0;
                stmt.T(12, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.archived ? 1 : 0;
                stmt.T(13, _tmp_6);
                stmt.t(14, value.label);
                // The four floats fill min_top_thickness, min_side_thickness, min_bottom_thickness
                // and min_thickness in that order, and position fills mawp last; all 19
                // placeholders must stay in step with the column list.
                stmt.C(15, value.scaleX);
                stmt.C(16, value.scaleY);
                stmt.C(17, value.offsetX);
                stmt.C(18, value.offsetY);
                stmt.T(19, value.position);
            }
        };
        this.__deleteAdapterOfConfig = new h_2(__db) {
            @Override
            protected String e() {
                return "DELETE FROM `Trailers` WHERE `id` = ?";
            }

            @Override
            protected void i(k_2 stmt, Object value) {
                bindEntity(stmt, (Config) value);
            }

            protected void bindEntity(k_2 stmt, Config value) {
                // Only the single placeholder is filled, from id; the cast above throws if
                // anything other than a Config is passed.
                stmt.T(1, value.id);
            }
        };
    }

    /** Always returns an empty list. */
    public static List getConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(final List trailers) {
        // Steps run in a fixed order: d, then e before the try, then the adapter with the whole
        // list, then A; j sits in finally so it runs even when the adapter throws, and in that
        // case A is skipped.
        __db.d();
        __db.e();
        try {
            // The raw List is handed over whole; each element is cast to Config inside the
            // adapter.
            __insertAdapterOfConfig.j(trailers);
            __db.A();
        } finally {
            __db.j();
        }
    }

    @Override
    public Config findById(final long id) {
        // No active filter here, so a row with active 0 is still returned by id while the other
        // lookups skip it.
        final String _sql = "SELECT * FROM Trailers WHERE id = ?";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.T(_argIndex, id);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            // Positions are looked up by column name before any row is read, and the same
            // column-to-field pairing as the insert applies, such as name into title and owner_id
            // into size.
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfTitle = a_2.e(_cursor, "name");
            final int _cursorIndexOfSize = a_2.e(_cursor, "owner_id");
            final int _cursorIndexOfEnabled = a_2.e(_cursor, "auto_inflation");
            final int _cursorIndexOfVisible = a_2.e(_cursor, "trunnion");
            final int _cursorIndexOfRequired = a_2.e(_cursor, "active");
            final int _cursorIndexOfCount = a_2.e(_cursor, "axles");
            final int _cursorIndexOfActive = a_2.e(_cursor, "discs");
            final int _cursorIndexOfTimestamp = a_2.e(_cursor, "unit_type_id");
            final int _cursorIndexOfPriority = a_2.e(_cursor, "chamber_type");
            final int _cursorIndexOfLocked = a_2.e(_cursor, "abs");
            final int _cursorIndexOfHidden = a_2.e(_cursor, "singles");
            final int _cursorIndexOfArchived = a_2.e(_cursor, "tractor");
            final int _cursorIndexOfLabel = a_2.e(_cursor, "decal");
            final int _cursorIndexOfScaleX = a_2.e(_cursor, "min_top_thickness");
            final int _cursorIndexOfScaleY = a_2.e(_cursor, "min_side_thickness");
            final int _cursorIndexOfOffsetX = a_2.e(_cursor, "min_bottom_thickness");
            final int _cursorIndexOfOffsetY = a_2.e(_cursor, "min_thickness");
            final int _cursorIndexOfPosition = a_2.e(_cursor, "mawp");
            final Config _result;
            // Only the first row is mapped; if more rows matched they are ignored, and when none
            // match the result is null.
            if (_cursor.moveToFirst()) {
                _result = new Config();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                // Example: auto_inflation stored as 1 or 2 gives true, and 0 gives false.
                _result.enabled = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVisible);
                _result.visible = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRequired);
                _result.required = _tmp_2 != 0;
                // axles is read as an int into count; further down, unit_type_id is read as a long
                // into timestamp and chamber_type as an int into priority.
                _result.count = _cursor.getInt(_cursorIndexOfCount);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
                _result.active = _tmp_3 != 0;
                _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfLocked);
                _result.locked = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfHidden);
                _result.hidden = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfArchived);
                _result.archived = _tmp_6 != 0;
                _result.label = _cursor.getString(_cursorIndexOfLabel);
                // The four thickness columns come back through getFloat, so a stored REAL with
                // more precision than a float is rounded to float.
                _result.scaleX = _cursor.getFloat(_cursorIndexOfScaleX);
                _result.scaleY = _cursor.getFloat(_cursorIndexOfScaleY);
                _result.offsetX = _cursor.getFloat(_cursorIndexOfOffsetX);
                _result.offsetY = _cursor.getFloat(_cursorIndexOfOffsetY);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both cleanups run on normal return and when mapping throws; the cursor is closed
            // before f is called on the statement.
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public Config findByNameAndUnitId(final String name, final long unitId) {
        // COLLATE NOCASE folds only ASCII letters, so "Trailer" matches "trailer" but "Ä" does not
        // match "ä"; unitId is compared with owner_id, and only rows whose active column is 1
        // qualify.
        final String _sql = "SELECT * FROM Trailers WHERE name = ? COLLATE NOCASE AND owner_id = ? AND active = 1";
        final t_2 _statement = t_2.c(_sql, 2);
        int _argIndex = 1;
        // name goes to the first placeholder and unitId to the second, matching their order in the
        // SQL.
        _statement.t(_argIndex, name);
        _argIndex = 2;
        _statement.T(_argIndex, unitId);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfTitle = a_2.e(_cursor, "name");
            final int _cursorIndexOfSize = a_2.e(_cursor, "owner_id");
            final int _cursorIndexOfEnabled = a_2.e(_cursor, "auto_inflation");
            final int _cursorIndexOfVisible = a_2.e(_cursor, "trunnion");
            final int _cursorIndexOfRequired = a_2.e(_cursor, "active");
            final int _cursorIndexOfCount = a_2.e(_cursor, "axles");
            final int _cursorIndexOfActive = a_2.e(_cursor, "discs");
            final int _cursorIndexOfTimestamp = a_2.e(_cursor, "unit_type_id");
            final int _cursorIndexOfPriority = a_2.e(_cursor, "chamber_type");
            final int _cursorIndexOfLocked = a_2.e(_cursor, "abs");
            final int _cursorIndexOfHidden = a_2.e(_cursor, "singles");
            final int _cursorIndexOfArchived = a_2.e(_cursor, "tractor");
            final int _cursorIndexOfLabel = a_2.e(_cursor, "decal");
            final int _cursorIndexOfScaleX = a_2.e(_cursor, "min_top_thickness");
            final int _cursorIndexOfScaleY = a_2.e(_cursor, "min_side_thickness");
            final int _cursorIndexOfOffsetX = a_2.e(_cursor, "min_bottom_thickness");
            final int _cursorIndexOfOffsetY = a_2.e(_cursor, "min_thickness");
            final int _cursorIndexOfPosition = a_2.e(_cursor, "mawp");
            final Config _result;
            // When several active rows share the name for one owner, whichever row SQLite returns
            // first is used; no ORDER BY decides which.
            if (_cursor.moveToFirst()) {
                _result = new Config();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVisible);
                _result.visible = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRequired);
                _result.required = _tmp_2 != 0;
                _result.count = _cursor.getInt(_cursorIndexOfCount);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
                _result.active = _tmp_3 != 0;
                _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfLocked);
                _result.locked = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfHidden);
                _result.hidden = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfArchived);
                _result.archived = _tmp_6 != 0;
                _result.label = _cursor.getString(_cursorIndexOfLabel);
                _result.scaleX = _cursor.getFloat(_cursorIndexOfScaleX);
                _result.scaleY = _cursor.getFloat(_cursorIndexOfScaleY);
                _result.offsetX = _cursor.getFloat(_cursorIndexOfOffsetX);
                _result.offsetY = _cursor.getFloat(_cursorIndexOfOffsetY);
                _result.position = _cursor.getInt(_cursorIndexOfPosition);
            } else {
                // A row that exists but has active 0 gives null here, the same as no row at all.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public int count2() {
        // count(id) counts rows whose id is not NULL; an aggregate with no GROUP BY yields exactly
        // one row, so an empty table gives 0 from the query itself.
        final String _sql = "SELECT count(id) FROM Trailers WHERE active = 1";
        final t_2 _statement = t_2.c(_sql, 0);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // Fallback for a cursor with no rows; with the aggregate above the answer is 0
                // either way.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public int countByUnitId(final long unitId) {
        // Counts active rows whose owner_id equals unitId; an owner with no such rows gives 0.
        final String _sql = "SELECT count(id) FROM Trailers WHERE owner_id = ? AND active = 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.T(_argIndex, unitId);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public int countByName(final String name) {
        // Uses the same WHERE clause as findAllByName, so with no writes in between this count
        // equals that list's size.
        final String _sql = "SELECT count(id) FROM Trailers WHERE name = ? COLLATE NOCASE AND active= 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.t(_argIndex, name);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public List<Config> findAllByName(final String name) {
        // Name matching ignores ASCII case through NOCASE; there is no ORDER BY, so the order of
        // the returned list is not fixed by the query.
        final String _sql = "SELECT * FROM Trailers WHERE name = ? COLLATE NOCASE AND active= 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.t(_argIndex, name);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfTitle = a_2.e(_cursor, "name");
            final int _cursorIndexOfSize = a_2.e(_cursor, "owner_id");
            final int _cursorIndexOfEnabled = a_2.e(_cursor, "auto_inflation");
            final int _cursorIndexOfVisible = a_2.e(_cursor, "trunnion");
            final int _cursorIndexOfRequired = a_2.e(_cursor, "active");
            final int _cursorIndexOfCount = a_2.e(_cursor, "axles");
            final int _cursorIndexOfActive = a_2.e(_cursor, "discs");
            final int _cursorIndexOfTimestamp = a_2.e(_cursor, "unit_type_id");
            final int _cursorIndexOfPriority = a_2.e(_cursor, "chamber_type");
            final int _cursorIndexOfLocked = a_2.e(_cursor, "abs");
            final int _cursorIndexOfHidden = a_2.e(_cursor, "singles");
            final int _cursorIndexOfArchived = a_2.e(_cursor, "tractor");
            final int _cursorIndexOfLabel = a_2.e(_cursor, "decal");
            final int _cursorIndexOfScaleX = a_2.e(_cursor, "min_top_thickness");
            final int _cursorIndexOfScaleY = a_2.e(_cursor, "min_side_thickness");
            final int _cursorIndexOfOffsetX = a_2.e(_cursor, "min_bottom_thickness");
            final int _cursorIndexOfOffsetY = a_2.e(_cursor, "min_thickness");
            final int _cursorIndexOfPosition = a_2.e(_cursor, "mawp");
            // The list is sized from the cursor's row count and comes back empty, never null, when
            // nothing matches.
            final List<Config> _result = new ArrayList<Config>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // the loop reads every row.
            while (_cursor.moveToNext()) {
                final Config _item;
                _item = new Config();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfVisible);
                _item.visible = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfRequired);
                _item.required = _tmp_2 != 0;
                _item.count = _cursor.getInt(_cursorIndexOfCount);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfActive);
                _item.active = _tmp_3 != 0;
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.priority = _cursor.getInt(_cursorIndexOfPriority);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfLocked);
                _item.locked = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfHidden);
                _item.hidden = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfArchived);
                _item.archived = _tmp_6 != 0;
                _item.label = _cursor.getString(_cursorIndexOfLabel);
                _item.scaleX = _cursor.getFloat(_cursorIndexOfScaleX);
                _item.scaleY = _cursor.getFloat(_cursorIndexOfScaleY);
                _item.offsetX = _cursor.getFloat(_cursorIndexOfOffsetX);
                _item.offsetY = _cursor.getFloat(_cursorIndexOfOffsetY);
                _item.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public List<String> findAllByNameAndKind(final String name, final int limit) {
        // Substring search: the argument is wrapped as %name%, so "ab" matches "Slab" and "ABC"
        // because SQLite LIKE ignores ASCII case by default, and any % or _ in the argument acts
        // as a wildcard. DISTINCT drops repeated names and the result is sorted by name.
        final String _sql = "SELECT DISTINCT name FROM Trailers WHERE name LIKE '%' || ? || '%' AND active = 1 ORDER BY name LIMIT ?";
        final t_2 _statement = t_2.c(_sql, 2);
        int _argIndex = 1;
        _statement.t(_argIndex, name);
        _argIndex = 2;
        // limit caps the rows returned: 5 gives at most five names, 0 gives none, and a negative
        // value removes the cap in SQLite.
        _statement.T(_argIndex, limit);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            // Each row holds a single column, so index 0 is the name.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }

    @Override
    public List<String> findByUnitNameAndKind(final long unitId, final String name, final int limit) {
        // Same substring match as above but limited to owner_id = unitId and without DISTINCT, so
        // two active rows with the same name both appear.
        final String _sql = "SELECT name FROM Trailers WHERE owner_id = ? AND name LIKE '%' || ? || '%' AND active = 1 ORDER BY name LIMIT ?";
        final t_2 _statement = t_2.c(_sql, 3);
        int _argIndex = 1;
        _statement.T(_argIndex, unitId);
        _argIndex = 2;
        _statement.t(_argIndex, name);
        _argIndex = 3;
        // Arguments follow placeholder order, with unitId first, name second and limit third;
        // reordering them without changing the SQL would compare the wrong values.
        _statement.T(_argIndex, limit);
        __db.d();
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }
}
