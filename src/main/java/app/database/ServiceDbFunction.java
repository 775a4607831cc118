/*
 * Adapter that binds a DatabaseStore and an EventContext at creation. Its apply casts the input to
 * SQLiteDatabase and returns DatabaseStore.access$500 called with service, context and database.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.events.EventContext;

final class ServiceDbFunction implements DatabaseStore.Function {
   private final DatabaseStore service;
   private final EventContext function;

   private ServiceDbFunction(DatabaseStore service, EventContext function) {
      this.service = service;
      this.function = function;
   }

   public static DatabaseStore.Function create(DatabaseStore service, EventContext function) {
      return new ServiceDbFunction(service, function);
   }

   @Override
   public Object apply(Object input) {
      // Any input that is not an SQLiteDatabase throws ClassCastException before access$500 is
      // reached.
      return DatabaseStore.access$500(this.service, this.function, (SQLiteDatabase)input);
   }
}
