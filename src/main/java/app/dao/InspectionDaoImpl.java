/*
 * Implements the Inspections queries against the store held in __db, reading rows through Android
 * Cursors and copying each row onto an Inspection. Every read follows one pattern: get a g1.t_2
 * from t_2.c, passing the SQL and the number of ? placeholders it contains, then bind parameters
 * by position and call __db.d(). It then opens a Cursor through h1.b_2.b, and in a finally block
 * it closes the Cursor and calls f() on the t_2, so both run even when mapping throws. Writes call
 * d(), then e() before running, A() only after success and j() in finally.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InspectionDaoImpl implements InspectionDao {
    private final g1.q_2 __db;
    private final g1.i_2 __insertionAdapterOfInspection;
    private final g1.h_2 __deletionAdapterOfInspection;

    public InspectionDaoImpl(g1.q_2 cacheStore) {
        this.__db = cacheStore;
        // Adapter behind insertAll; INSERT OR REPLACE overwrites an existing row with the same id
        // instead of failing on it.
        this.__insertionAdapterOfInspection = new g1.i_2(cacheStore) {
            @Override
            protected String e() {
                return "INSERT OR REPLACE INTO `Inspections` (`id`,`name`,`sig_text`,`unit_type`,`type`,`inspection`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                // The cast throws ClassCastException for any entity that is not an Inspection.
                bindEntity(statement, (Inspection) entity);
            }

            protected void bindEntity(j1.k_2 statement, Inspection inspection) {
                // Positions 1 to 6 follow the column order in the INSERT text; changing one
                // without the other writes values into the wrong columns.
                statement.T(1, inspection.id);
                statement.t(2, inspection.name);
                statement.t(3, inspection.sigText);
                statement.T(4, inspection.unitType);
                statement.t(5, inspection.type);
                statement.t(6, inspection.inspection);
            }
        };
        // Deletion adapter keyed on id alone, so bindEntity fills only position 1 to match the
        // single placeholder.
        this.__deletionAdapterOfInspection = new g1.h_2(cacheStore) {
            @Override
            protected String e() {
                return "DELETE FROM `Inspections` WHERE `id` = ?";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                bindEntity(statement, (Inspection) entity);
            }

            protected void bindEntity(j1.k_2 statement, Inspection inspection) {
                statement.T(1, inspection.id);
            }
        };
    }

    @Override
    public int findIdByNameAndUnitType(String name, long unitType) {
        // Binding order is name then unit_type, matching the order of the WHERE clause.
        String sql = "SELECT id FROM Inspections WHERE name = ? AND unit_type = ?";
        g1.t_2 acquire = g1.t_2.c(sql, 2);
        acquire.t(1, name);
        acquire.T(2, unitType);
        this.__db.d();
        Cursor query = h1.b_2.b(this.__db, acquire, false, null);
        try {
            // With no matching row the method returns 0; when several rows match, only the first
            // row's id is returned, read as an int.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.f();
        }
    }

    @Override
    public List findNamesByUnitType(long unitType) {
        String sql = "SELECT name FROM Inspections WHERE unit_type = ?";
        g1.t_2 acquire = g1.t_2.c(sql, 1);
        acquire.T(1, unitType);
        this.__db.d();
        Cursor query = h1.b_2.b(this.__db, acquire, false, null);
        try {
            // The list is presized from getCount; an empty result gives an empty mutable
            // ArrayList, not null.
            ArrayList result = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                result.add(query.getString(0));
            }
            return result;
        } finally {
            query.close();
            acquire.f();
        }
    }

    /**
     * Returns the shared immutable list from Collections, so adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public void deleteByIds(List list) {
        this.__db.d();
        // The DELETE text wraps an IN list whose size is handed to h1.d_2.a: the list's size, or 1
        // when list is null.
        StringBuilder newStringBuilder = h1.d_2.b();
        newStringBuilder.append("DELETE FROM ");
        newStringBuilder.append("Inspections");
        newStringBuilder.append(" WHERE id");
        newStringBuilder.append(" IN (");
        int index = 1;
        h1.d_2.a(newStringBuilder, list == null ? 1 : list.size());
        newStringBuilder.append(")");
        String sql = newStringBuilder.toString();
        j1.k_2 statement = this.__db.g(sql);
        // Binding mirrors the count given above: a null list fills only position 1 through B,
        // otherwise elements fill positions 1, 2, 3 and so on in list order; for example [5, null,
        // 9] binds 5 at 1, B at 2 and 9 at 3.
        if (list == null) {
            statement.B(1);
        } else {
            // The unchecked cast means a non-Long element throws ClassCastException here, after
            // the statement is built but before e() is called.
            for (Long id : (List<Long>) list) {
                if (id == null) {
                    statement.B(index);
                } else {
                    statement.T(index, id);
                }
                index++;
            }
        }
        // e() comes only after binding, so an exception while binding skips both e() and j(); once
        // inside the try, j() follows whether or not w() throws.
        this.__db.e();
        try {
            statement.w();
            this.__db.A();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public void insertAll(List list) {
        this.__db.d();
        // A() is reached only if the adapter's j(list) returns normally; the store's j() in
        // finally runs either way.
        this.__db.e();
        try {
            this.__insertionAdapterOfInspection.j(list);
            this.__db.A();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public Inspection findByUnitTypeAndName(long unitType, String name) {
        Inspection inspection;
        // Parameters here are unit_type then name, the reverse of findIdByNameAndUnitType, so
        // positions 1 and 2 are bound in that order.
        String sql = "SELECT * FROM Inspections WHERE unit_type = ? AND name = ?";
        g1.t_2 acquire = g1.t_2.c(sql, 2);
        acquire.T(1, unitType);
        acquire.t(2, name);
        this.__db.d();
        Cursor query = h1.b_2.b(this.__db, acquire, false, null);
        try {
            // Column positions are resolved by name before reading, so the mapping holds whatever
            // column order SELECT * returns; Cursor getters then take these ints as column
            // indices.
            int columnIndexOrThrow = h1.a_2.e(query, "id");
            int columnIndexOrThrow2 = h1.a_2.e(query, "name");
            int columnIndexOrThrow3 = h1.a_2.e(query, "sig_text");
            int columnIndexOrThrow4 = h1.a_2.e(query, "unit_type");
            int columnIndexOrThrow5 = h1.a_2.e(query, "type");
            int columnIndexOrThrow6 = h1.a_2.e(query, "inspection");
            // Only the first matching row becomes an Inspection; with no match the method returns
            // null.
            if (query.moveToFirst()) {
                inspection = new Inspection();
                inspection.id = query.getLong(columnIndexOrThrow);
                inspection.name = query.getString(columnIndexOrThrow2);
                inspection.sigText = query.getString(columnIndexOrThrow3);
                inspection.unitType = query.getLong(columnIndexOrThrow4);
                inspection.type = query.getString(columnIndexOrThrow5);
                inspection.inspection = query.getString(columnIndexOrThrow6);
            } else {
                inspection = null;
            }
        } finally {
            query.close();
            acquire.f();
        }
        return inspection;
    }

    @Override
    public Inspection findById(long id) {
        Inspection inspection;
        String sql = "SELECT * FROM Inspections WHERE id = ?";
        g1.t_2 acquire = g1.t_2.c(sql, 1);
        acquire.T(1, id);
        this.__db.d();
        Cursor query = h1.b_2.b(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = h1.a_2.e(query, "id");
            int columnIndexOrThrow2 = h1.a_2.e(query, "name");
            int columnIndexOrThrow3 = h1.a_2.e(query, "sig_text");
            int columnIndexOrThrow4 = h1.a_2.e(query, "unit_type");
            int columnIndexOrThrow5 = h1.a_2.e(query, "type");
            int columnIndexOrThrow6 = h1.a_2.e(query, "inspection");
            // moveToFirst is false for an empty result, giving null; otherwise the same
            // field-for-column copy as findByUnitTypeAndName is made.
            if (query.moveToFirst()) {
                inspection = new Inspection();
                inspection.id = query.getLong(columnIndexOrThrow);
                inspection.name = query.getString(columnIndexOrThrow2);
                inspection.sigText = query.getString(columnIndexOrThrow3);
                inspection.unitType = query.getLong(columnIndexOrThrow4);
                inspection.type = query.getString(columnIndexOrThrow5);
                inspection.inspection = query.getString(columnIndexOrThrow6);
            } else {
                inspection = null;
            }
        } finally {
            query.close();
            acquire.f();
        }
        return inspection;
    }

    @Override
    public Long[] getAllIds() {
        Long id;
        // Ascending id order means the returned array is sorted; for example rows with ids 7, 3
        // and 5 come back as [3, 5, 7].
        String sql = "SELECT id FROM Inspections ORDER BY id;";
        // The SQL has no placeholders, so nothing is bound before the query.
        g1.t_2 acquire = g1.t_2.c(sql, 0);
        this.__db.d();
        Cursor query = h1.b_2.b(this.__db, acquire, false, null);
        try {
            // The array is sized from getCount and i advances once per row, so each slot is
            // written once; an empty table yields a zero-length array.
            Long[] ids = new Long[query.getCount()];
            int i = 0;
            while (query.moveToNext()) {
                // A NULL id becomes a null element instead of 0, so callers that unbox elements
                // must check for null.
                if (query.isNull(0)) {
                    id = null;
                } else {
                    id = Long.valueOf(query.getLong(0));
                }
                ids[i] = id;
                i++;
            }
            return ids;
        } finally {
            query.close();
            acquire.f();
        }
    }
}
