package B0;

/** Stand-in for the Compose TextOverflow (minified B0.q_2), an int value. */
public final class q_2 {
    public static final a_2 a = new a_2();

    private q_2() {
    }

    /** TextOverflow.Companion; b() is Ellipsis. */
    public static final class a_2 {
        public int b() {
            return 2;
        }
    }

    public static boolean e(int first, int second) {
        return first == second;
    }
}
