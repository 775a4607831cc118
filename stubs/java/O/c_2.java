package O;

/**
 * Stand-in for the Compose runtime ComposableLambdaKt (minified O.c_2): wraps a composable lambda of 2, 3 or 4
 * arguments so that each call runs it inside a group keyed by its key.
 */
public final class c_2 {
    private c_2() {
    }

    /**
     * Ignores tracked, which Compose uses to record recompose scopes.
     */
    public static Lambda c(int key, boolean tracked, Object block) {
        return new Lambda(key, block);
    }

    /**
     * Builds a new wrapper per call; Compose remembers it in the composition.
     */
    public static Lambda b(G.l_2 composer, int key, boolean tracked, Object block) {
        return new Lambda(key, block);
    }

    public static final class Lambda implements P3.p_2, P3.q_2, P3.r_2 {
        private final int key;
        private final Object block;

        Lambda(int key, Object block) {
            this.key = key;
            this.block = block;
        }

        @Override
        public Object h(Object composer, Object changed) {
            ((G.l_2) composer).g(key);
            Object result = ((P3.p_2) block).h(composer, changed);
            ((G.l_2) composer).I();
            return result;
        }

        @Override
        public Object f(Object first, Object composer, Object changed) {
            ((G.l_2) composer).g(key);
            Object result = ((P3.q_2) block).f(first, composer, changed);
            ((G.l_2) composer).I();
            return result;
        }

        @Override
        public Object n(Object first, Object second, Object composer, Object changed) {
            ((G.l_2) composer).g(key);
            Object result = ((P3.r_2) block).n(first, second, composer, changed);
            ((G.l_2) composer).I();
            return result;
        }
    }
}
