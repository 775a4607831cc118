// Stand-in for Room's InvalidationTracker (androidx.room, minified androidx.room.c_2). Nothing in this app
// observes table changes, so it only records the tables it was built for.
package androidx.room;

import java.util.Map;

public class c_2 {
    final g1.q_2 database;

    final String[] tableNames;

    public c_2(g1.q_2 database, Map shadowTablesMap, Map viewTables, String... tableNames) {
        this.database = database;
        this.tableNames = tableNames;
    }
}
