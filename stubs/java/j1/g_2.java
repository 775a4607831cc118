// Stand-in for androidx.sqlite's SupportSQLiteDatabase (minified j1.g_2), handing on to
// android.database.sqlite.SQLiteDatabase: s(sql) = execSQL, e0(sql) = query, J() = inTransaction.
package j1;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.os.CancellationSignal;

public class g_2 {
    final SQLiteDatabase database;

    g_2(SQLiteDatabase database) {
        this.database = database;
    }

    public void s(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        database.execSQL(sql, args);
    }

    public Cursor e0(String sql) {
        return query(sql, new Object[0], null);
    }

    /** Runs a query with its arguments bound by type (long, double, String or null). */
    public Cursor query(String sql, Object[] args, CancellationSignal signal) {
        return database.rawQueryWithFactory((db, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, new String[0], null, signal);
    }

    static void bind(SQLiteProgram program, Object[] args) {
        for (int index = 1; index <= args.length; index++) {
            Object arg = args[index - 1];
            if (arg == null) {
                program.bindNull(index);
            } else if (arg instanceof Long || arg instanceof Integer) {
                program.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Double || arg instanceof Float) {
                program.bindDouble(index, ((Number) arg).doubleValue());
            } else {
                // Any other type binds its toString() here, Short, Byte, Boolean and byte[]
                // included, whereas androidx's SimpleSQLiteQuery binds those as long or blob and
                // throws on unknown types.
                program.bindString(index, arg.toString());
            }
        }
    }

    public boolean J() {
        return database.inTransaction();
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public k_2 compileStatement(String sql) {
        return new k_2(database.compileStatement(sql));
    }
}
