// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper (minified j1.h_2) over SQLiteOpenHelper:
// c0() = getWritableDatabase. Nested: a_2 = Callback, b_2 = Configuration (static a(context) = builder;
// builder a_3: c(name), b(callback), a() = build), c_2 = Factory (a(configuration) = create).
package j1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class h_2 {
    private final SQLiteOpenHelper helper;

    private g_2 wrapped;

    public h_2(b_2 configuration) {
        final a_2 callback = configuration.callback;
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onDowngrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    public g_2 c0() {
        return wrap(helper.getWritableDatabase());
    }

    private synchronized g_2 wrap(SQLiteDatabase db) {
        if (wrapped == null || wrapped.database != db) {
            wrapped = new g_2(db);
        }
        return wrapped;
    }

    public abstract static class a_2 {
        public final int version;

        public a_2(int version) {
            this.version = version;
        }

        public abstract void onCreate(g_2 db);

        public abstract void onUpgrade(g_2 db, int oldVersion, int newVersion);

        /**
         * Abstract here, whereas androidx's Callback has a default onDowngrade that throws
         * SQLiteException, and also offers onConfigure and onCorruption.
         */
        public abstract void onDowngrade(g_2 db, int oldVersion, int newVersion);

        public abstract void onOpen(g_2 db);
    }

    public static class b_2 {
        final Context context;

        final String name;

        final a_2 callback;

        b_2(Context context, String name, a_2 callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static a_3 a(Context context) {
            return new a_3(context);
        }

        /** Configuration.Builder */
        public static class a_3 {
            private final Context context;

            private String name;

            private a_2 callback;

            a_3(Context context) {
                this.context = context;
            }

            public a_3 c(String name) {
                this.name = name;
                return this;
            }

            public a_3 b(a_2 callback) {
                this.callback = callback;
                return this;
            }

            public b_2 a() {
                // Builds without checks, so a missing callback fails only later, in the h_2
                // constructor; androidx's build() throws IllegalArgumentException at once.
                return new b_2(context, name, callback);
            }
        }
    }

    public interface c_2 {
        h_2 a(b_2 configuration);
    }
}
