package androidx.compose.foundation.layout;

/** Stand-in for the Compose PaddingKt (minified androidx.compose.foundation.layout.b_2); dp paddings add up. */
public final class b_2 {
    private b_2() {
    }

    /** PaddingValues: horizontal and vertical dp. */
    public static final class PaddingValues {
        public final float horizontal;
        public final float vertical;

        PaddingValues(float horizontal, float vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    public static PaddingValues c(float horizontal, float vertical, int mask, Object marker) {
        return new PaddingValues((mask & 1) != 0 ? 0 : horizontal, (mask & 2) != 0 ? 0 : vertical);
    }

    public static S.g_2 h(S.g_2 modifier, float all) {
        return j(modifier, all, all, all, all, 0, null);
    }

    /** Start, top, end and bottom padding; each set bit of mask leaves that side 0. */
    public static S.g_2 j(S.g_2 modifier, float start, float top, float end, float bottom, int mask, Object marker) {
        float[] sides = {start, top, end, bottom};
        return modifier.then(view -> {
            int[] px = new int[4];
            for (int i = 0; i < 4; i++) {
                px[i] = (mask & (1 << i)) != 0 ? 0 : S.g_2.px(view, sides[i]);
            }
            view.setPaddingRelative(view.getPaddingStart() + px[0], view.getPaddingTop() + px[1],
                    view.getPaddingEnd() + px[2], view.getPaddingBottom() + px[3]);
        });
    }
}
