// Stand-in for Room's SharedSQLiteStatement (androidx.room): one compiled statement that callers take
// with acquire() and hand back with release(); a caller that finds it taken gets a fresh one.
package database;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.Statement;

public abstract class SharedStatement {
    private final CacheStore database;

    private final AtomicBoolean taken = new AtomicBoolean(false);

    private Statement statement;

    public SharedStatement(CacheStore database) {
        this.database = database;
    }

    public abstract String createQuery();

    public Statement acquire() {
        if (!taken.compareAndSet(false, true)) {
            return database.compileStatement(createQuery());
        }
        if (statement == null) {
            statement = database.compileStatement(createQuery());
        }
        return statement;
    }

    public void release(Statement released) {
        if (released == statement) {
            taken.set(false);
        }
    }
}
