// Stand-in for Room's RoomDatabase (androidx.room, minified g1.q_2) over android.database.sqlite.
// The generated subclass supplies i(config) = createOpenHelper, h() = createInvalidationTracker,
// f() = clearAllTables, q() = getRequiredTypeConverters, p() = getRequiredAutoMigrationSpecs and
// k(specs) = getAutoMigrations. Fields: a = the open database, h = the callbacks (none are added here).
// d() = assertNotSuspendingTransaction, c() = assertNotMainThread, n() = getOpenHelper, e()/A()/j() =
// begin/setSuccessful/end transaction, g(sql) = compileStatement, v(db) = internalInitInvalidationTracker.
// database.CacheStore is its readable face. The nested a_2 is RoomDatabase.Builder.
package g1;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import database.CacheStore;
import database.Query;

public abstract class q_2 extends CacheStore {
    protected volatile j1.g_2 a;

    protected List h;

    private j1.h_2 openHelper;

    private androidx.room.c_2 invalidationTracker;

    private boolean allowMainThreadQueries;

    void init(f_2 configuration) {
        openHelper = i(configuration);
        invalidationTracker = h();
        allowMainThreadQueries = configuration.allowMainThreadQueries;
        // No type converter is ever added to the configuration, so a DAO that requires one cannot work.
        for (Object entry : q().entrySet()) {
            if (!((List) ((Map.Entry) entry).getValue()).isEmpty()) {
                throw new IllegalArgumentException("A type converter required by " + ((Map.Entry) entry).getKey()
                        + " is missing in the database configuration.");
            }
        }
    }

    protected abstract j1.h_2 i(f_2 configuration);

    protected abstract androidx.room.c_2 h();

    public abstract void f();

    protected abstract Map q();

    public abstract Set p();

    public abstract List k(Map autoMigrationSpecs);

    /** Transactions here are never suspending ones, so there is nothing to check. */
    public void d() {
    }

    public void c() {
        if (!allowMainThreadQueries && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread.");
        }
    }

    public j1.h_2 n() {
        return openHelper;
    }

    public void e() {
        c();
        n().c0().beginTransaction();
    }

    public void A() {
        n().c0().setTransactionSuccessful();
    }

    public void j() {
        n().c0().endTransaction();
    }

    public j1.k_2 g(String sql) {
        c();
        return n().c0().compileStatement(sql);
    }

    /** Nothing observes table changes in this app, so the tracker keeps no state in the database. */
    protected void v(j1.g_2 db) {
    }

    @Override
    public void checkAccess() {
        d();
    }

    @Override
    public void beginTransaction() {
        e();
    }

    @Override
    public void setTransactionSuccessful() {
        A();
    }

    @Override
    public void endTransaction() {
        j();
    }

    @Override
    public j1.k_2 compileStatement(String sql) {
        return g(sql);
    }

    @Override
    public Cursor query(Query query, CancellationSignal signal) {
        c();
        return n().c0().query(query.sql, query.args, signal);
    }

    /** RoomDatabase.Builder: c() = fallbackToDestructiveMigration, a() = allowMainThreadQueries, b() = build. */
    public static class a_2 {
        private final Context context;

        private final Class klass;

        private final String name;

        private boolean allowMainThreadQueries;

        private boolean requireMigration = true;

        a_2(Context context, Class klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public a_2 a() {
            allowMainThreadQueries = true;
            return this;
        }

        public a_2 c() {
            requireMigration = false;
            return this;
        }

        /** Finds the generated class by the database class name + "_Impl", as Room does. */
        public q_2 b() {
            q_2 database;
            try {
                database = (q_2) Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot find the implementation for " + klass.getName(), e);
            }
            database.init(new f_2(context, name, j1.h_2::new, allowMainThreadQueries, requireMigration));
            return database;
        }
    }
}
