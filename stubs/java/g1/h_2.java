// Stand-in for Room's EntityDeletionOrUpdateAdapter (androidx.room, minified g1.h_2): e() = createQuery,
// i(statement, entity) = bind, j(entities) = handleMultiple (rows changed). database.DeletionAdapter is the same class.
package g1;

import database.CacheStore;

public abstract class h_2 {
    private final CacheStore database;

    public h_2(CacheStore database) {
        this.database = database;
    }

    protected abstract String e();

    protected abstract void i(j1.k_2 statement, Object entity);

    public final int j(Iterable entities) {
        j1.k_2 statement = database.compileStatement(e());
        int changed = 0;
        for (Object entity : entities) {
            i(statement, entity);
            changed += statement.w();
        }
        return changed;
    }
}
