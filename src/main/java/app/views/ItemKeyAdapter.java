/*
 * Turns a row index into a key by fetching that element of items and passing it to keyFunction. j
 * unboxes the index and delegates to keyOf.
 */
package app.views;

import Q3.o_2;

import java.util.List;

public final class ItemKeyAdapter extends o_2 implements P3.l_2 {
    final P3.l_2 keyFunction;
    final List items;

    public ItemKeyAdapter(P3.l_2 keyFunction, List items) {
        super(1);
        this.keyFunction = keyFunction;
        this.items = items;
    }

    public final Object keyOf(int index) {
        return this.keyFunction.j(this.items.get(index));
    }

    @Override
    public Object j(Object index) {
        return keyOf(((Number) index).intValue());
    }
}
