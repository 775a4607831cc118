// Stand-in for Room's EntityDeletionOrUpdateAdapter (androidx.room) under its readable name; the body is g1.h_2.
package database;

import java.util.List;

import sqlite.Statement;

/**
 * Entities are raw Objects here, where Room's adapter is generic over its entity type.
 */
public abstract class DeletionAdapter extends g1.h_2 {
    public DeletionAdapter(CacheStore database) {
        super(database);
    }

    protected abstract String createQuery();

    protected abstract void bindKeys(Statement statement, Object entity);

    @Override
    protected final String e() {
        return createQuery();
    }

    @Override
    protected final void i(j1.k_2 statement, Object entity) {
        bindKeys(statement, entity);
    }

    public final int deleteAll(List entities) {
        return j(entities);
    }
}
