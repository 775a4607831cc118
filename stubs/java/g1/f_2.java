// Stand-in for Room's DatabaseConfiguration (androidx.room, minified g1.f_2): a = context, b = database name,
// c = the SupportSQLiteOpenHelper factory; plus the two builder options this app sets.
package g1;

import android.content.Context;

public class f_2 {
    public final Context a;

    public final String b;

    public final j1.h_2.c_2 c;

    final boolean allowMainThreadQueries;

    final boolean requireMigration;

    f_2(Context context, String name, j1.h_2.c_2 factory, boolean allowMainThreadQueries, boolean requireMigration) {
        this.a = context;
        this.b = name;
        this.c = factory;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.requireMigration = requireMigration;
    }
}
