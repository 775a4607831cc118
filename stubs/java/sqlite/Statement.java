// Stand-in for androidx.sqlite's SupportSQLiteStatement under its readable name; j1.k_2 implements it.
package sqlite;

public interface Statement {
    void bindLong(int index, long value);

    void bindString(int index, String value);

    void bindNull(int index);

    void execute();
}
