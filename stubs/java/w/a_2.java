package w;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Compose LazyColumn (minified w.a_2): every item composed into a vertical list in a ScrollView. */
public final class a_2 {
    private static final b_2 ITEM_SCOPE = new b_2() {
    };

    private a_2() {
    }

    /**
     * reverse, arrangement, alignment and userScrollEnabled are ignored in this stub, unlike
     * Compose's LazyColumn, which can reverse item order, space and align items, and disable
     * scrolling.
     */
    public static void a(S.g_2 modifier, Object state, androidx.compose.foundation.layout.b_2.PaddingValues contentPadding,
            boolean reverse, Object arrangement, Object alignment, Object fling, boolean userScrollEnabled,
            P3.l_2 content, G.l_2 composer, int changed, int mask) {
        ScrollView scroll = (ScrollView) composer.emit(new ScrollView(composer.context()), modifier);
        LinearLayout list = new LinearLayout(composer.context());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new FrameLayout.LayoutParams(-2, -2));
        if (contentPadding != null) {
            int h = S.g_2.px(list, contentPadding.horizontal);
            int v = S.g_2.px(list, contentPadding.vertical);
            list.setPadding(h, v, h, v);
        }
        List<Object[]> blocks = new ArrayList<>();
        content.j((w_2) (count, key, contentType, itemContent) -> blocks.add(new Object[] {count, key, contentType, itemContent}));
        composer.push("LazyColumn", list);
        for (Object[] block : blocks) {
            for (int i = 0; i < (Integer) block[0]; i++) {
                Object key = block[1] != null ? ((P3.l_2) block[1]).j(i) : null;
                if (block[2] != null) {
                    ((P3.l_2) block[2]).j(i);
                }
                composer.push("item:" + (key != null ? key : i), null);
                ((P3.r_2) block[3]).n(ITEM_SCOPE, i, composer, 0);
                composer.pop();
            }
        }
        composer.pop();
    }
}
