// Stand-in for Room's CursorUtil (androidx.room.util) under its readable name; h1.a_2 extends it.
package dbutil;

import android.database.Cursor;

public class CursorColumns {
    /** getColumnIndexOrThrow */
    public static int indexOf(Cursor cursor, String name) {
        return cursor.getColumnIndexOrThrow(name);
    }
}
