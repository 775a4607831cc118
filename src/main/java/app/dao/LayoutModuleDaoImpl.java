/*
 * Reads and writes LayoutModules rows for the store held in database. findByInspectionId copies
 * every matching row onto a LayoutModule, and insertAll upserts a list through insertionAdapter.
 * The read closes its Cursor and calls f() on the g1.t_2 in finally. insertAll calls d(), then
 * e(), calls A() only after the adapter returns, and calls j() in finally. The boolean
 * usesPdfForms travels as the integer 1 or 0.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LayoutModuleDaoImpl implements LayoutModuleDao {
    private final g1.q_2 database;

    private final g1.h_2 deletionAdapter;
    private final g1.i_2 insertionAdapter;

    public LayoutModuleDaoImpl(g1.q_2 cacheStore) {
        this.database = cacheStore;
        this.insertionAdapter = new g1.i_2(cacheStore) {
            @Override
            protected String e() {
                // INSERT OR REPLACE overwrites a module whose id already exists instead of failing
                // on it.
                return "INSERT OR REPLACE INTO `LayoutModules` (`id`,`inspection_id`,`name`,`description`,`uses_pdf_forms`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                bindEntity(statement, (LayoutModule) entity);
            }

            protected void bindEntity(j1.k_2 statement, LayoutModule module) {
                statement.T(1, module.id);
                statement.T(2, module.inspectionId);
                statement.t(3, module.name);
                statement.t(4, module.description);
                // True is written as 1 and false as 0; findByInspectionId reads any nonzero value
                // back as true.
                statement.T(5, (long) (module.usesPdfForms ? 1 : 0));
            }
        };
        this.deletionAdapter = new g1.h_2(cacheStore) {
            @Override
            protected String e() {
                // The delete matches on both id and inspection_id, so a row with the same id but a
                // different inspection_id is left in place.
                return "DELETE FROM `LayoutModules` WHERE `id` = ? AND `inspection_id` = ?";
            }

            @Override
            protected void i(j1.k_2 statement, Object entity) {
                bindEntity(statement, (LayoutModule) entity);
            }

            // Positions 1 and 2 follow the WHERE order: id first, then inspection_id.
            protected void bindEntity(j1.k_2 statement, LayoutModule module) {
                statement.T(1, module.id);
                statement.T(2, module.inspectionId);
            }
        };
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public List findByInspectionId(int inspectionId) {
        // Rows come back in ascending id order; an inspection with no modules yields an empty
        // ArrayList, never null.
        String sql = "SELECT * FROM LayoutModules WHERE inspection_id= ? ORDER BY id ASC";
        g1.t_2 acquire = g1.t_2.c(sql, 1);
        acquire.T(1, inspectionId);
        this.database.d();
        Cursor query = h1.b_2.b(this.database, acquire, false, null);
        try {
            // Column indices are resolved by name once and reused for every row in the loop.
            int columnIndexOrThrow = h1.a_2.e(query, "id");
            int columnIndexOrThrow2 = h1.a_2.e(query, "inspection_id");
            int columnIndexOrThrow3 = h1.a_2.e(query, "name");
            int columnIndexOrThrow4 = h1.a_2.e(query, "description");
            int columnIndexOrThrow5 = h1.a_2.e(query, "uses_pdf_forms");
            ArrayList result = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                LayoutModule item = new LayoutModule();
                item.id = query.getInt(columnIndexOrThrow);
                item.inspectionId = query.getInt(columnIndexOrThrow2);
                item.name = query.getString(columnIndexOrThrow3);
                item.description = query.getString(columnIndexOrThrow4);
                // Any nonzero stored value maps to true, so 2 reads as true and 0 as false.
                item.usesPdfForms = query.getInt(columnIndexOrThrow5) != 0;
                result.add(item);
            }
            return result;
        } finally {
            query.close();
            acquire.f();
        }
    }

    @Override
    public void insertAll(List list) {
        this.database.d();
        this.database.e();
        try {
            // A() runs only if the adapter's j(list) returns normally; database.j() in finally
            // runs either way.
            this.insertionAdapter.j(list);
            this.database.A();
        } finally {
            this.database.j();
        }
    }
}
