package C0;

/** Stand-in for the Compose LayoutDirection (minified C0.r_2). */
public enum r_2 {
    Ltr,
    Rtl
}
