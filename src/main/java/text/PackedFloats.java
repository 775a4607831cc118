/*
 * Packs two floats into one long by their raw bits, so the pair can be stored and compared as a
 * single primitive. TextLayoutState uses this to detect density changes, and a pair of NaNs serves
 * as the unspecified key.
 */
package text;

public abstract class PackedFloats {
   public static final Companion Companion = new Companion(null);
   private static final long Unspecified = pack(Float.NaN, Float.NaN);

   public static final long getUnspecified() {
      return Unspecified;
   }

   // Packs two floats into one long, the first in the high 32 bits
   public static long pack(float first, float second) {
      long high = Float.floatToRawIntBits(first);
      // The mask stops a negative second value's sign-extended bits from overwriting the high
      // half; pack(1f, 2f) gives 0x3F80000040000000.
      return ofRaw(Float.floatToRawIntBits(second) & 0xffffffffL | high << 32);
   }

   private static long ofRaw(long raw) {
      return raw;
   }

   public static long fromDensity(C0.d_2 density) {
      return pack(density.getDensity(), density.A());
   }

   /**
    * Compares raw bits, so two Unspecified keys match even though NaN != NaN as floats, while keys
    * built from 0f and -0f differ.
    */
   public static final boolean isSame(long a, long b) {
      return a == b;
   }

   public static final class Companion {
      public Companion(Q3.g_2 marker) {
         this();
      }

      public final long getUnspecified() {
         return PackedFloats.getUnspecified();
      }

      private Companion() {
      }
   }
}
