package q0;

/** Stand-in for the Compose AnnotatedString (minified q0.d_2): plain text, no annotations. */
public final class d_2 {
    private final String text;

    public d_2(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
