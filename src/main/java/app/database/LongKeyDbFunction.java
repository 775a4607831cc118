/*
 * Adapter that binds a long key and an EventContext at creation. Its apply casts the input to
 * SQLiteDatabase and returns the result of DatabaseStore.access$1100, passing key, context and
 * database in that order.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.events.EventContext;

final class LongKeyDbFunction implements DatabaseStore.Function {
   private final long key;
   private final EventContext function;

   private LongKeyDbFunction(long key, EventContext function) {
      this.key = key;
      this.function = function;
   }

   /**
    * Each call yields a fresh instance.
    */
   public static DatabaseStore.Function create(long key, EventContext function) {
      return new LongKeyDbFunction(key, function);
   }

   @Override
   public Object apply(Object input) {
      return DatabaseStore.access$1100(this.key, this.function, (SQLiteDatabase)input);
   }
}
