/*
 * Stores and finds OptionEntries rows for the store held in __db, keeping the level column as the
 * enum constant's name. insertAll and delete hand a list to the insertion or deletion adapter
 * between e() and A(), with j() in finally. The lookup binds three parameters, reads at most the
 * first row, and in finally closes the Cursor and calls f() on the g1.t_2. Stored and queried
 * level text agree, since toName uses toString, which for these constants is the constant name,
 * and levelToString returns those same names.
 */
package app.dao;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class OptionEntryDaoImpl implements OptionEntryDao {
    private final g1.q_2 __db;
    private final g1.i_2 __insertionAdapterOfOptionEntry;
    private final g1.h_2 __deletionAdapterOfOptionEntry;

    public OptionEntryDaoImpl(g1.q_2 cacheStore) {
        this.__db = cacheStore;
        this.__insertionAdapterOfOptionEntry = new g1.i_2(cacheStore) {
            @Override
            protected String e() {
                // Upsert by id: an entry whose id already exists replaces the stored row.
                return "INSERT OR REPLACE INTO `OptionEntries` (`id`,`level`,`option_number`,`object_id`,`value`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                bindEntity(statement, (OptionEntry) entity);
            }

            protected void bindEntity(j1.k_2 statement, OptionEntry optionEntry) {
                statement.T(1, optionEntry.id);
                // toName writes null for a null level, otherwise the constant name such as "site".
                statement.t(2, OptionEntry.OptionLevel.toName(optionEntry.level));
                statement.T(3, optionEntry.optionNumber);
                statement.T(4, optionEntry.objectId);
                statement.t(5, optionEntry.value);
            }
        };
        this.__deletionAdapterOfOptionEntry = new g1.h_2(cacheStore) {
            @Override
            protected String e() {
                // Deletion matches on id only; the level, number, object id and value of the
                // passed entries are not bound.
                return "DELETE FROM `OptionEntries` WHERE `id` = ?";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                bindEntity(statement, (OptionEntry) entity);
            }

            protected void bindEntity(j1.k_2 statement, OptionEntry optionEntry) {
                statement.T(1, optionEntry.id);
            }
        };
    }

    private String levelToString(OptionEntry.OptionLevel optionLevel) {
        // Switching on a null level throws NullPointerException, so the lookup checks for null
        // before calling this.
        switch (optionLevel) {
            case user:
                return "user";
            case site:
                return "site";
            case region:
                return "region";
            case carrier:
                return "carrier";
            case company:
                return "company";
            // All five constants have a case above, so this branch runs only for a constant that
            // has no case.
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + optionLevel);
        }
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List list) {
        this.__db.d();
        this.__db.e();
        try {
            // A() is reached only if the adapter's j(list) returns normally; the store's j() in
            // finally runs either way.
            this.__insertionAdapterOfOptionEntry.j(list);
            this.__db.A();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public void delete(List list) {
        this.__db.d();
        this.__db.e();
        try {
            this.__deletionAdapterOfOptionEntry.j(list);
            this.__db.A();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public OptionEntry findByLevelAndNumberAndObjectId(OptionEntry.OptionLevel optionLevel, int optionNumber, long objectId) {
        OptionEntry optionEntry;
        String sql = "SELECT * FROM OptionEntries WHERE level = ? AND option_number = ? AND object_id = ?";
        g1.t_2 acquire = g1.t_2.c(sql, 3);
        // A null level takes B(1) instead of levelToString, whose switch would throw on null.
        if (optionLevel == null) {
            acquire.B(1);
        } else {
            acquire.t(1, levelToString(optionLevel));
        }
        acquire.T(2, optionNumber);
        acquire.T(3, objectId);
        this.__db.d();
        Cursor query = h1.b_2.b(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = h1.a_2.e(query, "id");
            int columnIndexOrThrow2 = h1.a_2.e(query, "level");
            int columnIndexOrThrow3 = h1.a_2.e(query, "option_number");
            int columnIndexOrThrow4 = h1.a_2.e(query, "object_id");
            int columnIndexOrThrow5 = h1.a_2.e(query, "value");
            // Only the first matching row is read; with no match the method returns null.
            if (query.moveToFirst()) {
                optionEntry = new OptionEntry();
                optionEntry.id = query.getLong(columnIndexOrThrow);
                // A NULL or unknown level string in the row makes fromString throw, so such a row
                // fails the lookup instead of returning an entry.
                optionEntry.level = OptionEntry.OptionLevel.fromString(query.getString(columnIndexOrThrow2));
                optionEntry.optionNumber = query.getInt(columnIndexOrThrow3);
                optionEntry.objectId = query.getLong(columnIndexOrThrow4);
                optionEntry.value = query.getString(columnIndexOrThrow5);
            } else {
                optionEntry = null;
            }
        } finally {
            query.close();
            acquire.f();
        }
        return optionEntry;
    }
}
