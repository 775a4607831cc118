// Stand-in for Room's RoomDatabase (androidx.room) under the readable name that some DAOs use. The one
// implementation is g1.q_2, which extends this class; LCRoomDatabase_Impl passes itself to the DAOs.
package database;

import android.database.Cursor;
import android.os.CancellationSignal;

public abstract class CacheStore {
    /** assertNotSuspendingTransaction */
    public abstract void checkAccess();

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    /** Compiles a statement on the writable database (used by the adapters of this runtime). */
    public abstract j1.k_2 compileStatement(String sql);

    /** Runs a query with its bound arguments (used by dbutil.QueryRunner). */
    public abstract Cursor query(Query query, CancellationSignal signal);
}
