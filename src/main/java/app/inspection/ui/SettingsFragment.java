/*
 * Shows a form for the report's specification settings and writes the edited values back when it
 * is validated. onCreateView loads the shared settings object from the activity session into the
 * text fields, check boxes and type spinner, and switches unit labels to millimetres for metric
 * settings. validateItems copies each field back into the same settings object and mirrors the
 * four thickness limits into the report's view state when that exists. One failed or empty field
 * does not stop the rest from being saved; instead an alert is shown once at the end and false is
 * returned.
 */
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
    /**
     * The report's own settings object, held by reference, so setters in validateItems change the
     * report directly.
     */
    private VesselSpec settings;
    private CheckBox primaryCheck;
    private CheckBox secondaryCheck;
    private Spinner typeSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(2131492959, container, false);
        MainActivity mainActivity = (MainActivity) r();
        settings = mainActivity.session.getReport().getSettings();
        titleInput = fragmentView.findViewById(2131296691);
        titleInput.setText(settings.getManufacturer());
        subtitleInput = fragmentView.findViewById(2131296692);
        subtitleInput.setText(settings.getSerialNumber());
        codeInput = fragmentView.findViewById(2131296684);
        codeInput.setText(settings.getDotSpec());
        countInput = fragmentView.findViewById(2131296690);
        // A pressure of 0 or less leaves the field empty instead of showing "0". The four
        // thickness fields below follow the same rule.
        if (settings.getMaxWorkingPressure() > 0) {
            countInput.setText(String.valueOf(settings.getMaxWorkingPressure()));
        }
        widthInput = fragmentView.findViewById(2131296695);
        if (settings.getMinThickness() > 0.0f) {
            widthInput.setText(String.valueOf(settings.getMinThickness()));
        }
        heightInput = fragmentView.findViewById(2131296696);
        if (settings.getMinTopThickness() > 0.0f) {
            heightInput.setText(String.valueOf(settings.getMinTopThickness()));
        }
        depthInput = fragmentView.findViewById(2131296694);
        if (settings.getMinSideThickness() > 0.0f) {
            depthInput.setText(String.valueOf(settings.getMinSideThickness()));
        }
        weightInput = fragmentView.findViewById(2131296693);
        if (settings.getMinBottomThickness() > 0.0f) {
            weightInput.setText(String.valueOf(settings.getMinBottomThickness()));
        }
        primaryCheck = fragmentView.findViewById(2131296544);
        primaryCheck.setChecked(settings.isLined());
        secondaryCheck = fragmentView.findViewById(2131296541);
        secondaryCheck.setChecked(settings.isInsulated());
        // For metric settings, four unit labels are set to "mm" and one other label is cleared;
        // otherwise the layout's labels stay as they are.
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
        // ArrayAdapter.getPosition returns -1 for a value not in the list, so an unknown or null
        // service leaves the spinner on its default item.
        if (settings.getService() != null && spinnerAdapter.getPosition(settings.getService()) >= 0) {
            typeSpinner.setSelection(spinnerAdapter.getPosition(settings.getService()));
        }
        return fragmentView;
    }

    @Override
    public boolean validateItems() {
        MainActivity mainActivity = (MainActivity) r();
        boolean allValid = true;
        // A required field left empty marks the form invalid, but checking continues so later
        // fields are still stored.
        if (titleInput.getText().length() > 0) {
            settings.setManufacturer(titleInput.getText().toString());
        } else {
            allValid = false;
        }
        if (subtitleInput.getText().length() > 0) {
            settings.setSerialNumber(subtitleInput.getText().toString());
        } else {
            allValid = false;
        }
        if (codeInput.getText().length() > 0) {
            settings.setDotSpec(codeInput.getText().toString());
        } else {
            allValid = false;
        }
        if (countInput.getText().length() > 0) {
            try {
                // If parsing fails, the setter is not called and the settings keep their earlier
                // value.
                settings.setMaxWorkingPressure(Integer.valueOf(countInput.getText().toString()));
            } catch (NumberFormatException e) {
                allValid = false;
            }
        } else {
            allValid = false;
        }
        if (widthInput.getText().length() > 0) {
            try {
                settings.setMinThickness(Float.valueOf(widthInput.getText().toString()));
            } catch (NumberFormatException e) {
                allValid = false;
            }
            // The view-state limit is set from the settings after the parse attempt, so a parse
            // failure copies the earlier value. Example: "12.5" sets both to 12.5; "abc" leaves
            // both at the old thickness.
            if (mainActivity.session.getReport().getViewState() != null) {
                mainActivity.session.getReport().getViewState().setFirstRowLimit(settings.getMinThickness());
            }
        } else {
            allValid = false;
        }
        if (heightInput.getText().length() > 0) {
            try {
                settings.setMinTopThickness(Float.valueOf(heightInput.getText().toString()));
            } catch (NumberFormatException e) {
                allValid = false;
            }
            if (mainActivity.session.getReport().getViewState() != null) {
                mainActivity.session.getReport().getViewState().setCenterLimit(settings.getMinTopThickness());
            }
        } else {
            allValid = false;
        }
        if (depthInput.getText().length() > 0) {
            try {
                settings.setMinSideThickness(Float.valueOf(depthInput.getText().toString()));
            } catch (NumberFormatException e) {
                allValid = false;
            }
            if (mainActivity.session.getReport().getViewState() != null) {
                mainActivity.session.getReport().getViewState().setSideLimit(settings.getMinSideThickness());
            }
        } else {
            allValid = false;
        }
        if (weightInput.getText().length() > 0) {
            try {
                settings.setMinBottomThickness(Float.valueOf(weightInput.getText().toString()));
            } catch (NumberFormatException e) {
                allValid = false;
            }
            if (mainActivity.session.getReport().getViewState() != null) {
                mainActivity.session.getReport().getViewState().setLastRowLimit(settings.getMinBottomThickness());
            }
        } else {
            allValid = false;
        }
        // The check boxes and spinner are always saved, even when a text field was invalid.
        settings.setLined(primaryCheck.isChecked());
        settings.setInsulated(secondaryCheck.isChecked());
        settings.setService(typeSpinner.getSelectedItem().toString());
        if (!allValid) {
            // A single alert covers every invalid field.
            mainActivity.showAlert(2131886370, null, true);
        }
        return allValid;
    }
}
