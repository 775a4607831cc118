package P3;

/** Stand-in for the minified name of kotlin.jvm.functions.Function3 (invoke is named f here). */
public interface q_2 {
    Object f(Object p1, Object p2, Object p3);
}
