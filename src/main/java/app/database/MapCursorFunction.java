/*
 * Adapter holding a Map; apply casts its input to Cursor and returns the result of
 * DatabaseStore.access$700 given that map and cursor.
 */
package app.database;

import android.database.Cursor;

import java.util.Map;

final class MapCursorFunction implements DatabaseStore.Function {
   private final Map map;

   private MapCursorFunction(Map map) {
      // The caller's Map reference is stored, so apply sees later changes made to that same map.
      this.map = map;
   }

   public static DatabaseStore.Function create(Map map) {
      return new MapCursorFunction(map);
   }

   @Override
   public Object apply(Object input) {
      return DatabaseStore.access$700(this.map, (Cursor)input);
   }
}
