package Q3;

/** Stand-in for the minified name of kotlin.jvm.internal.Lambda; extends the real kotlin-stdlib class. */
public abstract class o_2 extends kotlin.jvm.internal.Lambda {
    public o_2(int arity) {
        super(arity);
    }
}
