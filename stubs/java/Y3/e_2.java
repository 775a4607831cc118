package Y3;

/** Stand-in for the minified name of kotlin.text.StringsKt; hands on to the real kotlin-stdlib. */
public final class e_2 {
    private e_2() {
    }

    public static String m(String text, int count) {
        return kotlin.text.StringsKt.repeat(text, count);
    }
}
