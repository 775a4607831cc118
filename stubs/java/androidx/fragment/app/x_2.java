// Stand-in for androidx.fragment.app.FragmentTransaction (minified x_2), handing on to android.app.FragmentTransaction.
package androidx.fragment.app;

public class x_2 {
    private final android.app.FragmentTransaction transaction;

    x_2(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(containerViewId, fragment, tag) */
    public x_2 c(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** add(fragment, tag): no container, so a DialogFragment shows as a dialog */
    public x_2 e(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /** replace(containerViewId, fragment) */
    public x_2 o(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** addToBackStack(name) */
    public x_2 g(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int h() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss */
    public int i() {
        return transaction.commitAllowingStateLoss();
    }
}
