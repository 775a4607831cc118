package E;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for the Compose material3 Text (minified E.s_2): a TextView. Each set bit of mask (one per argument,
 * from the text at bit 0) leaves that argument at its default.
 */
public final class s_2 {
    private s_2() {
    }

    public static void a(String text, S.g_2 modifier, long color, long fontSize, Object fontStyle, v0.p_2 fontWeight,
            Object fontFamily, long letterSpacing, Object decoration, B0.i_2 textAlign, long lineHeight, int overflow,
            boolean softWrap, int maxLines, int minLines, P3.l_2 onTextLayout, q0.E_2 style, G.l_2 composer,
            int changed, int changed1, int mask) {
        TextView view = new TextView(composer.context());
        view.setText(text);
        if ((mask & 4) == 0) {
            view.setTextColor((int) color);
        }
        if ((mask & 8) == 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        if ((mask & 32) == 0 && fontWeight != null) {
            view.setTypeface(null, fontWeight.weight >= 700 ? Typeface.BOLD : Typeface.NORMAL);
        }
        if ((mask & 512) == 0 && textAlign != null) {
            view.setGravity(textAlign.gravity);
        }
        if ((mask & (1 << 13)) == 0) {
            view.setMaxLines(maxLines);
        }
        composer.emit(view, (mask & 2) == 0 ? modifier : null);
    }
}
