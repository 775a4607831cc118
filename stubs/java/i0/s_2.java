package i0;

/** Stand-in for the Compose UI MeasurePolicy (minified i0.s_2): a column or row, as LinearLayout orientation and gravity. */
public final class s_2 {
    public final int orientation;
    public final int gravity;

    public s_2(int orientation, int gravity) {
        this.orientation = orientation;
        this.gravity = gravity;
    }
}
