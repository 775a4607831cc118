package P3;

/** Stand-in for the minified name of kotlin.jvm.functions.Function1 (invoke is named j here). */
public interface l_2 {
    Object j(Object p1);
}
