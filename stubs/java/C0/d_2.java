package C0;

/** Stand-in for the Compose unit Density (minified C0.d_2): pixel density and font scale (A()). */
public interface d_2 {
    float getDensity();

    float A();
}
