package C3;

/** Stand-in for the minified name of kotlin.Unit; hands on to the real kotlin-stdlib. */
public final class w_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private w_2() {
    }
}
