package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.telmevio.verifier1010.telmevio_dot.R;

/**
 * Tells the inspector that the unit is flagged. AxleFragment opens it from its flag button.
 */
public class PromptDialog extends BaseFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(r()).setTitle(R.string.flagititle).setPositiveButton(R.string.ok, null).create();
    }
}
