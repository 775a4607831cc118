package P3;

/** Stand-in for the minified name of kotlin.jvm.functions.Function0 (invoke is named c here). */
public interface a_2 {
    Object c();
}
