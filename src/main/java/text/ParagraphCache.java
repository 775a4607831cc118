/*
 * Measures, once per instance, a one-line and a two-line sample text in a given style, and turns a
 * minimum line count into a minimum height in the constraints. Factory.obtain first tries the
 * caller's instance, then the single static shared one, and otherwise builds a new instance that
 * replaces the shared one. An instance matches when both resolvers are the same objects, the style
 * compares equal through n_2.a against getStyle() and the density value is equal. TextLayoutState
 * uses it only when minLines is above 1.
 */
package text;

import C0.r_2;

import Q3.n_2;

import q0.E_2;
import q0.F_2;
import q0.q_2;

public final class ParagraphCache {
    public static final Factory companion;
    public static final int maxCacheSize = 8;
    /**
     * Holds only the most recently created instance, shared by every caller.
     */
    private static ParagraphCache cachedInstance;
    private final C0.d_2 density;
    private final v0.h_2.b_2 fontFamilyResolver;
    private final E_2 mergedStyle;
    private final r_2 resolver;
    private final E_2 style;
    /**
     * NaN until the first constraintsForLine call; cachedBase is the one-line result and
     * cachedDelta the extra amount for the second line.
     */
    private float cachedBase;
    private float cachedDelta;

    private ParagraphCache(r_2 resolver, E_2 style, C0.d_2 density, v0.h_2.b_2 fontFamilyResolver) {
        this.resolver = resolver;
        this.style = style;
        this.density = density;
        this.fontFamilyResolver = fontFamilyResolver;
        this.mergedStyle = F_2.c(style, resolver);
        this.cachedDelta = Float.NaN;
        this.cachedBase = Float.NaN;
    }

    public final long constraintsForLine(long constraints, int lineIndex) {
        float b = this.cachedBase;
        float delta = this.cachedDelta;
        // Both values are measured together on first use and then kept, since the style, density
        // and font-family resolver they depend on are fixed for the instance.
        if (Float.isNaN(b) || Float.isNaN(delta)) {
            b = q_2.b(TextDefaults.getLine(), this.mergedStyle, C0.c_2.b(0, 0, 0, 0, 15, null), this.density, this.fontFamilyResolver, null, null, 1, false, 96, null).b();
            // delta is the two-line result minus the one-line result, so it stands for each added
            // line; for example 40 minus 21 gives 19.
            delta = q_2.b(TextDefaults.getTwoLines(), this.mergedStyle, C0.c_2.b(0, 0, 0, 0, 15, null), this.density, this.fontFamilyResolver, null, null, 2, false, 96, null).b() - b;
            this.cachedBase = b;
            this.cachedDelta = delta;
        }

        // For a lineIndex other than 1, the minimum is b + (lineIndex - 1) * delta, converted by
        // S3.a_2.c, then passed through V3.g_2.d with 0 and V3.g_2.g with C0.b_2.m(constraints).
        // With b = 21, delta = 19 and lineIndex 3 that is 59 before those steps. For lineIndex 1,
        // the constraints' own C0.b_2.o value is kept.
        int minHeight = lineIndex != 1 ? V3.g_2.g(V3.g_2.d(S3.a_2.c(b + (float) (lineIndex - 1) * delta), 0), C0.b_2.m(constraints)) : C0.b_2.o(constraints);
        int maxHeight = C0.b_2.m(constraints);
        // Only the minimum height changes; the other three values are copied from the incoming
        // constraints.
        return C0.c_2.a(C0.b_2.p(constraints), C0.b_2.n(constraints), minHeight, maxHeight);
    }

    public final C0.d_2 getDensity2() {
        return this.density;
    }

    public final v0.h_2.b_2 getFontFamilyResolver() {
        return this.fontFamilyResolver;
    }

    public final E_2 getStyle() {
        return this.style;
    }

    public final r_2 getResolver() {
        return this.resolver;
    }

    public ParagraphCache(r_2 resolver, E_2 style, C0.d_2 density, v0.h_2.b_2 fontFamilyResolver, Q3.g_2 marker) {
        this(resolver, style, density, fontFamilyResolver);
    }

    static {
        companion = new Factory(null);
    }

    public static final ParagraphCache getCached() {
        return cachedInstance;
    }

    public static final void setCached(ParagraphCache value) {
        cachedInstance = value;
    }

    public static final class Factory {
        private Factory() {
        }

        public final ParagraphCache obtain(ParagraphCache cached, r_2 resolver, E_2 style, C0.d_2 density, v0.h_2.b_2 fontFamilyResolver) {
            // The caller's own instance is checked first, so a layout state keeps its cache
            // without consulting the shared slot.
            if (cached != null && resolver == cached.getResolver() && n_2.a(style, cached.getStyle()) && density.getDensity() == cached.getDensity2().getDensity() && fontFamilyResolver == cached.getFontFamilyResolver()) {
                return cached;
            } else {
                ParagraphCache tmp = ParagraphCache.getCached();
                ParagraphCache result;
                if (tmp != null && resolver == tmp.getResolver() && n_2.a(style, tmp.getStyle()) && density.getDensity() == tmp.getDensity2().getDensity() && fontFamilyResolver == tmp.getFontFamilyResolver()) {
                    result = tmp;
                } else {
                    // The new instance is given the style already merged by F_2.c, and it becomes
                    // the shared instance for later callers.
                    result = new ParagraphCache(resolver, F_2.c(style, resolver), density, fontFamilyResolver, null);
                    ParagraphCache.setCached(result);
                }

                return result;
            }
        }

        public Factory(Q3.g_2 marker) {
            this();
        }
    }
}
