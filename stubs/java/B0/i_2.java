package B0;

import android.view.Gravity;

/** Stand-in for the Compose TextAlign (minified B0.i_2); the int value is a view gravity. */
public final class i_2 {
    public static final a_2 b = new a_2();

    public final int gravity;

    private i_2(int gravity) {
        this.gravity = gravity;
    }

    /** TextAlign.Companion: a() centre, b() start. */
    public static final class a_2 {
        public int a() {
            return Gravity.CENTER_HORIZONTAL;
        }

        public int b() {
            return Gravity.START;
        }
    }

    public static i_2 h(int value) {
        return new i_2(value);
    }
}
