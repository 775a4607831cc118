package G;

/** Stand-in for the Compose runtime ScopeUpdateScope (minified G.O0_2): receives the block that recomposes a scope. */
public interface O0_2 {
    void a(P3.p_2 block);
}
