package S;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.function.Consumer;

/**
 * Stand-in for the Compose UI Modifier (minified S.g_2): a chain of changes that the composer stand-in applies to
 * the plain Android view standing for a node or a leaf composable.
 */
public class g_2 {
    public static final a_2 a_5 = new a_2();

    private final g_2 outer;
    private final Consumer<View> change;

    g_2(g_2 outer, Consumer<View> change) {
        this.outer = outer;
        this.change = change;
    }

    /** Modifier.Companion, the empty modifier. */
    public static final class a_2 extends g_2 {
        a_2() {
            super(null, null);
        }
    }

    public final g_2 then(Consumer<View> change) {
        return new g_2(this, change);
    }

    public final void applyTo(View view) {
        if (outer != null) {
            outer.applyTo(view);
        }
        if (change != null) {
            change.accept(view);
        }
    }

    public static int px(View view, float dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /** Sets the width or height in pixels (-1 match parent, -2 wrap) and a weight along a LinearLayout parent, if any. */
    public static void size(View view, Integer width, Integer height, Float weight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != null && width == -1 && view.getParent() instanceof LinearLayout
                && ((LinearLayout) view.getParent()).getOrientation() == LinearLayout.HORIZONTAL) {
            // Filling a row's width: share what the row's other children leave.
            width = null;
            weight = 1f;
        }
        if (width != null) {
            params.width = width;
        }
        if (height != null) {
            params.height = height;
        }
        boolean fill = width != null && width == -1;
        if (weight != null && params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = weight;
            if (((LinearLayout) view.getParent()).getOrientation() == LinearLayout.HORIZONTAL) {
                params.width = 0;
                fill = true;
            } else {
                params.height = 0;
            }
        }
        view.setLayoutParams(params);
        // As a Compose column or row takes the full width when a child fills it or a row child has a weight,
        // each wrap-content LinearLayout or ScrollView around such a view fills its parent's width too.
        for (View child = view; fill && (child.getParent() instanceof LinearLayout || child.getParent() instanceof ScrollView);
                child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            ViewGroup.LayoutParams outer = parent.getLayoutParams();
            fill = outer != null && outer.width == -2;
            if (fill) {
                outer.width = -1;
                parent.setLayoutParams(outer);
            }
        }
    }
}
