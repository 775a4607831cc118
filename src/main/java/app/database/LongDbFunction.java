/*
 * Adapter holding one long key; apply casts its input to SQLiteDatabase and returns
 * DatabaseStore.access$1200 called with that key and database.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

final class LongDbFunction implements DatabaseStore.Function {
   private final long key;

   private LongDbFunction(long key) {
      this.key = key;
   }

   /**
    * The key is copied as a primitive at creation.
    */
   public static DatabaseStore.Function create(long key) {
      return new LongDbFunction(key);
   }

   @Override
   public Object apply(Object input) {
      return DatabaseStore.access$1200(this.key, (SQLiteDatabase)input);
   }
}
