/*
 * Drives a tire-gauge reading screen that observes the connection's text buffer and shows each
 * SensorData as tread depth, pressure, a level reading and a message. Notifications arrive through
 * onNotify and are posted to the UI thread before any view is touched. The user picks automatic or
 * manual mode, and each choice sends a short text command to the device. In either mode the start
 * button steps through a test sequence kept in state, sending a command for each step. A
 * two-second CountDownTimer fills the progress bar after each step and then shows the prompt for
 * the new state. The observer is added in B0 and removed in E0, and it is also removed while a
 * mode is active and added again on leaving it.
 */
package app.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.Locale;

import app.inspection.SensorData;
import app.inspection.ui.AxleFragment;
import app.observer.Observer;

public class GaugeFragment extends BaseFragment implements View.OnClickListener, Observer {
    MainActivity mainActivity;
    TextView statusText,
            labelText,
            unitText,
            sizeText,
            pressureText,
            tipText,
            noteText,
            readingText,
            messageText;
    View overlay;

    private Button startButton, stopButton, cancelButton, finishButton;
    /**
     * Mirrors which control group setControlsVisible last showed; the finish button uses it to
     * choose between leaving the mode and closing.
     */
    private Boolean running;
    private CountDownTimer timer;
    private ProgressBar progressBar;
    private int progress;
    /**
     * Set to 0 by the automatic button and to 2 by the manual button. Each start press sends X
     * followed by state+3, then increments state, with 2 jumping to 4. For example, automatic
     * sends X3 (state 1, waiting for psi) and then X4 (state 4, ready); manual sends X5 (state 3,
     * waiting for tread) and then X6 (state 4).
     */
    private int state;

    /**
     * The value from takePressure is shown as tread depth and the value from getSensorValue as
     * pressure; each is only written when it holds a usable value, so an earlier reading stays on
     * screen otherwise.
     */
    private void updateReading(SensorData sensorData) {
        String message = sensorData.getVersion();
        float tireDepth = sensorData.takePressure();
        float pressure = sensorData.getSensorValue();

        boolean metric = mainActivity.inspection.isMetric();

        // A depth of -1 or less leaves the text unchanged. Depth is treated as inches: 0.5 shows
        // as 12.7 mm in metric and as 16/32" otherwise.
        if (tireDepth > -1.0f) {
            sizeText.setText(String.format(
                    Locale.getDefault(),
                    (metric ? "%.1f mm" : "%.0f/32\""),
                    (metric ? (tireDepth * 25.4) : (tireDepth * 32.0f))
            ));
        }

        // Zero or negative pressure is skipped. Pressure is treated as psi, so 35 shows as 35 psi,
        // or as 241 kPa after multiplying by 6.895.
        if (pressure > 0.0f) {
            pressureText.setText(String.format(
                    Locale.getDefault(),
                    (metric ? "%.0f kPa" : "%.0f psi"),
                    (metric ? (pressure * 6.895) : pressure)
            ));
        }

        updateReadingText();
        messageText.setText(message);
    }

    /**
     * With true, the overlay, status, label, unit and start button are shown and the mode choosers
     * and readings are hidden; false does the reverse.
     */
    private void setControlsVisible(boolean show) {
        int vReader = show ? View.VISIBLE : View.GONE;
        int vChooser = show ? View.GONE : View.VISIBLE;

        overlay.setVisibility(vReader);
        statusText.setVisibility(vReader);
        labelText.setVisibility(vReader);
        unitText.setVisibility(vReader);
        startButton.setVisibility(vReader);

        stopButton.setVisibility(vChooser);
        cancelButton.setVisibility(vChooser);
        tipText.setVisibility(vChooser);
        noteText.setVisibility(vChooser);
        sizeText.setVisibility(vChooser);
        pressureText.setVisibility(vChooser);

        running = show;
        // The finish button reads "done" while a mode is active and shows the menu label
        // otherwise.
        finishButton.setText(X(show ? R.string.done : R.string.menu_button));
    }

    private void updateReadingText() {
        // A level of exactly -2.0 means no reading and shows "--" in white. Otherwise the level is
        // printed as a percentage, so 0.42 prints "<voltage> --- 42%".
        if (mainActivity.deviceManager.getConnection().getTextBuffer().getLevel() != -2.0f) {
            readingText.setText(String.format(
                    Locale.US,
                    "%s --- %.0f%%",
                    mainActivity.deviceManager.getConnection().getTextBuffer().formatVoltage(),
                    mainActivity.deviceManager.getConnection().getTextBuffer().getLevel() * 100
            ));
            // readings range from 0 to 1, should be represented from red to green
            int color = Color.HSVToColor(new float[]{120 * mainActivity.deviceManager.getConnection().getTextBuffer().getLevel(), 1, 1});
            if (color != 0) {
                readingText.setTextColor(color);
            }
        } else {
            readingText.setText("--");
            readingText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gauge, container, false);
        U1().setTitle(X(R.string.dialog_gauge_title));
        b2(false);
        // The screen assumes MainActivity as its host, because the device connection, the
        // inspection and the report manager are all reached through it.
        mainActivity = (MainActivity) r();
        running = false;
        messageText = view.findViewById(R.id.msgField);
        // Shows the buffer's current version text before the first notification arrives.
        messageText.setText(mainActivity.deviceManager.getConnection().getTextBuffer().getVersion());

        readingText = view.findViewById(R.id.readingText);

        finishButton = view.findViewById(R.id.cancelButton);
        finishButton.setOnClickListener(this);
        startButton = view.findViewById(R.id.startButton);
        startButton.setOnClickListener(this);
        stopButton = view.findViewById(R.id.stopButton);
        stopButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.automaticButton);
        cancelButton.setOnClickListener(this);

