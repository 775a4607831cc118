/*
 * Stateless singleton adapter whose apply casts its input to an SQLiteDatabase and returns what
 * DatabaseStore.access$400 produces for it.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

final class DbFunction implements DatabaseStore.Function {
   private static final DbFunction INSTANCE = new DbFunction();

   public static DatabaseStore.Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply(Object input) {
      // An input that is not an SQLiteDatabase throws ClassCastException.
      return DatabaseStore.access$400((SQLiteDatabase)input);
   }

   private DbFunction() {
   }
}
