package v;

/** Stand-in for the Compose Arrangement (minified v.a_2); arrangements are not modelled, only their types. */
public final class a_2 {
    public static final a_2 a = new a_2();
    private static final e_2 ANY = new e_2() {
    };

    private a_2() {
    }

    /** Arrangement.Horizontal. */
    public interface d_2 {
    }

    /** Arrangement.Vertical. */
    public interface k_2 {
    }

    /** Arrangement.HorizontalOrVertical. */
    public interface e_2 extends d_2, k_2 {
    }

    public d_2 c() {
        return ANY;
    }

    public e_2 d() {
        return ANY;
    }

    public d_2 e() {
        return ANY;
    }

    public k_2 f() {
        return ANY;
    }
}
