/*
 * Stateless singleton adapter whose apply casts its input to Throwable and returns the result of
 * DatabaseStore.access$1500 for it.
 */
package app.database;

final class ThrowableFunctionB implements DatabaseStore.Function {
   private static final ThrowableFunctionB INSTANCE = new ThrowableFunctionB();

   public static DatabaseStore.Function getInstance() {
      return INSTANCE;
   }

   @Override
   public Object apply(Object input) {
      // Any other input type throws ClassCastException.
      return DatabaseStore.access$1500((Throwable)input);
   }

   private ThrowableFunctionB() {
   }
}
