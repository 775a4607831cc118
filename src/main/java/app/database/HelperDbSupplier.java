/*
 * Producer that, on every get call, asks its DatabaseHelper for a writable database and returns
 * it.
 */
package app.database;

final class HelperDbSupplier implements DatabaseStore.Producer {
   private final DatabaseHelper helper;

   private HelperDbSupplier(DatabaseHelper helper) {
      this.helper = helper;
   }

   public static DatabaseStore.Producer create(DatabaseHelper helper) {
      return new HelperDbSupplier(helper);
   }

   @Override
   public Object get() {
      // The database is requested only when get runs, not when the producer is created.
      return this.helper.getWritableDatabase();
   }
}
