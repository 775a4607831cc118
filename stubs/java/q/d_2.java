package q;

/** Stand-in for the Compose AnimatedVisibilityScope (minified q.d_2). */
public interface d_2 {
}
