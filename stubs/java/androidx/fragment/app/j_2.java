// Stand-in for androidx.fragment.app.FragmentActivity (minified j_2): an android.app.Activity whose platform
// FragmentManager holds the fragments.
package androidx.fragment.app;

public class j_2 extends android.app.Activity {

    /** getSupportFragmentManager */
    public q_2 Q() {
        return new q_2(getFragmentManager());
    }

    public q_2 getSupportFragmentManager() {
        return Q();
    }

    /** As androidx's back dispatch: the fragment back stack pops first, then the activity's own back. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
