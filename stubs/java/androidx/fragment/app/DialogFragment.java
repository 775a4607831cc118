// Stand-in for androidx.fragment.app.DialogFragment under its real name; the body is the minified h_2.
package androidx.fragment.app;

public class DialogFragment extends h_2 {
}
