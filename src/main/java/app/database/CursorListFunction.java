/*
 * Adapter that captures a DatabaseStore, a List and an EventContext when created. On each apply it
 * passes all three, plus the input cast to Cursor, to DatabaseStore.access$600 and returns that
 * result.
 */
package app.database;

import android.database.Cursor;

import java.util.List;

import app.events.EventContext;

final class CursorListFunction implements DatabaseStore.Function {
   private final DatabaseStore service;
   private final List list;
   private final EventContext function;

   private CursorListFunction(DatabaseStore service, List list, EventContext function) {
      this.service = service;
      this.list = list;
      this.function = function;
   }

   /**
    * Each call returns a new instance bound to exactly these three references.
    */
   public static DatabaseStore.Function create(DatabaseStore service, List list, EventContext function) {
      return new CursorListFunction(service, list, function);
   }

   @Override
   public Object apply(Object input) {
      return DatabaseStore.access$600(this.service, this.list, this.function, (Cursor)input);
   }
}
