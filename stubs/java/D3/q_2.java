package D3;

import java.util.List;

/** Stand-in for the minified name of kotlin.collections.CollectionsKt; hands on to the real kotlin-stdlib. */
public final class q_2 {
    private q_2() {
    }

    public static List j() {
        return kotlin.collections.CollectionsKt.emptyList();
    }
}
