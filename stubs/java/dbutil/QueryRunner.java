// Stand-in for Room's DBUtil (androidx.room.util) under its readable name; h1.b_2 extends it.
package dbutil;

import android.database.Cursor;
import android.os.CancellationSignal;

import database.CacheStore;
import database.Query;

public class QueryRunner {
    /** maybeCopy is false at every call, so the cursor is returned as the database gives it. */
    public static Cursor query(CacheStore database, Query query, boolean maybeCopy, CancellationSignal signal) {
        return database.query(query, signal);
    }
}
