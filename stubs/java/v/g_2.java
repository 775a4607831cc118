package v;

/** Stand-in for the Compose ColumnScope (minified v.g_2); b() is weight$default. */
public interface g_2 {
    static S.g_2 b(g_2 scope, S.g_2 modifier, float weight, boolean fill, int mask, Object marker) {
        return modifier.then(view -> S.g_2.size(view, null, null, weight));
    }
}
