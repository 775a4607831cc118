// Stand-in for androidx.lifecycle.LifecycleOwner (minified l_2): what Fragment.c0() (the view's lifecycle owner) hands out.
package androidx.lifecycle;

public interface l_2 {
}
