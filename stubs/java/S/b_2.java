package S;

import android.view.Gravity;

/** Stand-in for the Compose UI Alignment (minified S.b_2); each alignment is a view gravity. */
public final class b_2 {
    public static final a_2 a = new a_2();

    private b_2() {
    }

    /** Alignment.Companion. */
    public static final class a_2 {
        private static final b_3 START = new b_3(Gravity.START);
        private static final b_3 CENTER_HORIZONTALLY = new b_3(Gravity.CENTER_HORIZONTAL);
        private static final c_2 TOP = new c_2(Gravity.TOP);
        private static final c_2 CENTER_VERTICALLY = new c_2(Gravity.CENTER_VERTICAL);

        public c_2 a() {
            return CENTER_VERTICALLY;
        }

        public b_3 d() {
            return CENTER_HORIZONTALLY;
        }

        public b_3 f() {
            return START;
        }

        public c_2 g() {
            return TOP;
        }
    }

    /** Alignment.Horizontal. */
    public static final class b_3 {
        /**
         * Only holds a gravity; Compose's Alignment.Horizontal computes an offset with align(size,
         * space, layoutDirection).
         */
        public final int gravity;

        b_3(int gravity) {
            this.gravity = gravity;
        }
    }

    /** Alignment.Vertical. */
    public static final class c_2 {
        /**
         * Likewise no align(size, space).
         */
        public final int gravity;

        c_2(int gravity) {
            this.gravity = gravity;
        }
    }
}
