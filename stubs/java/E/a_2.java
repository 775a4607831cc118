/*
 * Identity equality here; material3 ButtonColors compares the four colours.
 */
package E;

/** Stand-in for the Compose material3 ButtonColors (minified E.a_2). */
public final class a_2 {
    public final long containerColor;
    public final long contentColor;
    public final long disabledContainerColor;
    public final long disabledContentColor;

    public a_2(long containerColor, long contentColor, long disabledContainerColor, long disabledContentColor, Q3.g_2 marker) {
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.disabledContainerColor = disabledContainerColor;
        this.disabledContentColor = disabledContentColor;
    }
}
