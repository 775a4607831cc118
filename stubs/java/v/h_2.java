package v;

/** Stand-in for the Compose ColumnScopeInstance (minified v.h_2). */
public final class h_2 implements g_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }
}
