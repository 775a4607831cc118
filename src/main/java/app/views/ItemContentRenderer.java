/*
 * Draws one list item per index: n unboxes its four arguments and calls drawItem, which works out
 * change flags, may return early, and otherwise draws the WorkOrder at that index through ListRow
 * with the shared handler.
 */
package app.views;

import C3.w_2;

import Q3.o_2;

import java.util.List;

import app.dao.WorkOrder;

public final class ItemContentRenderer extends o_2 implements P3.r_2 {
    final List items;
    final WorkOrderHandler handler;

    public ItemContentRenderer(List items, WorkOrderHandler handler) {
        super(4);
        this.items = items;
        this.handler = handler;
    }

    public final void drawItem(w.b_2 itemScope, int index, G.l_2 composer, int changed) {
        int dirty;
        // If the bits under mask 14 are zero, they come from composer.O(itemScope) as 4 or 2, and
        // likewise 32 or 16 come from composer.j(index). For example, changed 128 with both calls
        // false gives 130 and then 146, which takes the early return when composer.D() is also
        // true.
        if ((changed & 14) == 0) {
            dirty = (composer.O(itemScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 112) == 0) {
            dirty |= composer.j(index) ? 32 : 16;
        }
        if ((dirty & 731) == 146 && composer.D()) {
            composer.e();
            return;
        }
        if (G.o_2.G()) {
            G.o_2.S(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)");
        }
        WorkOrderViewsKt.ListRow((WorkOrder) this.items.get(index), this.handler, composer, 8);
        if (G.o_2.G()) {
            G.o_2.R();
        }
    }

    @Override
    public Object n(Object itemScope, Object index, Object composer, Object changed) {
        drawItem((w.b_2) itemScope, ((Number) index).intValue(), (G.l_2) composer, ((Number) changed).intValue());
        return w_2.a;
    }
}
