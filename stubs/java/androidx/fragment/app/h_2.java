// Stand-in for androidx.fragment.app.DialogFragment (minified h_2; DialogFragment is the same class under its real
// name). Shown without a container, it shows its view in a real android.app.Dialog: the dialog is made from
// onCreateDialog before onCreateView (so the view may set its title), gets the view as content in
// onActivityCreated, shows in onStart, hides in onStop and goes in onDestroyView; S1 (dismiss) calls onDismiss and removes
// the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class h_2 extends i_2 implements DialogInterface.OnDismissListener {
    private static final int STYLE_NO_TITLE = 1;

    private int style;
    private int theme;
    private boolean cancelable = true;
    private boolean showsDialog;
    private boolean dismissed;
    private boolean viewDestroyed;
    private Dialog dialog;

    /** setStyle: the code passes the theme first, then the style. */
    public void d2(int theme, int style) {
        this.style = style;
        this.theme = theme;
    }

    /** setCancelable */
    public void b2(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** getDialog */
    public Dialog U1() {
        return dialog;
    }

    /** show */
    public void f2(FragmentManager manager, String tag) {
        dismissed = false;
        manager.m().e(this, tag).h();
    }

    public void show(FragmentManager manager, String tag) {
        f2(manager, tag);
    }

    public void show(android.app.FragmentManager manager, String tag) {
        f2(new q_2(manager), tag);
    }

    /** dismiss */
    public void S1() {
        dismiss(false);
    }

    /** Dismisses the dialog and, unless the dialog's own dismiss came first, tells onDismiss, as the library does. */
    private void dismiss(boolean fromOnDismiss) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!fromOnDismiss) {
                onDismiss(dialog);
            }
        }
        viewDestroyed = true;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), theme);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!viewDestroyed) {
            dismiss(true);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        showsDialog = getId() == 0;
        if (!showsDialog) {
            return super.onGetLayoutInflater(savedInstanceState);
        }
        dialog = onCreateDialog(savedInstanceState);
        if (style == STYLE_NO_TITLE) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void r0(Bundle savedInstanceState) {
        super.r0(savedInstanceState);
        if (!showsDialog || dialog == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            dialog.setContentView(view);
        }
        dialog.setOwnerActivity(getActivity());
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void U0() {
        super.U0();
        if (dialog != null) {
            viewDestroyed = false;
            dialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void E0() {
        super.E0();
        if (dialog != null) {
            viewDestroyed = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!dismissed) {
                onDismiss(dialog);
            }
            dialog = null;
        }
    }
}
