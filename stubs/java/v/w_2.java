package v;

/** Stand-in for the Compose RowScopeInstance (minified v.w_2). */
public final class w_2 implements v_2 {
    public static final w_2 a = new w_2();

    private w_2() {
    }
}
