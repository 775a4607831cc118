package w;

/** Stand-in for the Compose LazyItemScope (minified w.b_2). */
public interface b_2 {
}
