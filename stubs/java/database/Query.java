// Stand-in for Room's RoomSQLiteQuery (androidx.room) under its readable name; g1.t_2 extends it.
// It holds the SQL and the arguments bound by index, until the query runs.
package database;

public class Query {
    public final String sql;

    public final Object[] args;

    protected Query(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static Query create(String sql, int argCount) {
        return new Query(sql, argCount);
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    /** Nothing is pooled here, so the query only forgets its arguments. */
    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
