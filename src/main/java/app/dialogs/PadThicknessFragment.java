/*
 * Collects a brake pad or shoe thickness and an initial slack value for one axle, or for the whole
 * vehicle when the position is -1. onCreateView reads the argument Bundle, may write a lock
 * command to the connected device, checks for custom module 1 to show brake-type options, and
 * calls updateUi. updateUi sets up the ruler and either a metric number field or imperial
 * whole-and-eighths spinners. Listeners keep the ruler, spinners and field in step. Next validates
 * the inputs, writes them back into the same Bundle and passes it to the target AxleFragment's
 * restoreState.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.views.ImgToggleButton;
import com.telmevio.verifier1010.telmevio_dot.views.LCRulerSeekbar;

import java.util.List;
import java.util.Objects;

import app.dao.LayoutModule;
import app.inspection.ui.AxleFragment;

public class PadThicknessFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private View rootView;
    private MainActivity mainActivity;
    private Bundle arguments;
    private LinearLayout brakeTypeLayout;
    /**
     * position -1 means a vehicle-level entry. unitMode 1 labels the input as a percentage, and 2
     * replaces the numeric input with a flat/half radio choice.
     */
    private int position, unitMode;
    private EditText thicknessInput;
    private EditText numericInput;
    private Spinner wholeSpinner, fractionSpinner;
    private RadioGroup optionGroup;
    /**
     * isPad is true for a disc pad and false for a shoe. The disc switch can flip it, which
     * relabels the screen and hides the slack controls for pads.
     */
    private boolean isNewProbe, isPad;
    // commands written to the active device
    private static byte[] lockCommand = new byte[]{0xE, 0x2, (byte) 0xC1}, unlockCommand = new byte[]{0xE, 0x2, 0x2};
    private LCRulerSeekbar ruler;
    private Switch discSwitch;
    private CheckBox parkCheck, serviceCheck;
    ImgToggleButton toggleButton;
    private boolean isMetric = false;
    /**
     * hasChanged records a disc-switch change and is returned as "btc". isRestricted gates device
     * writes. hasBrakeOption shows the park/service checkboxes.
     */
    boolean hasChanged = false, isRestricted = true, hasBrakeOption = false;

    /**
     * In metric mode the ruler calls this with its progress, so the number field follows the
     * ruler.
     */
    private void showThicknessValue(int eighths) {
        numericInput.setText(String.valueOf(eighths));
    }

    /**
     * fractionItems fills the whole-units spinner (0 to 3) and eighthItems fills the eighths
     * spinner. Slack in eighths is 8 × whole + eighth, so 2 and 3 give 19.
     */
    private static final Integer[] fractionItems = new Integer[]{0, 1, 2, 3};
    private static final Integer[] eighthItems = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Runs on any focus change of the metric field. Text that does not parse, such as an empty
     * field, leaves the ruler where it was.
     */
    private void applyTypedValue(View view, boolean hasFocus) {
        String s = numericInput.getText().toString();
        try {
            int thickness = Integer.parseInt(s);
            ruler.setProgress(thickness);
        } catch (Exception ignored) { }
    }

    /**
     * The inverse of the spinner sum: 19 selects whole 19 / 8 = 2 and eighth 19 % 8 = 3.
     */
    private void selectSpinnersFor(int eighths) {
        wholeSpinner.setSelection(eighths / 8);
        fractionSpinner.setSelection(eighths % 8);
    }

    /**
     * Called again after every disc-switch change, so the adapters and listeners are rebuilt each
     * time.
     */
    private void updateUi() {
        ((LinearLayout) rootView.findViewById(R.id.slack_layout)).setVisibility(isPad ? View.GONE : View.VISIBLE);
        toggleButton.setVisibility(isPad ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.thickness_label)).setText(isPad ? "Pad Thickness:" : "Shoe Thickness:");
        ruler.setMetric(isMetric);
        if (isMetric) {
            wholeSpinner.setVisibility(View.GONE); fractionSpinner.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.thickness_dash)).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.unit)).setText(R.string.backspace);
            numericInput.setVisibility(View.VISIBLE);
            // setRange returns the ruler, so the progress listener is attached in the same chain.
            ruler.setRange(0, LCRulerSeekbar.METRIC_SPAN)
                    .setListener(this::showThicknessValue);
            numericInput.setOnFocusChangeListener(this::applyTypedValue);
        } else {
            ArrayAdapter<Integer> wAdapter = new ArrayAdapter<Integer>(r(), R.layout.spinner_item, fractionItems);
            wAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            wholeSpinner.setAdapter(wAdapter);
            ArrayAdapter<Integer> fAdapter = new ArrayAdapter<Integer>(r(), R.layout.spinner_item, eighthItems);
            fAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            fractionSpinner.setAdapter(fAdapter);

            ruler.setRange(0, LCRulerSeekbar.IMPERIAL_SPAN)
                    .setListener(this::selectSpinnersFor);
            wholeSpinner.setOnItemSelectedListener(this);
            fractionSpinner.setOnItemSelectedListener(this);
        }

        // Restricted while location is active and four or fewer readings exist. The lock toggle is
        // enabled only at connection state 3 without restriction.
        isRestricted = (mainActivity.locationActive() && mainActivity.getReadingCount() <= 4);
        if (isRestricted && !isPad) ((TextView) rootView.findViewById(R.id.lock_text)).setText(X(R.string.no_lock_text));
        toggleButton.setEnabled(mainActivity.deviceManager.getService().getConnectionState() == 3 && !isRestricted);
        // Bit 0x02 of the listener flags sets the toggle before its listener is attached, so this
        // initial state writes nothing to the device.
        toggleButton.setChecked((mainActivity.getDeviceListener().getFlags() & 0x02) != 0);
        toggleButton.setOnCheckedChangeListener(this);

        // The slack passed in arguments becomes the ruler's starting point after the ruler is told
        // pad or shoe.
        int initial = arguments.getInt(X(R.string.extra_initial_slack));
        ruler.setDisc(isPad);
        ruler.setInitialSlack(initial);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) r();
        isMetric = mainActivity.inspection.isMetric();
        arguments = w();
        isPad = arguments.getBoolean(X(R.string.extra_is_disc), false);
        isRestricted = (mainActivity.locationActive() && mainActivity.getReadingCount() <= 4);
        // Writes the lock command only for a shoe, when not restricted, when bit 0x01 of the flags
        // is clear and when the connection state is 3.
        if (!isPad && !isRestricted && (mainActivity.getDeviceListener().getFlags() & 0x01) == 0 && mainActivity.deviceManager.getService().getConnectionState() == 3)
            mainActivity.deviceManager.getService().write(lockCommand);
        // The list is cast unchecked to LayoutModule. The loop stops at the first module with id
        // 1.
        for(LayoutModule m : (List<LayoutModule>) mainActivity.inspection.getCustomModules((int) mainActivity.session.getInspectionId()))
            if (m.id == 1) {
                hasBrakeOption = true;
                break;
            }
        rootView = inflater.inflate(R.layout.dialog_thickness, container, false);

        position = arguments.getInt(X(R.string.extra_axle_number));
        isNewProbe = arguments.getBoolean(X(R.string.extra_first_measurement));
        unitMode = arguments.getInt(X(R.string.extra_unit_mode));

        // The axle number is shown one-based, so position 0 appears as "1".
        String title = String.format(X(R.string.pad_fragment_title), String.valueOf(position + 1), X((!isNewProbe)?R.string.extra_record_measurement:R.string.extra_first_measurement));
        U1().setTitle(title);

        optionGroup = ((RadioGroup) rootView.findViewById(R.id.radio_pt));
        toggleButton = rootView.findViewById(R.id.toggleButton);

        Button nextBtn = rootView.findViewById(R.id.next_button);
        nextBtn.setOnClickListener(this);

        thicknessInput = rootView.findViewById(R.id.input_thickness);
        int thickness = arguments.getInt(X(R.string.minnesota_extra_thickness));
        // A negative thickness argument is shown as 0.
        if (thickness < 0) thickness = 0;
        thicknessInput.setText(Integer.toString(thickness));
        wholeSpinner = rootView.findViewById(R.id.spin_whole);
        fractionSpinner = rootView.findViewById(R.id.spin_fraction);
        numericInput = rootView.findViewById(R.id.numeric_input);
        discSwitch = rootView.findViewById(R.id.switch_disc);
        brakeTypeLayout = rootView.findViewById(R.id.brake_type_layout);
        parkCheck = rootView.findViewById(R.id.check_park); serviceCheck = rootView.findViewById(R.id.check_service);
        brakeTypeLayout.setVisibility((hasBrakeOption && position != -1)?View.VISIBLE:View.GONE);
        if (hasBrakeOption && position != -1) {
            // park_and_service checks both boxes, service checks only service, and park, null or
            // any other value checks park.
            String storedBrakeTypeStr = arguments.getString("minnesota_brake_type");
            CheckBox which;
            if (Objects.equals(storedBrakeTypeStr, "park")) which = parkCheck;
            else if (Objects.equals(storedBrakeTypeStr, "park_and_service")) { which = parkCheck; serviceCheck.setChecked(true); }
            else if (Objects.equals(storedBrakeTypeStr, "service")) which = serviceCheck;
            else which = parkCheck;
            which.setChecked(true);
        }
        ruler = rootView.findViewById(R.id.seekbar_ruler);
        // Layouts differ: when the standard ruler is absent, the narrow one is used in small mode.
        if (ruler == null) {
            ruler = rootView.findViewById(R.id.seekbar_ruler_narrow);
            ruler.setSmall(true);
        }
        else ruler.setSmall(false);

        // The disc switch appears only for vehicles with discs. Its listener is attached after
        // setChecked, so the initial state does not count as a change.
        if (mainActivity.session.getReport().getVehicle().getDisc()) {
            discSwitch.setVisibility(View.VISIBLE);
            discSwitch.setChecked(isPad);
            discSwitch.setOnCheckedChangeListener(this);
        }
        if (isMetric)
            ((TextView) rootView.findViewById(R.id.input_unit)).setText(R.string.backspace);

        if (unitMode == 1) {
            ((TextView) rootView.findViewById(R.id.input_unit)).setText("%");
        } else if (unitMode == 2) {
            ((LinearLayout) rootView.findViewById(R.id.numeric_layout)).setVisibility(View.INVISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.choice_layout)).setVisibility(View.VISIBLE);
            int pt = arguments.getInt("pt");
            // With a stored value of 100, flat is selected in place of half.
            if (pt == 100) {
                RadioButton flatBtn = rootView.findViewById(R.id.radio_flat),
                        halfBtn = rootView.findViewById(R.id.radio_half);
                halfBtn.setChecked(false);
                flatBtn.setChecked(true);
            }
        }
        updateUi();
        return rootView;
    }

    // handles the lock toggle button and the disc switch
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every toggle change, on or off, writes the unlock command when the device is connected
        // and not restricted.
        if (compoundButton.getId() == R.id.toggleButton) {
            if (mainActivity.deviceManager.getService().getConnectionState() == 3 && !isRestricted) mainActivity.deviceManager.getService().write(unlockCommand);
        } else if (compoundButton.getId() == R.id.switch_disc) {
            isPad = isChecked;
            ruler.setDisc(isPad);
            // A vehicle-level entry (position below 0) changes the vehicle's disc flag; otherwise
            // only this axle's flag changes.
            if (position < 0) mainActivity.session.getReport().getVehicle().setDisc(isPad);
            else mainActivity.session.getReport().getVehicle().setAxleDisc(position, isPad);
            hasChanged = true;
            updateUi();
        }
    }

    @Override
    public void onClick(View v) {
        boolean valid = false;

        if (v.getId() == R.id.next_button) {
            arguments.putBoolean("btc", hasChanged);
            // The two checkboxes encode as park_and_service, park, service or na when neither is
            // checked.
            if (hasBrakeOption && position != -1)
                arguments.putString("minnesota_brake_type", (parkCheck.isChecked()?(serviceCheck.isChecked()?"park_and_service":"park"):(serviceCheck.isChecked()?"service":"na")));
            if (unitMode == 2) {
                // The radio choice is always accepted: flat stores 100 and any other choice stores
                // 0.
                valid = true; int pt = 0;
                int checked = optionGroup.getCheckedRadioButtonId();
                if (checked == R.id.radio_flat) {
                    pt = 100;
                }
                arguments.putInt(X(R.string.minnesota_extra_thickness), pt);
            }
            else {
                // Up to three characters pass the length check, but the value must also parse and
                // be at most 100: "85" is stored, while "101" or "abc" fails.
                String input = thicknessInput.getText().toString();
                // at most three characters
                if (input.length() < 4) valid = true;
                try {
                    int foo = Integer.valueOf(input);
                    if (foo > 100) valid = false;
                    else arguments.putInt(X(R.string.minnesota_extra_thickness), foo);
                } catch (NumberFormatException exc) { valid = false; }
            }

            if (valid) {
                if (isMetric) {
                    String input = numericInput.getText().toString();
                    // An empty metric field leaves the slack already in the Bundle unchanged.
                    // Values above 99 fail validation.
                    if (input.length() > 0) {
                        try {
                            int foo = Integer.parseInt(input);
                            if (foo > 99) valid = false;
                            else arguments.putInt(X(R.string.extra_initial_slack), foo);
                        } catch (NumberFormatException exc) { valid = false; }
                    }
                } else arguments.putInt(X(R.string.extra_initial_slack), 8 * wholeSpinner.getSelectedItemPosition() + fractionSpinner.getSelectedItemPosition());
            }
            if (valid) {
                ((AxleFragment) Z()).restoreState(arguments);
                S1();
            } else mainActivity.showAlert(R.string.negative_thickness, "pad thickness.", true);
        }
    }

    @Override
    public void onItemSelected(@NonNull AdapterView adapterView, View view, int i, long l) {
        // A change in either spinner recomputes the ruler from both. Eighths 2, 4 and 6 get a
        // quarter, half or three-quarter label; any other eighth clears it.
        ruler.setProgress(8 * wholeSpinner.getSelectedItemPosition() + fractionSpinner.getSelectedItemPosition());
        if (!isMetric)
            switch (fractionSpinner.getSelectedItemPosition()) {
                case 2: ((TextView) rootView.findViewById(R.id.input_stroke_explanation)).setText(" " + "(1/4\")"); break;
                case 4: ((TextView) rootView.findViewById(R.id.input_stroke_explanation)).setText(" " + "(1/2\")"); break;
                case 6: ((TextView) rootView.findViewById(R.id.input_stroke_explanation)).setText(" " + "(3/4\")"); break;
                default: ((TextView) rootView.findViewById(R.id.input_stroke_explanation)).setText(" "); break;
            }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) { }
}
