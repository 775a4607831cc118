package q0;

import android.graphics.Paint;

import java.util.List;

/** Stand-in for the Compose ParagraphKt (minified q0.q_2): measures lines of text with a platform Paint. */
public final class q_2 {
    private q_2() {
    }

    public static Paragraph b(String text, E_2 style, long constraints, C0.d_2 density, v0.h_2.b_2 resolver,
            List spanStyles, List placeholders, int maxLines, boolean ellipsis, int mask, Q3.g_2 marker) {
        return new Paragraph(measure(text, style, density, maxLines)[1]);
    }

    /** Width of the widest line and height of at most maxLines lines, in pixels. */
    static float[] measure(String text, E_2 style, C0.d_2 density, int maxLines) {
        Paint paint = new Paint();
        paint.setTextSize(style.fontSize * density.getDensity() * density.A());
        String[] lines = text.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return new float[] {width, Math.min(lines.length, maxLines) * paint.getFontSpacing(), lines.length};
    }

    /** Paragraph; b() is its height. */
    public static final class Paragraph {
        private final float height;

        Paragraph(float height) {
            this.height = height;
        }

        public float b() {
            return height;
        }
    }
}
