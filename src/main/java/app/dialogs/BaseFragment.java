package app.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: the DialogFragment stand-in (h_2 under its real name), which runs each lifecycle callback
 * once whether a dialog overrides its real or its minified name.
 */
public class BaseFragment extends DialogFragment {
}
