package E;

import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Stand-in for the Compose material3 Button (minified E.d_2): a clickable row in the colours' container colour
 * holding the content. Each set bit of mask (one per argument, from onClick at bit 0) leaves it at its default.
 */
public final class d_2 {
    private d_2() {
    }

    public static void a(P3.a_2 onClick, S.g_2 modifier, boolean enabled, Object shape, a_2 colors, Object elevation,
            Object border, Object contentPadding, Object interactionSource, P3.q_2 content, G.l_2 composer,
            int changed, int mask) {
        boolean on = (mask & 4) != 0 || enabled;
        LinearLayout button = new LinearLayout(composer.context());
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        int padding = S.g_2.px(button, 12);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        if (colors != null) {
            button.setBackgroundColor((int) (on ? colors.containerColor : colors.disabledContainerColor));
        }
        button.setEnabled(on);
        button.setClickable(on);
        button.setOnClickListener(view -> onClick.c());
        composer.emit(button, (mask & 2) == 0 ? modifier : null);
        composer.push("Button", button);
        content.f(v.w_2.a, composer, 0);
        composer.pop();
    }
}
