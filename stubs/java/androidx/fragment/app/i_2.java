// Stand-in for androidx.fragment.app.Fragment under its minified name; the body is androidx.fragment.app.Fragment.
package androidx.fragment.app;

public class i_2 extends Fragment {
}
