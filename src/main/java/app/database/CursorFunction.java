/*
 * Stateless singleton adapter whose apply casts its input to a Cursor and returns what
 * DatabaseStore.access$900 yields for it.
 */
package app.database;

import android.database.Cursor;

final class CursorFunction implements DatabaseStore.Function {
   private static final CursorFunction INSTANCE = new CursorFunction();

   public static DatabaseStore.Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply(Object input) {
      // An input that is not a Cursor throws ClassCastException here.
      return DatabaseStore.access$900((Cursor)input);
   }

   private CursorFunction() {
   }
}
