// Stand-in for Room's CursorUtil (androidx.room.util, minified h1.a_2): e(cursor, name) = getColumnIndexOrThrow.
// The body is dbutil.CursorColumns.
package h1;

import android.database.Cursor;

public class a_2 extends dbutil.CursorColumns {
    public static int e(Cursor cursor, String name) {
        return indexOf(cursor, name);
    }
}
