package P3;

/** Stand-in for the minified name of kotlin.jvm.functions.Function2 (invoke is named h here). */
public interface p_2 {
    Object h(Object p1, Object p2);
}
