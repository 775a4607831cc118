package app.views;

import Q3.o_2;

// Item key function for the lazy list: every item gets a null key.
public final class NullKeyFunction extends o_2 implements P3.l_2 {
    /**
     * Stateless, so one shared INSTANCE serves every list.
     */
    public static final NullKeyFunction INSTANCE = new NullKeyFunction();

    public NullKeyFunction() {
        super(1);
    }

    @Override
    public final Void j(Object item) {
        return null;
    }
}
