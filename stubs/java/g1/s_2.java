// Stand-in for Room's RoomOpenHelper (androidx.room, minified g1.s_2): the open-helper callback that creates
// the schema, checks the identity hash on open, validates a schema it did not create, and handles a
// version change (destructive when the builder allows it; no migrations are ever added here).
// Nested: b_2 = Delegate (a createAllTables, b dropAllTables, c onCreate, d onOpen, e onPreMigrate,
// f onPostMigrate, g onValidateSchema), c_2 = ValidationResult.
package g1;

import android.database.Cursor;

import j1.g_2;

public class s_2 extends j1.h_2.a_2 {
    private final f_2 configuration;

    private final b_2 delegate;

    private final String identityHash;

    private final String legacyHash;

    public s_2(f_2 configuration, b_2 delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(g_2 db) {
        boolean empty = count(db, "SELECT count(*) FROM sqlite_master WHERE name != ?", "android_metadata") == 0;
        delegate.a(db);
        if (!empty) {
            validate(db);
        }
        writeIdentity(db);
        delegate.c(db);
    }

    @Override
    public void onUpgrade(g_2 db, int oldVersion, int newVersion) {
        // One builder flag decides every version pair in both directions here, while Room can also
        // let chosen start versions, or downgrades alone, fall back to dropping the tables.
        if (configuration.requireMigration) {
            throw new IllegalStateException("No migration from version " + oldVersion + " to " + newVersion
                    + " was found, and destructive migration is not allowed.");
        }
        delegate.b(db);
        delegate.a(db);
    }

    @Override
    public void onDowngrade(g_2 db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(g_2 db) {
        if (count(db, "SELECT count(*) FROM sqlite_master WHERE type = ? AND name = ?", "table", "room_master_table") > 0) {
            String hash = null;
            try (Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = ? LIMIT 1", new Object[]{42L}, null)) {
                if (cursor.moveToFirst()) {
                    hash = cursor.getString(0);
                }
            }
            if (!identityHash.equals(hash) && !legacyHash.equals(hash)) {
                throw new IllegalStateException("The database schema does not match its version: identity hash " + hash
                        + " found, " + identityHash + " expected.");
            }
        } else {
            validate(db);
            delegate.f(db);
            writeIdentity(db);
        }
        delegate.d(db);
    }

    private void validate(g_2 db) {
        c_2 result = delegate.g(db);
        if (!result.isValid) {
            throw new IllegalStateException("The database has an invalid schema: " + result.expectedFoundMsg);
        }
    }

    private void writeIdentity(g_2 db) {
        db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(?, ?)", new Object[]{42L, identityHash});
    }

    private static long count(g_2 db, String sql, Object... args) {
        try (Cursor cursor = db.query(sql, args, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public abstract static class b_2 {
        public final int version;

        public b_2(int version) {
            this.version = version;
        }

        public abstract void a(g_2 db);

        public abstract void b(g_2 db);

        public abstract void c(g_2 db);

        public abstract void d(g_2 db);

        /**
         * Nothing in this helper ever calls onPreMigrate, since it runs no migrations; Room calls
         * it before running a migration path.
         */
        public abstract void e(g_2 db);

        public abstract void f(g_2 db);

        public abstract c_2 g(g_2 db);
    }

    public static class c_2 {
        public final boolean isValid;

        public final String expectedFoundMsg;

        public c_2(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
