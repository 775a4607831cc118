/*
 * Shows a single proceed button. Pressing it resets the inspection when
 * activity.inspection.isLogout() is true and then always calls startSession, so any reset happens
 * first.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telmevio.verifier1010.telmevio_dot.R;

public class ProceedFragment extends BaseInspectionFragment implements View.OnClickListener {

    Button proceedButton;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.proceed_fragment, parent, false);

        proceedButton = (Button) v.findViewById(R.id.proceedButton);
        proceedButton.setOnClickListener(this);

        return v;
    }

    /**
     * activity.inspection must be non-null when the button is pressed, since isLogout is called on
     * it directly.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.proceedButton:
                if (activity.inspection.isLogout()) {
                    activity.resetInspection();
                }
                activity.startSession();
                break;
        }

    }
}
