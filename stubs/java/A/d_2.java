package A;

/** Stand-in for the Compose text ceilToIntPx (minified A.d_2). */
public final class d_2 {
    private d_2() {
    }

    public static int a(float value) {
        return (int) Math.ceil(value);
    }
}
