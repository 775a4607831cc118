// Stand-in for androidx.sqlite's SupportSQLiteStatement (minified j1.k_2) over SQLiteStatement:
// T = bindLong, t = bindString, C = bindDouble, B = bindNull, w() = executeUpdateDelete.
// sqlite.Statement is its readable face. A null string binds NULL.
package j1;

import android.database.sqlite.SQLiteStatement;

public class k_2 implements sqlite.Statement {
    private final SQLiteStatement statement;

    k_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void execute() {
        statement.execute();
    }

    public void T(int index, long value) {
        bindLong(index, value);
    }

    public void t(int index, String value) {
        bindString(index, value);
    }

    public void C(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void B(int index) {
        bindNull(index);
    }

    public int w() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }
}
