/*
 * Holds one shared P3.q_2 that O.c_2.c builds from the OtherUnitContent singleton, exposed through
 * getLambda1.
 */
package app.views;

public final class ComposableSingletons {
   public static final ComposableSingletons INSTANCE = new ComposableSingletons();
   public static P3.q_2 lambda1 = O.c_2.c(-1077603908, false, OtherUnitContent.INSTANCE);

   public final P3.q_2 getLambda1() {
      return lambda1;
   }
}
