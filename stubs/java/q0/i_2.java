package q0;

import java.util.List;

/** Stand-in for the Compose MultiParagraphIntrinsics (minified q0.i_2). */
public final class i_2 {
    final d_2 text;
    final E_2 style;
    final C0.d_2 density;

    public i_2(d_2 text, E_2 style, List placeholders, C0.d_2 density, v0.h_2.b_2 resolver) {
        this.text = text;
        this.style = style;
        this.density = density;
    }

    /** Width of the text without wrapping. */
    public float a() {
        return q_2.measure(text.toString(), style, density, Integer.MAX_VALUE)[0];
    }

    /** Fonts never go stale here. */
    public boolean c() {
        return false;
    }
}
