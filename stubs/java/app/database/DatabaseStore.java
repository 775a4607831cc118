package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

import app.events.EventContext;
import app.events.EventRecord;

/**
 * Stand-in for a transport library's SQLite event store (its function types and the synthetic accessors that
 * app.database's function objects call). The event store itself is not rebuilt: only opening a transaction and
 * wrapping an error work; the store's own steps say so when called.
 */
public final class DatabaseStore {
    private DatabaseStore() {
    }

    /** A step run on a database, a cursor or an error. */
    public interface Function {
        Object apply(Object input);
    }

    /** Supplies a value when asked. */
    public interface Producer {
        Object get();
    }

    private static UnsupportedOperationException notRebuilt() {
        return new UnsupportedOperationException("event store not rebuilt");
    }

    public static Object access$000(Cursor cursor) {
        throw notRebuilt();
    }

    public static Object access$100(Cursor cursor) {
        throw notRebuilt();
    }

    public static Object access$300(Cursor cursor) {
        throw notRebuilt();
    }

    public static Object access$400(SQLiteDatabase database) {
        throw notRebuilt();
    }

    public static Object access$500(DatabaseStore store, EventContext context, SQLiteDatabase database) {
        throw notRebuilt();
    }

    public static Object access$600(DatabaseStore store, List list, EventContext context, Cursor cursor) {
        throw notRebuilt();
    }

    public static Object access$700(Map map, Cursor cursor) {
        throw notRebuilt();
    }

    public static Object access$800(DatabaseStore store, EventContext context, EventRecord event, SQLiteDatabase database) {
        throw notRebuilt();
    }

    public static Object access$900(Cursor cursor) {
        throw notRebuilt();
    }

    public static Object access$1000(String statement, SQLiteDatabase database) {
        throw notRebuilt();
    }

    public static Object access$1100(long time, EventContext context, SQLiteDatabase database) {
        throw notRebuilt();
    }

    public static Object access$1200(long cutoff, SQLiteDatabase database) {
        throw notRebuilt();
    }

    /** Begins a transaction on the database. */
    public static Object access$1300(SQLiteDatabase database) {
        database.beginTransaction();
        return null;
    }

    public static Object access$1400(Throwable error) {
        throw new IllegalStateException("database locked", error);
    }

    public static Object access$1500(Throwable error) {
        throw new IllegalStateException("database not opened", error);
    }
}
