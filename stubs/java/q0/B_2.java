package q0;

/** Stand-in for the Compose TextLayoutResult (minified q0.B_2): the input (k()) and the laid-out paragraph (v()). */
public final class B_2 {
    private final A_2 input;
    private final h_2 paragraph;
    public final long size;

    public B_2(A_2 input, h_2 paragraph, long size, Q3.g_2 marker) {
        this.input = input;
        this.paragraph = paragraph;
        this.size = size;
    }

    public A_2 k() {
        return input;
    }

    public h_2 v() {
        return paragraph;
    }
}
