package G;

/** Stand-in for the Compose runtime Applier (minified G.e_2); only tested with instanceof. */
public interface e_2 {
}
