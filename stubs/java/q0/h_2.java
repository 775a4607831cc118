package q0;

/** Stand-in for the Compose MultiParagraph (minified q0.h_2): text laid out within the constraints' maximum width, no wrapping. */
public final class h_2 {
    private final i_2 intrinsics;
    private final float width;
    private final float height;
    private final boolean exceeded;

    public h_2(i_2 intrinsics, long constraints, int maxLines, boolean ellipsis, Q3.g_2 marker) {
        this.intrinsics = intrinsics;
        float[] size = q_2.measure(intrinsics.text.toString(), intrinsics.style, intrinsics.density, maxLines);
        this.width = Math.min(size[0], C0.b_2.n(constraints));
        this.height = size[1];
        this.exceeded = size[2] > maxLines;
    }

    public boolean f() {
        return exceeded;
    }

    public float h() {
        return height;
    }

    public i_2 i() {
        return intrinsics;
    }

    public float w() {
        return width;
    }
}
