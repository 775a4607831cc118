package C0;

/** Stand-in for the Compose unit Dp (minified C0.h_2); a Dp is its float value. */
public final class h_2 {
    private h_2() {
    }

    public static float g(float value) {
        return value;
    }
}
