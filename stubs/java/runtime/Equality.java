package runtime;

/** Stand-in for kotlin.jvm.internal.Intrinsics.areEqual under another name; hands on to the real kotlin-stdlib. */
public final class Equality {
    private Equality() {
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }
}
