/*
 * Shows a tire tool's serial number, firmware and model, says whether the tool is under Verifier
 * control, and lets the user change four tool settings. onCreateView takes the ToolProfile held as
 * the connection's text buffer, seeds the four checkboxes from its flags and registers this
 * fragment as an observer, so each notification re-renders the status on the UI thread. Each
 * checkbox change is saved to shared preferences under a key for the current unit and mirrored
 * into the profile. A tread auto-send change also sends commands to the tool. Done hands the
 * buffer back to the axle screen and resets it.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import connection.DeviceConnection;

import app.observer.Observer;

import app.inspection.ToolProfile;
import app.inspection.SensorData;
import app.inspection.ui.AxleFragment;

public class CalibrationFragment extends BaseFragment implements View.OnClickListener, Observer, CompoundButton.OnCheckedChangeListener {
    MainActivity mainActivity;
    TextView serialText, firmwareText, modelText, statusText, treadStatusText, pressureStatusText;
    Button doneButton, slaveButton;
    CheckBox treadAutoSendBox, pressureAutoSendBox, treadLampBox, pressureLampBox;
    /**
     * The same object as the connection's text buffer, cast to ToolProfile; the checkboxes read
     * their initial state from it and write changes back to it.
     */
    ToolProfile tireTool;
    /**
     * Cached from the profile by updateStatus; onCheckedChanged and onClick decide from this copy,
     * so it is only as current as the last status refresh.
     */
    boolean isUnderControl;
    DeviceConnection toolController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calibration, container, false);

        U1().setTitle("Bartec Tire Tool");
        b2(false);

        // The casts assume the activity is a MainActivity and that the connection's text buffer is
        // a ToolProfile; anything else throws ClassCastException here.
        mainActivity = (MainActivity) r();
        toolController = mainActivity.deviceManager.getConnection();
        tireTool = (ToolProfile) toolController.getTextBuffer();
        serialText = rootView.findViewById(R.id.text_serial);
        firmwareText = rootView.findViewById(R.id.text_firmware);
        modelText = rootView.findViewById(R.id.text_model);
        statusText = rootView.findViewById(R.id.text_status);
        treadStatusText = rootView.findViewById(R.id.text_tread_auto);
        pressureStatusText = rootView.findViewById(R.id.text_pressure_auto);
        doneButton = rootView.findViewById(R.id.button_done);
        slaveButton = rootView.findViewById(R.id.button_slave_mode);
        doneButton.setOnClickListener(this);
        slaveButton.setOnClickListener(this);
        treadAutoSendBox = rootView.findViewById(R.id.checkbox_tread_auto);
        // Each checkbox is checked before its listener is attached, so seeding the initial state
        // does not run onCheckedChanged, which would write preferences and send commands.
        treadAutoSendBox.setChecked(tireTool.isReadable());
        treadAutoSendBox.setOnCheckedChangeListener(this);
        pressureAutoSendBox = rootView.findViewById(R.id.checkbox_pressure_auto);
        pressureAutoSendBox.setChecked(tireTool.isWritable());
        pressureAutoSendBox.setOnCheckedChangeListener(this);
        treadLampBox = rootView.findViewById(R.id.checkbox_tread_lamps);
        treadLampBox.setChecked(tireTool.isOptional());
        treadLampBox.setOnCheckedChangeListener(this);
        pressureLampBox = rootView.findViewById(R.id.checkbox_pressure_lamps);
        pressureLampBox.setChecked(tireTool.isRequired());
        pressureLampBox.setOnCheckedChangeListener(this);
        // Pairs with the removal in E0; until then every buffer notification calls onNotify.
        toolController.getTextBuffer().addObserver(this);
        // Runs last because it writes to text views and the button found above.
        updateStatus();

        return rootView;
    }

    @Override
    public void E0() {
        // Unregisters the observer added in onCreateView so later notifications no longer drive
        // updateStatus on this fragment's views.
        toolController.getTextBuffer().removeObserver(this);
        super.E0();
    }

    /**
     * Refreshes isUnderControl first, because the branch below and the other handlers depend on
     * it. Only the controlled branch re-enables the slave button and tread checkbox, which
     * onCheckedChanged disables while it hands control back.
     */
    private void updateStatus() {
        isUnderControl = tireTool.isSlaveEnabled();
        serialText.setText(String.format(Locale.getDefault(), " %s", tireTool.getSerialNumber()));
        firmwareText.setText(String.format(Locale.getDefault(), " %s", tireTool.getVersion2()));
        modelText.setText(String.format(Locale.getDefault(), " %s", tireTool.getToolName2()));
        if (isUnderControl) {
            slaveButton.setText(X(R.string.discard_tread_text));
            statusText.setText("The tool is currently under Verifier control.\n\nIn order to calibrate the tire tool, release control and use the tire probe menu. Setup > Tread > Calibration.");
            statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.verifier));
            // updateStatus already runs on the UI thread through onStatusChanged, and in that case
            // runOnUiThread runs the action at once.
            mainActivity.runOnUiThread(this::enableSlaveButton);
            mainActivity.runOnUiThread(this::enableTreadBox);
        } else {
            slaveButton.setText(X(R.string.discard_tread_done_text));
            statusText.setText("The tool is not currently under Verifier control.\n\nIn order to calibrate the tire tool, use the tire probe menu. Setup > Tread > Calibration.");
            statusText.setTextColor(ContextCompat.getColor(mainActivity, R.color.grey));
        }
        // Makes the activity rebuild its options menu after the control state may have changed.
        mainActivity.invalidateOptionsMenu();
    }

    private void enableSlaveButton() {
        slaveButton.setEnabled(true);
    }

    private void enableTreadBox() {
        treadAutoSendBox.setEnabled(true);
    }

    @Override
    public void onNotify(Object data) { onStatusChanged((SensorData) data); }

    public void onStatusChanged(final SensorData status) {
        // Posts the refresh to the UI thread because updateStatus touches views.
        mainActivity.runOnUiThread(this::updateStatus);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Keys end with the unit id, so each unit keeps its own values, stored as the strings
        // "true" or "false"; for example, unit 7 unchecking tread auto-send stores "false" under
        // AutoSend_Tread_7.
        SharedPreferences preferences = mainActivity.getSharedPreferences(mainActivity.getPackageName() + "_bartec_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The tread text is the label that flashes unless the pressure branch below swaps it.
        TextView toFlash = treadStatusText;
        if (button.getId() == R.id.checkbox_tread_auto) {
            editor.putString("AutoSend_Tread_" + mainActivity.unitId, String.valueOf(isChecked));
            treadStatusText.setText(isChecked? "Tread measurements will be sent automatically." : "Tread measurements will require confirmation.");
            tireTool.setReadable(isChecked);
            // While the tool is under control, slave mode is dropped first and both controls are
            // disabled until a later controlled updateStatus turns them on again.
            if (isUnderControl) {
                toolController.send("disable_slave");
                tireTool.resetSlave();
                slaveButton.setEnabled(false);
                button.setEnabled(false);
            }
            // send the tread setting after a short delay, then re-enable slave mode
            Timer timer = new Timer();
            // After 700 ms on the Timer's background thread, sends value 1 when checked or 3 when
            // unchecked, then asks the tool to enable slave mode again.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toolController.send("setting_user_set name=TreadMeasurements value=" + (isChecked?"1":"3"));
                    toolController.send("enable_slave");
                }
            }, 700);
        } else if (button.getId() == R.id.checkbox_pressure_auto) {
            editor.putString("AutoSend_Pressure_" + mainActivity.unitId, String.valueOf(isChecked));
            toFlash = pressureStatusText;
            pressureStatusText.setText(isChecked? "Pressure readings will be sent automatically." : "Pressure readings will require confirmation.");
            tireTool.setWritable(isChecked);
        } else if (button.getId() == R.id.checkbox_tread_lamps) {
            editor.putString("Lamp_Tread_" + mainActivity.unitId, String.valueOf(isChecked));
            tireTool.setOptional(isChecked);
        } else if (button.getId() == R.id.checkbox_pressure_lamps) {
            editor.putString("Lamp_Pressure_" + mainActivity.unitId, String.valueOf(isChecked));
            tireTool.setRequired(isChecked);
        }
        // apply saves in the background and does not report failure.
        editor.apply();
        // Resets alpha and visibility because a previous fade ends by making the label invisible.
        toFlash.setAlpha(1f);
        toFlash.setVisibility(View.VISIBLE);
        // Holds the label for 5000 ms and then fades it out over 1000 ms, so it disappears about 6
        // s after the change.
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setStartOffset(5000);
        animation.setDuration(1000);
        // A final copy for the anonymous listener, because toFlash itself is reassigned above.
        TextView fadingView = toFlash;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) { fadingView.setVisibility(View.INVISIBLE);  }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        toFlash.setAnimation(animation);
        toFlash.animate();
    }


    @Override
    public void onClick(View view) {
        // On the left or right tire screen, the current screen is cast to AxleFragment, registered
        // again as a buffer observer and notified. The buffer is reset afterwards in every case.
        if (view.getId() == doneButton.getId()) {
            if (mainActivity.reportManager.getPosition() == mainActivity.reportManager.getLeftTiresIndex()
                    || mainActivity.reportManager.getPosition() == mainActivity.reportManager.getRightTiresIndex()) {
                toolController.getTextBuffer().addObserver((AxleFragment) mainActivity.reportManager.getCurrentScreen());
                ((AxleFragment) mainActivity.reportManager.getCurrentScreen()).onReturnFromDialog();
            }
            toolController.getTextBuffer().reset();
            S1();
        }
        if (view.getId() == slaveButton.getId()) {
            // Toggles control from the cached flag. Only a release also clears the profile's slave
            // state.
            toolController.send(isUnderControl ? "disable_slave" : "enable_slave");
            if (isUnderControl) tireTool.resetSlave();
        }
    }

}