        statusText = view.findViewById(R.id.gaugeStatus);
        labelText = view.findViewById(R.id.gaugeLabel);
        unitText = view.findViewById(R.id.gaugeUnit);
        overlay = view.findViewById(R.id.readyOverlay);

        sizeText = view.findViewById(R.id.sizeReading);
        pressureText = view.findViewById(R.id.pressureReading);

        tipText = view.findViewById(R.id.tipText);
        noteText = view.findViewById(R.id.noteText);

        // Opens on the mode chooser with running false.
        setControlsVisible(false);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progress = 0;

        updateReadingText();

        // Runs for 2000 ms with a tick every 20 ms, so the bar advances about 100 steps before
        // onFinish shows the next prompt.
        timer = new CountDownTimer(2000, 20) {
            @Override
            public void onFinish() {
                String message = "";
                // Any connection state other than 3 shows the not-connected status and hides
                // start, so no further step can be sent.
                if (mainActivity.deviceManager.getConnection().getState() != 3) {
                    statusText.setText(R.string.not_connected);
                    // we can't start a test if we're disconnected, so hide the button
                    startButton.setVisibility(View.GONE);
                } else {
                    startButton.setEnabled(true);
                    startButton.setText(R.string.start_button);
                    // Only states 1, 3 and 4 have prompts; any other state leaves the status
                    // empty.
                    switch (state) {
                        case 1:
                            message = X(R.string.waiting_psi);
                            break;
                        case 3:
                            message = X(R.string.waiting_tread);
                            break;
                        case 4:
                            message = X(R.string.ready);
                            finishButton.setText(R.string.save_and_continue);
                            startButton.setVisibility(View.INVISIBLE);
                            break;
                    }
                    statusText.setText(message);
                }

                progressBar.setVisibility(View.GONE);
                finishButton.setEnabled(true);
            }

            public void onTick(long millisUntilFinished) {
                progressBar.setProgress(progress++);
            }
        };

        // Subscribes only after every view field is assigned, because the first notification
        // already writes to those views.
        mainActivity.deviceManager.getConnection().getTextBuffer().addObserver(this);
        return view;
    }

    @Override
    public void E0() {
        // Unsubscribes before super runs so that no reading is posted to views that are being torn
        // down.
        mainActivity.deviceManager.getConnection().getTextBuffer().removeObserver(this);
        super.E0();
    }

    @Override
    public void onNotify(Object sensorData) {
        postReading((SensorData)sensorData);
    }

    public void postReading(SensorData sensorData) {
        // Notifications can arrive off the UI thread, so the view update is posted to it.
        mainActivity.runOnUiThread(() -> updateReading(sensorData));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                // Resets the buffer and sends UTM, then UPP, with a 75 ms pause on the UI thread
                // between the two commands.
                mainActivity.deviceManager.getConnection().getTextBuffer().reset();
                mainActivity.deviceManager.getConnection().send("UTM\n");
                try {
                    Thread.sleep(75);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainActivity.deviceManager.getConnection().send("UPP\n");
                // Inside a mode, this returns to the chooser and re-subscribes, because the stop
                // and automatic buttons removed the observer.
                if (running) {
                    setControlsVisible(false);
                    mainActivity.deviceManager.getConnection().getTextBuffer().addObserver(this);
                } else {
                    // When the report is at the left or right tires position, the current screen
                    // is cast to AxleFragment and subscribed, so it keeps receiving readings after
                    // this one closes.
                    if (mainActivity.reportManager.getPosition() == mainActivity.reportManager.getLeftTiresIndex() || mainActivity.reportManager.getPosition() == mainActivity.reportManager.getRightTiresIndex()) {
                        mainActivity.deviceManager.getConnection().getTextBuffer().addObserver((AxleFragment)mainActivity.reportManager.getCurrentScreen());
                    }
                    mainActivity.deviceManager.getConnection().getTextBuffer().reset();

                    S1();
                }
                break;
            case R.id.startButton:
                // The command uses state before the increment below.
                mainActivity.deviceManager.getConnection().send("X" + (state + 3) + "\n");

                startButton.setText(R.string.testing_button);
                startButton.setEnabled(false);
                finishButton.setEnabled(false);

                ++state;
                // Step 2 is skipped, so both sequences end at state 4, which shows "ready" and
                // "save and continue".
                if (state == 2) {
                    state = 4;
                }
                progressBar.setVisibility(View.VISIBLE);
                progress = 0;
                timer.start();
                break;
            case R.id.stopButton:
                // Readings are unobserved while in a mode, so they no longer update this screen
                // until the finish button returns to the chooser.
                mainActivity.deviceManager.getConnection().getTextBuffer().removeObserver(this);
                mainActivity.deviceManager.getConnection().send("UPA\n");
                try {
                    Thread.sleep(75);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Manual mode starts at state 2, so its first start sends X5.
                state = 2;
                setControlsVisible(true);
                statusText.setText(X(R.string.manual));
                break;
            case R.id.automaticButton:
                mainActivity.deviceManager.getConnection().getTextBuffer().removeObserver(this);
                mainActivity.deviceManager.getConnection().send("UTA\n");
                try {
                    Thread.sleep(75);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Automatic mode starts at state 0, so its first start sends X3.
                state = 0;
                setControlsVisible(true);
                statusText.setText(X(R.string.automatic));
                break;
        }
    }
}
