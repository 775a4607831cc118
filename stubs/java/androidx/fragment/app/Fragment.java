// Stand-in for androidx.fragment.app.Fragment (also minified i_2, a subclass with no body of its own).
// It hands on to the platform's android.app.Fragment, whose FragmentManager adds views to their containers,
// keeps the back stack and runs the lifecycle. Each callback the code overrides under its minified letter
// (x0 onCreate, B0 onCreateView, r0 onActivityCreated, U0 onStart, S0 onResume, N0 onPause, E0 onDestroyView,
// C0 onDestroy, s0 onActivityResult) runs once, whichever of the two names a subclass overrides.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment implements androidx.lifecycle.l_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        x0(savedInstanceState);
    }

    public void x0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return B0(inflater, container, savedInstanceState);
    }

    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        r0(savedInstanceState);
    }

    public void r0(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        U0();
    }

    public void U0() {
        super.onStart();
    }

    @Override
    public void onResume() {
        S0();
    }

    public void S0() {
        super.onResume();
    }

    @Override
    public void onPause() {
        N0();
    }

    public void N0() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        E0();
    }

    public void E0() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        C0();
    }

    public void C0() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        s0(requestCode, resultCode, data);
    }

    public void s0(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** getActivity */
    public j_2 r() {
        return (j_2) getActivity();
    }

    /** getArguments */
    public Bundle w() {
        return getArguments();
    }

    /** setArguments */
    public void E1(Bundle args) {
        setArguments(args);
    }

    /** getChildFragmentManager */
    public q_2 x() {
        return new q_2(getChildFragmentManager());
    }

    /** getContext */
    public Context y() {
        return getContext();
    }

    /** requireContext */
    public Context y1() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** getParentFragment */
    public Fragment K() {
        return (Fragment) getParentFragment();
    }

    /** getResources */
    public Resources R() {
        return getResources();
    }

    /** getString */
    public String X(int resId) {
        return getString(resId);
    }

    /** getTag */
    public String Y() {
        return getTag();
    }

    /** getTargetFragment */
    public Fragment Z() {
        return (Fragment) getTargetFragment();
    }

    /** getView */
    public View b0() {
        return getView();
    }

    /** getViewLifecycleOwner */
    public androidx.lifecycle.l_2 c0() {
        return this;
    }

    /** isAdded */
    public boolean h0() {
        return isAdded();
    }

    /** startActivity */
    public void L1(Intent intent) {
        startActivity(intent);
    }
}
