/*
 * Collects a feedback entry made of a type chosen in a spinner and trimmed free text.
 * MainActivity.buildCrashLog combines the text into the content of a FeedbackLog, whose subject is
 * set to the type, and the log is then saved. Submit saves and then calls S1, cancel calls S1
 * without saving, and a click from any other view returns at once.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.FeedbackLog;

public class InspectionLogFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inspection_log, container, false);
        U1().setTitle(X(R.string.drawer_inspection_log));

        ((Button)rootView.findViewById(R.id.submitButton)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.cancelLogButton)).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submitButton) {
            Spinner spinner = rootView.findViewById(R.id.typeSpinner);
            String log_type = spinner.getSelectedItem().toString();
            EditText contentField = rootView.findViewById(R.id.logContentField);
            // Trimmed, so text made only of whitespace is passed on as an empty string.
            String log_content = contentField.getText().toString().trim();
            String crashLog = ((MainActivity) r()).buildCrashLog(view.getContext(), log_content);
            FeedbackLog log = new FeedbackLog();
            log.setSubject(log_type);
            log.setContent(crashLog);
            log.saveFeedbackLog(y());
        } else if (view.getId() != R.id.cancelLogButton) {
            return;
        }

        S1();
    }
}
