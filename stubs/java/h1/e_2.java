// Stand-in for Room's TableInfo (androidx.room.util, minified h1.e_2): a table's columns, foreign keys and
// indices, as the generated code expects them or as a(db, table) reads them from SQLite; equals compares
// the two. Nested: a_2 = Column, e_3 = Index.
package h1;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class e_2 {
    public final String name;

    public final Map columns;

    public final Set foreignKeys;

    public final Set indices;

    public e_2(String name, Map columns, Set foreignKeys, Set indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    public static e_2 a(j1.g_2 db, String table) {
        Map<String, a_2> columns = new HashMap<>();
        try (Cursor c = db.query("SELECT * FROM pragma_table_info(?)", new Object[]{table}, null)) {
            while (c.moveToNext()) {
                String column = c.getString(c.getColumnIndexOrThrow("name"));
                columns.put(column, new a_2(column, c.getString(c.getColumnIndexOrThrow("type")),
                        c.getInt(c.getColumnIndexOrThrow("notnull")) != 0, c.getInt(c.getColumnIndexOrThrow("pk")),
                        c.getString(c.getColumnIndexOrThrow("dflt_value")), 2));
            }
        }
        Set<String> foreignKeys = new HashSet<>();
        try (Cursor c = db.query("SELECT * FROM pragma_foreign_key_list(?)", new Object[]{table}, null)) {
            while (c.moveToNext()) {
                // Each referencing column gives its own string, and ON DELETE and ON UPDATE
                // actions are not read. Room groups a composite key's columns into one foreign key
                // and compares its actions too.
                foreignKeys.add(c.getString(c.getColumnIndexOrThrow("table")) + "(" + c.getString(c.getColumnIndexOrThrow("from"))
                        + "->" + c.getString(c.getColumnIndexOrThrow("to")) + ")");
            }
        }
        Set<e_3> indices = new HashSet<>();
        try (Cursor c = db.query("SELECT * FROM pragma_index_list(?)", new Object[]{table}, null)) {
            while (c.moveToNext()) {
                // Only indices made by CREATE INDEX; those of PRIMARY KEY and UNIQUE constraints are not listed.
                if ("c".equals(c.getString(c.getColumnIndexOrThrow("origin")))) {
                    String index = c.getString(c.getColumnIndexOrThrow("name"));
                    indices.add(readIndex(db, index, c.getInt(c.getColumnIndexOrThrow("unique")) != 0));
                }
            }
        }
        return new e_2(table, columns, foreignKeys, indices);
    }

    private static e_3 readIndex(j1.g_2 db, String index, boolean unique) {
        List<String> columns = new ArrayList<>();
        List<String> orders = new ArrayList<>();
        try (Cursor c = db.query("SELECT * FROM pragma_index_xinfo(?) ORDER BY seqno", new Object[]{index}, null)) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndexOrThrow("key")) != 0) {
                    columns.add(c.getString(c.getColumnIndexOrThrow("name")));
                    orders.add(c.getInt(c.getColumnIndexOrThrow("desc")) != 0 ? "DESC" : "ASC");
                }
            }
        }
        return new e_3(index, unique, columns, orders);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof e_2)) {
            return false;
        }
        e_2 other = (e_2) o;
        return name.equals(other.name) && columns.equals(other.columns) && foreignKeys.equals(other.foreignKeys)
                && (indices == null || other.indices == null || indices.equals(other.indices));
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
    }

    public static class a_2 {
        public final String name;

        public final String type;

        public final boolean notNull;

        public final int primaryKeyPosition;

        public final String defaultValue;

        /** The SQLite type affinity of the declared type. */
        final String affinity;

        /**
         * createdFrom is taken but not kept, so a column read from SQLite and one the generated
         * code expects compare alike. Room keeps it and uses it when weighing default values.
         */
        public a_2(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
            this.defaultValue = defaultValue;
            String upper = type == null ? "" : type.toUpperCase(Locale.US);
            affinity = upper.contains("INT") ? "INTEGER"
                    : upper.contains("CHAR") || upper.contains("CLOB") || upper.contains("TEXT") ? "TEXT"
                    : upper.contains("BLOB") || upper.isEmpty() ? "BLOB"
                    : upper.contains("REAL") || upper.contains("FLOA") || upper.contains("DOUB") ? "REAL" : "NUMERIC";
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof a_2)) {
                return false;
            }
            a_2 other = (a_2) o;
            return name.equals(other.name) && notNull == other.notNull && primaryKeyPosition == other.primaryKeyPosition
                    && affinity.equals(other.affinity)
                    && (defaultValue == null || other.defaultValue == null || defaultValue.equals(other.defaultValue));
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, notNull, primaryKeyPosition, affinity);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', affinity='" + affinity + "', notNull=" + notNull
                    + ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue='" + defaultValue + "'}";
        }
    }

    public static class e_3 {
        public final String name;

        public final boolean unique;

        public final List columns;

        public final List orders;

        public e_3(String name, boolean unique, List columns, List orders) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
            this.orders = orders;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof e_3)) {
                return false;
            }
            e_3 other = (e_3) o;
            return name.equals(other.name) && unique == other.unique && columns.equals(other.columns) && orders.equals(other.orders);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, unique, columns, orders);
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + ", orders=" + orders + "}";
        }
    }
}
