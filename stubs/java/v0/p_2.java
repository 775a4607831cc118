package v0;

/** Stand-in for the Compose FontWeight (minified v0.p_2). */
public final class p_2 {
    public static final a_2 v = new a_2();

    public final int weight;

    private p_2(int weight) {
        this.weight = weight;
    }

    /** FontWeight.Companion; a() is bold. */
    public static final class a_2 {
        private static final p_2 BOLD = new p_2(700);

        public p_2 a() {
            return BOLD;
        }
    }
}
