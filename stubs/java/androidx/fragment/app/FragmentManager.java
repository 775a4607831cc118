// Stand-in for androidx.fragment.app.FragmentManager (also minified q_2, a subclass with no body of its own).
// It hands on to the platform's android.app.FragmentManager of the activity or of a parent fragment.
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public x_2 m() {
        return new x_2(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment f0(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** popBackStack */
    public void Y0() {
        manager.popBackStack();
    }

    /** popBackStack(name, flags): flags 1 pops the named entry too; a null name pops to the bottom. */
    public void a1(String name, int flags) {
        manager.popBackStack(name, flags);
    }

    /** getBackStackEntryCount */
    public int n0() {
        return manager.getBackStackEntryCount();
    }

    /** getBackStackEntryAt */
    public BackStackEntry m0(int index) {
        return new BackStackEntry(manager.getBackStackEntryAt(index));
    }

    public static class BackStackEntry {
        private final android.app.FragmentManager.BackStackEntry entry;

        BackStackEntry(android.app.FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        /** getName */
        public String a() {
            return entry.getName();
        }
    }
}
