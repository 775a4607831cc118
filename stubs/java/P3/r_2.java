package P3;

/** Stand-in for the minified name of kotlin.jvm.functions.Function4 (invoke is named n here). */
public interface r_2 {
    Object n(Object p1, Object p2, Object p3, Object p4);
}
