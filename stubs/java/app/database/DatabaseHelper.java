package app.database;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for the transport library's schema manager: whatever opens the event database for writing. */
public interface DatabaseHelper {
    SQLiteDatabase getWritableDatabase();
}
