// Stand-in for Room's DBUtil (androidx.room.util, minified h1.b_2): b(db, query, maybeCopy, signal) = query
// (body in dbutil.QueryRunner), a(db) = dropFtsSyncTriggers.
package h1;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends dbutil.QueryRunner {
    /**
     * maybeCopy has no effect here, while Room may copy a windowed cursor into memory when it is
     * set.
     */
    public static Cursor b(g1.q_2 database, g1.t_2 query, boolean maybeCopy, CancellationSignal signal) {
        return query(database, query, maybeCopy, signal);
    }

    public static void a(j1.g_2 db) {
        List<String> triggers = new ArrayList<>();
        try (Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = ?", new Object[]{"trigger"}, null)) {
            while (cursor.moveToNext()) {
                triggers.add(cursor.getString(0));
            }
        }
        for (String trigger : triggers) {
            if (trigger.startsWith("room_fts_content_sync_")) {
                db.s("DROP TRIGGER IF EXISTS " + trigger);
            }
        }
    }
}
