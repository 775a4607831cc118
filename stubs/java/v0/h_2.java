package v0;

/** Stand-in for the Compose FontFamily (minified v0.h_2); only its Resolver type (b_2) is used. */
public abstract class h_2 {
    private h_2() {
    }

    /** FontFamily.Resolver; the text stand-ins measure with the platform's default typeface. */
    public interface b_2 {
    }
}
