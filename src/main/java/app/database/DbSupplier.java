/*
 * Producer bound to one SQLiteDatabase at creation; each get passes that database to
 * DatabaseStore.access$1300 and returns the result.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

final class DbSupplier implements DatabaseStore.Producer {
   private final SQLiteDatabase database;

   private DbSupplier(SQLiteDatabase database) {
      this.database = database;
   }

   public static DatabaseStore.Producer create(SQLiteDatabase database) {
      return new DbSupplier(database);
   }

   @Override
   public Object get() {
      // Takes no input, so every call uses the same stored database.
      return DatabaseStore.access$1300(this.database);
   }
}
