/*
 * Stateless singleton that advances a Cursor by one row and returns whether it landed on a row.
 */
package app.database;

import android.database.Cursor;

final class MoveToNextFunction implements DatabaseStore.Function {
   private static final MoveToNextFunction INSTANCE = new MoveToNextFunction();

   public static DatabaseStore.Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply(Object input) {
      boolean moved = ((Cursor)input).moveToNext();
      // The boolean is autoboxed to fit the Object return type; false means the cursor has moved
      // past the last row, or had no rows.
      return moved;
   }

   private MoveToNextFunction() {
   }
}
