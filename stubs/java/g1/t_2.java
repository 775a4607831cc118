// Stand-in for Room's RoomSQLiteQuery (androidx.room, minified g1.t_2): c(sql, n) = acquire, T/t/B = bindLong/
// bindString/bindNull, f() = release. The body is database.Query.
package g1;

public class t_2 extends database.Query {
    private t_2(String sql, int argCount) {
        super(sql, argCount);
    }

    public static t_2 c(String sql, int argCount) {
        return new t_2(sql, argCount);
    }

    public void T(int index, long value) {
        bindLong(index, value);
    }

    public void t(int index, String value) {
        bindString(index, value);
    }

    public void B(int index) {
        bindNull(index);
    }

    public void f() {
        release();
    }
}
