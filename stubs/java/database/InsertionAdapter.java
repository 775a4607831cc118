// Stand-in for Room's EntityInsertionAdapter (androidx.room) under its readable name; the body is g1.i_2.
package database;

import java.util.List;

import sqlite.Statement;

public abstract class InsertionAdapter extends g1.i_2 {
    public InsertionAdapter(CacheStore database) {
        super(database);
    }

    protected abstract String createQuery();

    protected abstract void bindValues(Statement statement, Object entity);

    @Override
    protected final String e() {
        return createQuery();
    }

    @Override
    protected final void i(j1.k_2 statement, Object entity) {
        bindValues(statement, entity);
    }

    public final void insertAll(List entities) {
        j(entities);
    }
}
