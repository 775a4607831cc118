package S3;

/** Stand-in for the minified name of kotlin.math.MathKt; hands on to the real kotlin-stdlib. */
public final class a_2 {
    private a_2() {
    }

    public static int c(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }
}
