package Q3;

/** Stand-in for the minified name of kotlin.jvm.internal.DefaultConstructorMarker; only ever passed as null. */
public final class g_2 {
    private g_2() {
    }
}
