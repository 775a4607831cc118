// Stand-in for androidx.fragment.app.FragmentManager under its minified name; the body is FragmentManager.
package androidx.fragment.app;

public class q_2 extends FragmentManager {
    q_2(android.app.FragmentManager manager) {
        super(manager);
    }
}
