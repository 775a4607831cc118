package w;

/** Stand-in for the Compose LazyListScope (minified w.w_2); a() is items(count, key, contentType, itemContent). */
public interface w_2 {
    void a(int count, P3.l_2 key, P3.l_2 contentType, P3.r_2 itemContent);
}
