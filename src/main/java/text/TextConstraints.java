/*
 * Computes the limits a paragraph is laid out within. constraintsFor builds constraints from
 * resolveHeight and the incoming C0.b_2.m value, resolveMaxLines picks the line limit, and
 * coerceMaxSize caps a width and height pair before handing them to the builder.
 */
package text;

import B0.q_2;

public abstract class TextConstraints {
   public static final long constraintsFor(final long init, final boolean softWrap, final int overflow, final float density) {
      return C0.c_2.b(0, resolveHeight(init, softWrap, overflow, density), 0, C0.b_2.m(init), 5, null);
   }

   public static final int resolveHeight(final long init, final boolean softWrap, final int overflow, final float density) {
      int limit;
      // && binds tighter than ||, so the limit is unbounded when C0.b_2.j(init) is false, or when
      // wrapping is off and overflow differs from q_2.a.b(); otherwise it is C0.b_2.n(init).
      if (!softWrap && !q_2.e(overflow, q_2.a.b()) || !C0.b_2.j(init)) {
         limit = Integer.MAX_VALUE;
      } else {
         limit = C0.b_2.n(init);
      }

      int result = limit;
      // When C0.b_2.p(init) already equals the limit, the limit is returned as is; otherwise
      // A.d_2.a(density) goes through V3.g_2.k with C0.b_2.p(init) and the limit.
      if (C0.b_2.p(init) != limit) {
         result = A.d_2.a(density);
         result = V3.g_2.k(result, C0.b_2.p(init), limit);
      }

      return result;
   }

   public static final int resolveMaxLines(final boolean softWrap, final int overflow, final int maxLines) {
      int lines;
      // Unwrapped text whose overflow equals q_2.a.b() gets exactly one line; otherwise maxLines
      // goes through V3.g_2.d with 1.
      if (!softWrap && q_2.e(overflow, q_2.a.b())) {
         lines = 1;
      } else {
         lines = V3.g_2.d(maxLines, 1);
      }

      return lines;
   }

   public static final long coerceMaxSize(C0.b_2.a_2 builder, final int maxWidth, final int maxHeight) {
      int width = Math.min(maxWidth, 262142);
      int heightLimit = 8190;
      // Wider widths allow smaller heights: width 5000 allows height 262142, 10000 allows 65534,
      // 40000 allows 32766 and 100000 allows 8190. Widths above 262142 are first cut to 262142.
      if (width < 8191) {
         heightLimit = 262142;
      } else if (width < 32767) {
         heightLimit = 65534;
      } else if (width < 65535) {
         heightLimit = 32766;
      }

      return builder.c(width, Math.min(maxHeight, heightLimit));
   }
}
