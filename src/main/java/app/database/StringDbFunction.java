/*
 * Adapter holding one String; apply casts its input to SQLiteDatabase and returns the result of
 * DatabaseStore.access$1000 with that string and database.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

final class StringDbFunction implements DatabaseStore.Function {
   /**
    * Set once at creation and null if the factory received null.
    */
   private final String name;

   private StringDbFunction(String name) {
      this.name = name;
   }

   public static DatabaseStore.Function create(String name) {
      return new StringDbFunction(name);
   }

   @Override
   public Object apply(Object input) {
      return DatabaseStore.access$1000(this.name, (SQLiteDatabase)input);
   }
}
