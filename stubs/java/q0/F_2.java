package q0;

/** Stand-in for the Compose TextStyleKt.resolveDefaults (minified q0.F_2): the style has no unset fields. */
public final class F_2 {
    private F_2() {
    }

    public static E_2 c(E_2 style, C0.r_2 direction) {
        return style;
    }
}
