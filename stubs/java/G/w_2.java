package G;

/** Stand-in for the Compose runtime CompositionLocalMap (minified G.w_2); holds no locals. */
public interface w_2 {
}
