package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.VesselSpec;

/**
 * Fragment containing the editable specification form.
 */
public class SettingsFragment extends BaseInspectionFragment {
    private EditText titleInput;
    private EditText subtitleInput;
    private EditText codeInput;
    private EditText countInput;
    private EditText widthInput;
    private EditText heightInput;
    private EditText depthInput;
    private EditText weightInput;
    private VesselSpec settings;
    private CheckBox primaryCheck;
    private CheckBox secondaryCheck;
    private Spinner typeSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(2131492959, container, false);
        MainActivity mainActivity = (MainActivity) r();
        settings = mainActivity.session.getRecord().getVesselSpec();
        titleInput = fragmentView.findViewById(2131296691);
        titleInput.setText(settings.getTitle());
        subtitleInput = fragmentView.findViewById(2131296692);
        subtitleInput.setText(settings.getSubtitle());
        codeInput = fragmentView.findViewById(2131296684);
        codeInput.setText(settings.getCode());
        countInput = fragmentView.findViewById(2131296690);
        if (settings.getCount() > 0) {
            countInput.setText(String.valueOf(settings.getCount()));
        }
        widthInput = fragmentView.findViewById(2131296695);
        if (settings.getWidth() > 0.0f) {
            widthInput.setText(String.valueOf(settings.getWidth()));
        }
        heightInput = fragmentView.findViewById(2131296696);
        if (settings.getHeight() > 0.0f) {
            heightInput.setText(String.valueOf(settings.getHeight()));
        }
        depthInput = fragmentView.findViewById(2131296694);
        if (settings.getDepth() > 0.0f) {
            depthInput.setText(String.valueOf(settings.getDepth()));
        }
        weightInput = fragmentView.findViewById(2131296693);
        if (settings.getWeight() > 0.0f) {
            weightInput.setText(String.valueOf(settings.getWeight()));
        }
        primaryCheck = fragmentView.findViewById(2131296544);
        primaryCheck.setChecked(settings.isPrimary());
        secondaryCheck = fragmentView.findViewById(2131296541);
        secondaryCheck.setChecked(settings.isSecondary());
        if (settings.isMetric()) {
            TextView labelText = fragmentView.findViewById(2131297372);
            labelText.setText("");
            labelText = fragmentView.findViewById(2131297364);
            labelText.setText("mm");
            labelText = fragmentView.findViewById(2131297369);
            labelText.setText("mm");
            labelText = fragmentView.findViewById(2131297367);
            labelText.setText("mm");
            labelText = fragmentView.findViewById(2131297362);
            labelText.setText("mm");
        }
        typeSpinner = fragmentView.findViewById(2131297206);
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(r(), 2130903048, 2131493061);
        spinnerAdapter.setDropDownViewResource(2131493062);
        typeSpinner.setAdapter(spinnerAdapter);
        if (settings.getType() != null && spinnerAdapter.getPosition(settings.getType()) >= 0) {
            typeSpinner.setSelection(spinnerAdapter.getPosition(settings.getType()));
        }
        return fragmentView;
    }

    @Override
    public boolean validateItems() {
        MainActivity mainActivity = (MainActivity) r();
        boolean allValid = true;
        if (titleInput.getText().length() > 0) {
            settings.setTitle(titleInput.getText().toString());
        } else {
            allValid = false;
        }
        if (subtitleInput.getText().length() > 0) {
            settings.setSubtitle(subtitleInput.getText().toString());
        } else {
            allValid = false;
        }
        if (codeInput.getText().length() > 0) {
            settings.setCode(codeInput.getText().toString());
        } else {
            allValid = false;
        }
        if (countInput.getText().length() > 0) {
            settings.setCount(Integer.valueOf(countInput.getText().toString()));
        } else {
            allValid = false;
        }
        if (widthInput.getText().length() > 0) {
            settings.setWidth(Float.valueOf(widthInput.getText().toString()));
            if (mainActivity.session.getRecord().getTrailer() != null) {
                mainActivity.session.getRecord().getTrailer().setWidth(settings.getWidth());
            }
        } else {
            allValid = false;
        }
        if (heightInput.getText().length() > 0) {
            settings.setHeight(Float.valueOf(heightInput.getText().toString()));
            if (mainActivity.session.getRecord().getTrailer() != null) {
                mainActivity.session.getRecord().getTrailer().setHeight(settings.getHeight());
            }
        } else {
            allValid = false;
        }
        if (depthInput.getText().length() > 0) {
            settings.setDepth(Float.valueOf(depthInput.getText().toString()));
            if (mainActivity.session.getRecord().getTrailer() != null) {
                mainActivity.session.getRecord().getTrailer().setDepth(settings.getDepth());
            }
        } else {
            allValid = false;
        }
        if (weightInput.getText().length() > 0) {
            settings.setWeight(Float.valueOf(weightInput.getText().toString()));
            if (mainActivity.session.getRecord().getTrailer() != null) {
                mainActivity.session.getRecord().getTrailer().setWeight(settings.getWeight());
            }
        } else {
            allValid = false;
        }
        settings.setPrimary(primaryCheck.isChecked());
        settings.setSecondary(secondaryCheck.isChecked());
        settings.setType(typeSpinner.getSelectedItem().toString());
        if (!allValid) {
            mainActivity.showAlert(2131886370, null, true);
        }
        return allValid;
    }
}
