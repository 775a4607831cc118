package Q3;

/** Stand-in for the minified name of kotlin.jvm.internal.Ref.ObjectRef: a mutable holder shared with a lambda. */
public final class A_2 {
    public Object u;
}
