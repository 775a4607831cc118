package q0;

/** Stand-in for the Compose TextStyle (minified q0.E_2): a font size in sp. */
public final class E_2 {
    public final float fontSize;

    public E_2(float fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof E_2 && ((E_2) other).fontSize == fontSize;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(fontSize);
    }
}
