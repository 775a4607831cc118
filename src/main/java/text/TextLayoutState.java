/*
 * Keeps the inputs for laying out one piece of text, together with the latest paragraph and layout
 * result, and recomputes only what changed. Callers set the density with setDensity before
 * layoutWithConstraints, then read the result through getLayoutResult or requireLayoutResult.
 * updateParams and a changed density discard the paragraph and result, while a different resolver
 * or a paragraph reporting c() rebuilds the paragraph. needsRelayout decides whether new
 * constraints need new paragraph info or can reuse the previous one. When minLines is above 1, the
 * incoming constraints are first rewritten through a ParagraphCache.
 */
package text;

import B0.q_2;

import C0.r_2;

import Q3.n_2;

import java.util.List;

import q0.A_2;
import q0.B_2;
import q0.E_2;
import q0.F_2;

public final class TextLayoutState {
   private q0.d_2 text;
   private E_2 style;
   private v0.h_2.b_2 fontFamilyResolver;
   private int overflow;
   private boolean softWrap;
   private int maxLines;
   private int minLines;
   private List placeholders;
   private C0.d_2 density;
   private q0.i_2 paragraph;
   private B_2 layoutResult;
   private ParagraphCache paragraphCache;
   private r_2 lastResolver;
   /**
    * Packed values of the density last applied, which setDensity compares to decide whether to
    * discard the paragraph; starts as Unspecified.
    */
   private long densityKey;
   private int cachedMinWidth;
   private int cachedMaxWidth;

   private TextLayoutState(q0.d_2 text, E_2 style, v0.h_2.b_2 fontFamilyResolver, int overflow, boolean softWrap, int maxLines, int minLines, List placeholders) {
      this.text = text;
      this.style = style;
      this.fontFamilyResolver = fontFamilyResolver;
      this.overflow = overflow;
      this.softWrap = softWrap;
      this.maxLines = maxLines;
      this.minLines = minLines;
      this.placeholders = placeholders;
      this.densityKey = PackedFloats.Companion.getUnspecified();
      this.cachedMinWidth = -1;
      this.cachedMaxWidth = -1;
   }

   private final q0.h_2 createParagraphInfo(long constraints, r_2 resolver) {
      q0.i_2 paragraph = this.getOrCreateParagraph(resolver);
      // paragraph.a() becomes the float argument of constraintsFor, and the last argument records
      // whether overflow equals q_2.a.b().
      return new q0.h_2(paragraph, TextConstraints.constraintsFor(constraints, this.softWrap, this.overflow, paragraph.a()), TextConstraints.resolveMaxLines(this.softWrap, this.overflow, this.maxLines), q_2.e(this.overflow, q_2.a.b()), null);
   }

   private final void clearParagraph() {
      this.paragraph = null;
      this.layoutResult = null;
   }

   private final boolean needsRelayout(B_2 previous, long constraints, r_2 resolver) {
      boolean unchanged = false;
      boolean relayout;
      // Checks run in order and the first match decides. A missing result, previous.v().i().c()
      // being true, or a resolver that is not the same object as previous.k().d() forces relayout;
      // constraints equal to the previous ones never do.
      if (previous == null) {
         relayout = true;
      } else if (previous.v().i().c()) {
         relayout = true;
      } else if (resolver != previous.k().d()) {
         relayout = true;
      } else if (C0.b_2.g(constraints, previous.k().a())) {
         relayout = unchanged;
      } else if (C0.b_2.n(constraints) != C0.b_2.n(previous.k().a())) {
         relayout = true;
      } else if (C0.b_2.m(constraints) < previous.v().h() || previous.v().f()) {
         relayout = true;
      } else {
         relayout = unchanged;
      }

      return relayout;
   }

   private final q0.i_2 getOrCreateParagraph(r_2 resolver) {
      q0.i_2 paragraph = this.paragraph;
      // The paragraph is rebuilt when none exists, when the resolver is a different object than
      // last time, or when the current one reports c(); lastResolver is updated only then.
      if (paragraph == null || resolver != this.lastResolver || paragraph.c()) {
         this.lastResolver = resolver;
         E_2 mergedStyle = F_2.c(this.style, resolver);
         C0.d_2 density = this.density;
         n_2.b(density);
         // A null placeholder list is replaced with D3.q_2.j().
         paragraph = new q0.i_2(this.text, mergedStyle, this.placeholders == null ? D3.q_2.j() : this.placeholders, density, this.fontFamilyResolver);
      }

      this.paragraph = paragraph;
      return paragraph;
   }

