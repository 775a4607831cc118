/*
 * Stateless singleton adapter whose apply casts its input to Throwable and returns the result of
 * DatabaseStore.access$1400 for it.
 */
package app.database;

final class ThrowableFunction implements DatabaseStore.Function {
   private static final ThrowableFunction INSTANCE = new ThrowableFunction();

   public static DatabaseStore.Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply(Object input) {
      // Any other input type throws ClassCastException.
      return DatabaseStore.access$1400((Throwable)input);
   }

   private ThrowableFunction() {
   }
}
