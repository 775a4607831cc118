/*
 * Adapter that binds a DatabaseStore, an EventContext and an EventRecord at creation. Its apply
 * casts the input to SQLiteDatabase, forwards all four to DatabaseStore.access$800 and returns
 * that result unchanged.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.events.EventContext;
import app.events.EventRecord;

final class DbWithHelperFunction implements DatabaseStore.Function {
   private final DatabaseStore service;
   private final EventContext function;
   private final EventRecord helperFunction;

   private DbWithHelperFunction(DatabaseStore service, EventContext function, EventRecord helperFunction) {
      this.service = service;
      this.function = function;
      this.helperFunction = helperFunction;
   }

   public static DatabaseStore.Function create(DatabaseStore service, EventContext function, EventRecord helperFunction) {
      return new DbWithHelperFunction(service, function, helperFunction);
   }

   @Override
   public Object apply(Object input) {
      // The order is service, context, record, then database; an input that is not an
      // SQLiteDatabase makes the cast throw ClassCastException.
      return DatabaseStore.access$800(this.service, this.function, this.helperFunction, (SQLiteDatabase)input);
   }
}
