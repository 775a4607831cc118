package Y;

/**
 * Stand-in for the Compose graphics Color (minified Y.X_2). A colour is a long holding the ARGB value; the
 * Companion's colours are chosen so that text stays readable on the backgrounds the screens pair them with.
 */
public final class X_2 {
    public static final a_2 b = new a_2();

    private X_2() {
    }

    /** Color.Companion. */
    public static final class a_2 {
        public long a() {
            return 0xFF000000L;
        }

        public long c() {
            return 0xFF37474FL;
        }

        public long d() {
            return 0xFF9E9E9EL;
        }

        public long e() {
            return 0xFFB0BEC5L;
        }

        public long i() {
            return 0xFFFFFFFFL;
        }

        public long j() {
            return 0xFFFFA000L;
        }
    }
}