   private final B_2 createLayoutResult(r_2 resolver, long constraints, q0.h_2 paragraphInfo) {
      // The width is the smaller of paragraphInfo.i().a() and paragraphInfo.w(). It and
      // paragraphInfo.h() are converted by A.d_2.a and combined with the constraints through
      // C0.c_2.d to give the result's size.
      float resultWidth = Math.min(paragraphInfo.i().a(), paragraphInfo.w());
      List placeholders = this.placeholders == null ? D3.q_2.j() : this.placeholders;
      C0.d_2 density = this.density;
      n_2.b(density);
      A_2 intrinsics = new A_2(this.text, this.style, placeholders, this.maxLines, this.softWrap, this.overflow, density, resolver, this.fontFamilyResolver, constraints, null);
      long layoutConstraints = C0.c_2.d(constraints, C0.q_2.a(A.d_2.a(resultWidth), A.d_2.a(paragraphInfo.h())));
      return new B_2(intrinsics, paragraphInfo, layoutConstraints, null);
   }

   public final C0.d_2 getDensity() {
      return this.density;
   }

   public final B_2 getLayoutResult() {
      return this.layoutResult;
   }

   public final B_2 requireLayoutResult() {
      B_2 result = this.layoutResult;
      if (result == null) {
         // getLayoutResult returns null in this state instead of throwing.
         throw new IllegalStateException("You must call layoutWithConstraints first");
      } else {
         return result;
      }
   }

   public final boolean layoutWithConstraints(long constraints, r_2 resolver) {
      // With minLines of 1 or less the constraints pass unchanged. Above 1, the cache is refreshed
      // through Factory.obtain and constraintsForLine rewrites the minimum height, so minLines 3
      // asks for base + 2 * delta.
      if (this.minLines > 1) {
         ParagraphCache.Factory factory = ParagraphCache.companion;
         ParagraphCache cached = this.paragraphCache;
         E_2 style = this.style;
         C0.d_2 density = this.density;
         n_2.b(density);
         this.paragraphCache = factory.obtain(cached, resolver, style, density, this.fontFamilyResolver);
         constraints = this.paragraphCache.constraintsForLine(constraints, this.minLines);
      }

      q0.h_2 paragraphInfo;
      // false is returned only when no relayout is needed and the constraints equal the previous
      // ones exactly. Otherwise the result is rebuilt, reusing the previous paragraph info when
      // needsRelayout allows.
      if (!this.needsRelayout(this.layoutResult, constraints, resolver)) {
         B_2 previous = this.layoutResult;
         n_2.b(previous);
         if (C0.b_2.g(constraints, previous.k().a())) {
            return false;
         }

         previous = this.layoutResult;
         n_2.b(previous);
         paragraphInfo = previous.v();
      } else {
         paragraphInfo = this.createParagraphInfo(constraints, resolver);
      }

      this.layoutResult = this.createLayoutResult(resolver, constraints, paragraphInfo);
      return true;
   }

   public final void setDensity(C0.d_2 density) {
      C0.d_2 old = this.density;
      long densityKey;
      if (density != null) {
         densityKey = PackedFloats.fromDensity(density);
      } else {
         densityKey = PackedFloats.Companion.getUnspecified();
      }

      // The first density is stored without clearing. After that, a null density or different
      // packed values clear the paragraph and result, while a density object with equal packed
      // values is not stored and the old object stays in use.
      if (old == null) {
         this.density = density;
         this.densityKey = densityKey;
      } else if (density == null || !PackedFloats.isSame(this.densityKey, densityKey)) {
         this.density = density;
         this.densityKey = densityKey;
         this.clearParagraph();
      }

   }

   public final void updateParams(q0.d_2 text, E_2 style, v0.h_2.b_2 fontFamilyResolver, int overflow, boolean softWrap, int maxLines, int minLines, List placeholders) {
      this.text = text;
      this.style = style;
      this.fontFamilyResolver = fontFamilyResolver;
      this.overflow = overflow;
      this.softWrap = softWrap;
      this.maxLines = maxLines;
      this.minLines = minLines;
      this.placeholders = placeholders;
      // Clearing on every update means the next layoutWithConstraints finds no previous result and
      // rebuilds both the paragraph info and the result.
      this.clearParagraph();
   }

   public TextLayoutState(q0.d_2 text, E_2 style, v0.h_2.b_2 fontFamilyResolver, int overflow, boolean softWrap, int maxLines, int minLines, List placeholders, Q3.g_2 marker) {
      this(text, style, fontFamilyResolver, overflow, softWrap, maxLines, minLines, placeholders);
   }
}
