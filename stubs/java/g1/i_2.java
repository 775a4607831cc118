// Stand-in for Room's EntityInsertionAdapter (androidx.room, minified g1.i_2): e() = createQuery,
// i(statement, entity) = bind, j(entities) = insert. database.InsertionAdapter is the same class.
package g1;

import database.CacheStore;

public abstract class i_2 {
    private final CacheStore database;

    public i_2(CacheStore database) {
        this.database = database;
    }

    protected abstract String e();

    protected abstract void i(j1.k_2 statement, Object entity);

    public final void j(Iterable entities) {
        j1.k_2 statement = database.compileStatement(e());
        for (Object entity : entities) {
            i(statement, entity);
            statement.executeInsert();
        }
    }
}
