package q0;

import java.util.List;

/** Stand-in for the Compose TextLayoutInput (minified q0.A_2); keeps the layout direction (d()) and constraints (a()). */
public final class A_2 {
    private final C0.r_2 direction;
    private final long constraints;

    public A_2(d_2 text, E_2 style, List placeholders, int maxLines, boolean softWrap, int overflow, C0.d_2 density,
            C0.r_2 direction, v0.h_2.b_2 resolver, long constraints, Q3.g_2 marker) {
        this.direction = direction;
        this.constraints = constraints;
    }

    public long a() {
        return constraints;
    }

    public C0.r_2 d() {
        return direction;
    }
}
