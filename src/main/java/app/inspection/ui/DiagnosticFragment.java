/*
 * Drives a three-tab diagnostic screen that sends command buffers to a connected device service
 * and redraws toggles, pressure readouts and status text from data-store and handler state.
 * onResume registers the fragment as listener and observer on the service, its handlers and the
 * report data store. onPause removes those registrations, pauses the background tasks and switches
 * off any checked location toggles on the device. Each notification posts refreshUi to the UI
 * thread, which starts the polling threads on first connection, syncs toggles from device status
 * and then updates whichever tab is showing. Button clicks go through onClick, which filters
 * repeats with isRapidClick, writes commands while the connection state is 3 and changes the
 * selection and test state that later refreshes read.
 */
package app.inspection.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;

import app.alnolio.AirLeakTest;
import app.alnolio.KeepAliveTask;
import app.alnolio.StatusPoller;
import app.alnolio.ValueFrame;
import app.dialogs.FaultHelpFragment;
import app.inspection.DeviceStatus;
import app.inspection.LightController;
import app.inspection.SensorReading;
import app.observer.Observer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is its own click, observer and tab-change listener, so every button press, data
 * notification and tab switch funnels into onClick, onNotify and onTabChanged below.
 */
public class DiagnosticFragment extends BaseInspectionFragment implements View.OnClickListener, Observer, TabHost.OnTabChangeListener {
    /**
     * Time of the last click that isRapidClick accepted; clicks it rejects as rapid do not move
     * this stamp, so the window is measured from the last accepted click.
     */
    private long lastClickMillis;
    /**
     * The poller and its thread are created lazily by refreshUi on the first connected refresh and
     * then only suspended and resumed, never recreated, for the life of the fragment.
     */
    private Thread workerThread;
    private StatusPoller worker;
    /**
     * The keep-alive task exists only when the device type was 0 at that first connected refresh;
     * onPause asks it to pause and onResume asks it to resume.
     */
    private Thread secondaryThread;
    private KeepAliveTask secondaryTask;

    /**
     * The six location toggles in bit order: index i matches command value 1 << i, so toggleOne is
     * 1, toggleFour is 8 and toggleSix is 32, the same values onClick stores in pendingCommand.
     */
    ToggleButton[]  toggleButtons;
    GridLayout gridLayout;
    ToggleButton runToggle;
    ToggleButton toggleOne;
    ToggleButton toggleTwo;
    ToggleButton toggleThree;
    ToggleButton toggleFour;
    ToggleButton toggleFive;
    ToggleButton toggleSix;
    ToggleButton mainToggle;
    ToggleButton activeFaultsToggle;
    ToggleButton sensorToggle;
    /**
     * Command byte of the currently selected location, 0 when nothing is selected; clearSelection
     * sends it after the bytes 14, 1 to switch that location off on the device.
     */
    byte pendingCommand;

    /**
     * Settings handler of the service owner; the photo manager is added as its observer in
     * onCreateView and onResume and removed in onPause, so the pairs must stay balanced.
     */
    private ValueFrame dataSource;

    TextView infoText;
    ImageView diagramView;
    ImageView alertIcon;
    TextView spareText;
    TextView spareStatusText;
    TextView leftValueText;
    TextView rightValueText;
    TextView leftStatusText;
    TextView rightStatusText;
    ProgressBar progressBar;
    ImageButton toolButtonOne;
    ImageButton toolButtonTwo;
    ImageButton toolButtonThree;
    TextView tempPressureView;
    /**
     * The activity's status helper; its running flag disables the location and test toggles and
     * stops the info and reading tabs from overwriting the text.
     */
    AirLeakTest  statusManager;

    TabHost tabHost;

    /**
     * Last emergency status text updateInfoTab has seen, so its toast fires once per change;
     * startAbsTest empties it so the next text after a test start counts as new.
     */
    String lastAlertText = "";
    /**
     * Latches true once testing is on and emergency pressure exceeds 10; nothing in this class
     * sets it back to false, so the alert icon stays visible afterwards.
     */
    private boolean             alertShown = false;

    /**
     * Makes the warmup command and warmup view happen once per run; resetView clears it when a run
     * stops.
     */
    private boolean    warmupShown = false;
    /**
     * Shows the reading icon the first time a reading is displayed; it is not cleared again here.
     */
    private boolean     readingShown = false;


    /**
     * Set by a location tap in onClick and by updateSelection from device flags; updateReadingTab
     * formats it with selectedLabel and shows a prompt instead when it is null.
     */
    SensorReading selectedReading;
    String selectedLabel;
    /**
     * Texts the info tab and reading tab restore when selected; updateMainTab replaces both with
     * stoppedInfo while a run is active and resetView restores the defaults.
     */
    String   tab1Info;
    String  tab2Info;
    String  stoppedInfo;
    /**
     * Absolute time, not an interval: startAbsTest sets it to now plus 4000 ms and updateInfoTab
     * starts the deferred test once the clock passes it.
     */
    private long refreshIntervalMs;
    /**
     * Window in milliseconds for isRapidClick: 100 while idle and 300 while a run is active, so
     * clicks during a run are filtered more aggressively.
     */
    private long refreshIntervalMsValue = 100;
    /**
     * Last run state seen by updateMainTab, so the start and stop steps there happen once per
     * transition of the run toggle rather than on every refresh.
     */
    private boolean     runActive = false;
    /**
     * True while a test start is deferred on non-zero device types; resetTest clears it, which
     * cancels the deferred start.
     */
    private boolean     reportPending = false;
    String defaultInfo;
    private Button      submitButton;
    private Button      unitButton;

    ImageView       readingIcon;
    ImageView       warmupView;
    /**
     * One-shot 300 ms timer started by startProgress; when it finishes it hides the progress bar
     * again.
     */
    private CountDownTimer hideTimer;
    /**
     * Time of the last accepted run-button press; presses within 2000 ms of it are undone.
     */
    private long    lastButtonMillis = 0;
    /**
     * Time of the last location tap; updateSelection skips syncing from device flags for 1000 ms
     * after it so the tap is not overwritten.
     */
    private long    lastSelectMillis = 0;
    /**
     * Throttles the write onNotify makes while the device listener is timed out to one per second.
     */
    private long    lastCommandMillis = 0;
    /**
     * Fault text last rendered by showFaultText, so the spans are rebuilt only when the text
     * changes; resetView sets it to empty to force a redraw on the next run.
     */
    private String lastFaultText;

    /**
     * With clearDevice true and a connection in state 3, tells the device to switch off the
     * pending location before forgetting it; with false it only unchecks the six toggles and keeps
     * selectedReading and pendingCommand.
     */
    private void clearSelection(boolean clearDevice) {
        // The write is skipped when pendingCommand is 0, so clearing with nothing selected sends
        // nothing.
        if (clearDevice && activity.deviceManager.getService().getConnectionState() == 3 && pendingCommand != 0) {
            byte[] command = { 14, 1, pendingCommand };
            activity.deviceManager.getService().write(command);
        }
        if (clearDevice) {
            selectedReading = null;
            pendingCommand = 0;
        }
        for (ToggleButton toggleButton : toggleButtons) {
            toggleButton.setChecked(false);
        }
    }

    /**
     * Switches to the reading tab, sends a three-byte command whose last byte is the location
     * value, and keeps at most one location toggle checked.
     */
    private void selectTool(int toggleId, byte command) {
        tabHost.setCurrentTab(2);
        if (activity.deviceManager.getService().getConnectionState() == 3) {
            // Bytes 0 and 1 stay 0 from array creation; only byte 2 carries the location command,
            // for example 8 for the left brake.
            byte[] buffer = new byte[3];
            buffer[2] = command;
            activity.deviceManager.getService().write(buffer);
        }
        ToggleButton previousButton = (ToggleButton) getView().findViewById(toggleId);
        // The ToggleButton has already flipped itself before onClick runs, so checked here means
        // the tap turned the location on: all toggles are cleared and only this one is checked
        // again.
        if (previousButton.isChecked()) {
            clearSelection(false);
            previousButton.setChecked(true);
        } else {
            // The tap turned the location off, so the selection set by onClick is dropped and the
            // reading tab falls back to its prompt.
            selectedReading = null;
            pendingCommand = 0;
            selectedLabel = getString(R.string.select_tool);
        }
        // Starts the 1000 ms window in which updateSelection leaves the toggles alone.
        lastSelectMillis = System.currentTimeMillis();
    }

    private void hideActionButtons() {
        toolButtonOne.setVisibility(View.INVISIBLE);
        toolButtonTwo.setVisibility(View.INVISIBLE);
        toolButtonThree.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates the layout, sizes the diagram, builds the three tabs, looks up and wires all views,
     * sets button visibility from the subscription state, stamps a start time and prepares the
     * progress timer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_diagnostic_detail, container, false);
        if (activity.deviceManager.getService().getConnectionState() == 3) {
            byte[] buffer = {};
            activity.deviceManager.getService().write(buffer);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenHeight = metrics.heightPixels;
        diagramView = fragmentView.findViewById(R.id.diagnostic_diagram);
        if (diagramView != null) {
            ViewGroup.LayoutParams layoutParams = diagramView.getLayoutParams();
            // Diagram height is about 21.5 percent of the screen height and the width keeps a 7:3
            // ratio; a 1920 px screen gives height 412 and width 961.
            layoutParams.height = (int)(0.21484F * screenHeight);
            layoutParams.width = (int)((float)layoutParams.height * 7f / 3f);
            diagramView.setLayoutParams(layoutParams);
        }
        activity.findViewById(R.id.inspection_toolbar_title).setVisibility(View.GONE);
        activity.findViewById(R.id.new_inspection_id).setVisibility(View.GONE);
        // The photo manager is registered here as well as in onResume; onPause removes it once per
        // pause.
        dataSource = activity.deviceManager.getService().getOwner().settingsHandler;
        dataSource.addObserver(activity.session.getReport().getPhotoManager());

        gridLayout = fragmentView.findViewById(R.id.diagnostic_wiring_board);
        tabHost = fragmentView.findViewById(R.id.diagnostic_tab_selector);
        // TabHost.setup must run before addTab when the host is found in a layout rather than
        // hosted by a TabActivity.
        tabHost.setup();
        // Tabs are added in the order 0 main, 1 info, 2 reading; refreshUi, onTabChanged and the
        // click handlers rely on these indices.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(R.string.diagnostics_title));
        tabSpec.setContent(R.id.diagnostic_tab_one);
        tabSpec.setIndicator(getString(R.string.diagnostics_title));
        tabHost.addTab(tabSpec);
        tabSpec = tabHost.newTabSpec(getString(R.string.tab_info));
        tabSpec.setContent(R.id.diagnostic_tab_two);
        tabSpec.setIndicator(getString(R.string.tab_info));
        tabHost.addTab(tabSpec);
        tabSpec = tabHost.newTabSpec(getString(R.string.tab_reading));
        tabSpec.setContent(R.id.diagnostic_tab_three);
        tabSpec.setIndicator(getString(R.string.tab_reading));
        tabHost.addTab(tabSpec);
        statusManager = activity.statusHelper;
        runToggle = fragmentView.findViewById(R.id.diagnostic_run_button);
        mainToggle = fragmentView.findViewById(R.id.diagnostic_main_button);
        activeFaultsToggle = fragmentView.findViewById(R.id.diagnostic_faults_button);
        sensorToggle = fragmentView.findViewById(R.id.diagnostic_sensor_button);
        toggleOne = fragmentView.findViewById(R.id.diagnostic_abs_button);
        toggleTwo = fragmentView.findViewById(R.id.diagnostic_marker_button);
        toggleThree = fragmentView.findViewById(R.id.diagnostic_aux_button);
        toggleFour = fragmentView.findViewById(R.id.diagnostic_left_button);
        toggleFive = fragmentView.findViewById(R.id.diagnostic_tail_button);
        toggleSix = fragmentView.findViewById(R.id.diagnostic_right_button);
        // Order matters: onPause derives each location's command as 1 << index from this array.
        toggleButtons = new ToggleButton[6];
        toggleButtons[0] = toggleOne;
        toggleButtons[1] = toggleTwo;
        toggleButtons[2] = toggleThree;
        toggleButtons[3] = toggleFour;
        toggleButtons[4] = toggleFive;
        toggleButtons[5] = toggleSix;
        toolButtonOne = fragmentView.findViewById(R.id.diagnostic_tool_one);
        toolButtonTwo = fragmentView.findViewById(R.id.diagnostic_tool_two);
        toolButtonThree = fragmentView.findViewById(R.id.diagnostic_tool_three);
        leftValueText = fragmentView.findViewById(R.id.diagnostic_left_value);
        leftStatusText = fragmentView.findViewById(R.id.diagnostic_left_status);
        rightValueText = fragmentView.findViewById(R.id.diagnostic_right_value);
        rightStatusText = fragmentView.findViewById(R.id.diagnostic_right_status);
        spareText = fragmentView.findViewById(R.id.diagnostic_spare_value);
        spareStatusText = fragmentView.findViewById(R.id.diagnostic_spare_value_status);
        infoText = fragmentView.findViewById(R.id.diagnostic_info);
        alertIcon = fragmentView.findViewById(R.id.diagnostic_alert);
        warmupView = fragmentView.findViewById(R.id.diagnostic_warmup);
        readingIcon = fragmentView.findViewById(R.id.diagnostic_reading);
        progressBar = fragmentView.findViewById(R.id.diagnostic_progress);
        tempPressureView = fragmentView.findViewById(R.id.diagnostic_left_name);
        runToggle.setOnClickListener(this);
        mainToggle.setOnClickListener(this);
        activeFaultsToggle.setOnClickListener(this);
        sensorToggle.setOnClickListener(this);
        toolButtonOne.setOnClickListener(this);
        toolButtonTwo.setOnClickListener(this);
        toolButtonThree.setOnClickListener(this);
        toggleOne.setOnClickListener(this);
        toggleTwo.setOnClickListener(this);
        toggleThree.setOnClickListener(this);
        toggleFour.setOnClickListener(this);
        toggleFive.setOnClickListener(this);
        toggleSix.setOnClickListener(this);
        tabHost.setOnTabChangedListener(this);

        toolButtonOne.setVisibility(View.INVISIBLE);
        toolButtonTwo.setVisibility(View.INVISIBLE);
        toolButtonThree.setVisibility(View.INVISIBLE);
        submitButton = fragmentView.findViewById(R.id.diagnostic_submit_button);
        unitButton = fragmentView.findViewById(R.id.diagnostic_unit_button);
        if (submitButton != null) {
            // Submit is hidden when the subscription has expired or there are no devices, and
            // additionally when the subscription level is limited.
            if (activity.inspection.isSubExpired() || !activity.hasDevices()) {
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setOnClickListener(this);
            }
            if (activity.inspection.isLimitedSubLevel()) {
                submitButton.setVisibility(View.GONE);
            }
        }
        if (unitButton != null) {
            unitButton.setText(String.format(Locale.getDefault(), "",
                    activity.hasDevices() ? activity.session.getReport().getVehicle().getTrailerId() : "Select Unit"));
            unitButton.setOnClickListener(this);
            // The unit button is disabled only when the subscription has expired and devices are
            // present; every other combination leaves it enabled.
            if (!activity.inspection.isSubExpired() || !activity.hasDevices()) {
                unitButton.setEnabled(true);
            } else {
                unitButton.setEnabled(false);
            }
            if (activity.inspection.isLimitedSubLevel()) {
                unitButton.setVisibility(View.GONE);
            }
        }
        defaultInfo = getString(R.string.diagnostic_select_run_abs);
        infoText.setText(defaultInfo);
        tab1Info = getString(R.string.default_trailer_name);
        tab2Info = getString(R.string.select_tool);
        stoppedInfo = getString(R.string.default_stopped);
        // First refresh happens before hideTimer is created, which is why startProgress checks
        // hideTimer for null.
        refreshUi();
        if (activity != null && activity.session != null && activity.session.getReport() != null) {
            // The start time is stamped only when missing or empty, so returning to this screen
            // keeps the first stamp.
            if ((activity.session.getReport().getNotes().getStartTime() == null) ||
                    (activity.session.getReport().getNotes().getStartTime().length() == 0)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("");
                String formattedDate = dateFormat.format(new Date());
                activity.session.getReport().getNotes().setStartTime(formattedDate);
            }
        }
        // Interval equals duration, so onTick does nothing useful and only onFinish matters, 300
        // ms after start.
        hideTimer = new CountDownTimer(300, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        return fragmentView;
    }

    /**
     * Undoes everything onResume registered, pauses both background tasks and, if still connected,
     * switches off every location that is checked.
     */
    @Override
    public void onPause() {
        super.onPause();
        activity.deviceManager.getService().removeListener(this);
        statusManager.removeObserver(this);
        activity.deviceManager.getService().getOwner().settingsHandler.removeObserver(this);
        activity.deviceManager.getService().getOwner().dataHandler.removeObserver(this);
        activity.deviceManager.getService().getOwner().statusHandler.removeObserver(this);
        activity.session.getReport().getDataStore().getService().removeObserver(this);
        activity.session.getReport().getDataStore().getEmergency().removeObserver(this);
        activity.deviceManager.getService().getOwner().infoHandler.removeObserver(this);
        activity.getDeviceListener().removeObserver(this);
        // Balances the registration made in onCreateView and onResume.
        dataSource.removeObserver(activity.session.getReport().getPhotoManager());
        if (secondaryTask != null) {
            secondaryTask.requestPause();
        }
        if (worker != null) {
            worker.suspend();
        }
        if (activity.deviceManager.getService().getConnectionState() == 3) {
            for (int index = 0; index < toggleButtons.length; index++) {
                // Command value for the toggle at this index: index 0 gives 1, index 5 gives 32.
                byte value = (byte)(1 << index);
                if (toggleButtons[index].isChecked()) {
                    // Each checked location gets its own off command 14, 1, value and is unchecked
                    // so the screen matches the device when it returns.
                    byte[] buffer = { 14, 1, value };
                    activity.deviceManager.getService().write(buffer);
                    toggleButtons[index].setChecked(false);
                }
            }
        }
    }

    /**
     * Re-registers the fragment everywhere onPause removed it, restores toggle states from device
     * flags and resumes the poller only if a run was active when paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity != null && activity.deviceManager.getService() != null) {
            activity.deviceManager.getService().addListener(this);
            statusManager.addObserver(this);
            activity.deviceManager.getService().getOwner().settingsHandler.addObserver(this);
            activity.deviceManager.getService().getOwner().dataHandler.addObserver(this);
            activity.deviceManager.getService().getOwner().statusHandler.addObserver(this);
            activity.deviceManager.getService().getOwner().infoHandler.addObserver(this);
            dataSource.addObserver(activity.session.getReport().getPhotoManager());
            activity.getDeviceListener().addObserver(this);
            // The data-store observers are added only when a data store exists, while onPause
            // removes them unconditionally.
            if (activity.session.getReport().getDataStore() != null) {
                activity.session.getReport().getDataStore().getService().addObserver(this);
                activity.session.getReport().getDataStore().getEmergency().addObserver(this);
            }
            updateToggleStates();
        }
        if (activity != null && activity.inspection.isLimitedSubLevel()) {
            if (unitButton != null) {
                // Both buttons are hidden together when the subscription level is limited, but
                // only if the unit button exists.
                submitButton.setVisibility(View.GONE);
                unitButton.setVisibility(View.GONE);
            }
        }
        if (secondaryTask != null) {
            secondaryTask.requestResume();
        }
        // The poller is resumed only during an active run; otherwise it stays suspended until
        // updateMainTab sees the run start.
        if (worker != null && runActive) {
            worker.resume();
        }
        refreshUi();
    }
    
    /**
     * Returns a span whose click opens the fault help list filtered with setFilters(false, true),
     * shown through the activity's support fragment manager.
     */
    public ClickableSpan createActiveFaultsSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                FaultHelpFragment faultHelpDialog = new FaultHelpFragment();
                faultHelpDialog.showHelpList();
                faultHelpDialog.setFilters(false, true);
                faultHelpDialog.show(activity.getSupportFragmentManager(), "ABS Active Faults");
            }
        };
    }

    /**
     * Same as createActiveFaultsSpan but with setFilters(true, false) and shown through
     * getFragmentManager.
     */
    public ClickableSpan createStoredFaultsSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                FaultHelpFragment faultHelpDialog = new FaultHelpFragment();
                faultHelpDialog.showHelpList();
                faultHelpDialog.setFilters(true, false);
                faultHelpDialog.show(getFragmentManager(), "ABS Stored Faults");
            }
        };
    }

    /**
     * Cancel needs no action because the dialog dismisses itself when a button is pressed.
     */
    private static void cancelReport(DialogInterface dialogInterface, int i) {
    }

    /**
     * Send Report hands off to the activity's runDiagnostic.
     */
    private void sendReport(DialogInterface dialogInterface, int i) {
        activity.runDiagnostic();
    }
    
    /**
     * Mirrors the status handler's active flag in the run toggle and performs the start or stop
     * steps on a change, then while running shows fault text, the warmup step and the three tool
     * buttons as the handler requests.
     */
    public void updateMainTab() {
        runToggle.setChecked(activity.deviceManager.getService().getOwner().statusHandler.active);
        // Run starts: the filter window widens to 300 ms, tabs and all other toggles are disabled
        // and unchecked, both tab texts become stoppedInfo, the photo manager is activated and the
        // poller is resumed.
        if (runToggle.isChecked() && !runActive) {
            refreshIntervalMsValue = 300;
            runActive = true;
            activity.setShowPrompt(true);
            statusManager.setRunning(runToggle.isChecked());
            tabHost.getTabWidget().setEnabled(false);
            // worker is non-null here because updateMainTab is reached only through refreshUi
            // after it created the poller while connected.
            worker.resume();
            if (unitButton != null) {
                unitButton.setEnabled(false);
                submitButton.setEnabled(false);
            }
            mainToggle.setEnabled(false);
            activeFaultsToggle.setEnabled(false);
            sensorToggle.setEnabled(false);
            toggleThree.setEnabled(false);
            toggleOne.setEnabled(false);
            toggleFour.setEnabled(false);
            toggleSix.setEnabled(false);
            toggleFive.setEnabled(false);
            toggleTwo.setEnabled(false);
            mainToggle.setChecked(false);
            activeFaultsToggle.setChecked(false);
            sensorToggle.setChecked(false);
            toggleThree.setChecked(false);
            toggleOne.setChecked(false);
            toggleFour.setChecked(false);
            toggleSix.setChecked(false);
            toggleFive.setChecked(false);
            toggleTwo.setChecked(false);
            tab1Info  = stoppedInfo;
            tab2Info = tab1Info;
            activity.session.getReport().getPhotoManager().setActive(true);
            startProgress();
        } else if (!runToggle.isChecked() && runActive) {
            refreshIntervalMsValue = 100;
            runActive = false;
            activity.setShowPrompt(false);
            statusManager.setRunning(runToggle.isChecked());
            tabHost.getTabWidget().setEnabled(true);
            resetView();
        }
        if (runToggle.isChecked()) {
            if (activity.deviceManager.getService().getOwner().statusHandler.getStatusText() != null
                    && activity.deviceManager.getService().getOwner().statusHandler.getStatusText().length() > 0) {
                // showFaultText ignores repeats, so calling it on every refresh rebuilds spans
                // only when the text changes.
                showFaultText(activity.deviceManager.getService().getOwner().statusHandler.getStatusText());
            }
            if (activity.deviceManager.getService().getOwner().statusHandler.warmupNeeded && !warmupShown) {
                byte[] buffer = {};
                activity.deviceManager.getService().write(buffer);
                warmupShown = true;
                warmupView.setVisibility(View.VISIBLE);
                try {
                    // Blocks the calling thread for 250 ms after the warmup write; refreshUi
                    // normally runs on the UI thread, so the screen freezes for that time.
                    Thread.sleep(250);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (activity.deviceManager.getService().getOwner().statusHandler.showToolOne) {
                toolButtonOne.setVisibility(View.VISIBLE);
            } else {
                toolButtonOne.setVisibility(View.INVISIBLE);
            }
            if (activity.deviceManager.getService().getOwner().statusHandler.showToolTwo) {
                toolButtonTwo.setVisibility(View.VISIBLE);
            } else {
                toolButtonTwo.setVisibility(View.INVISIBLE);
            }
            if (activity.deviceManager.getService().getOwner().statusHandler.showToolThree) {
                toolButtonThree.setVisibility(View.VISIBLE);
            } else {
                toolButtonThree.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Starts a deferred test when due, then composes the info text from pressures, levels and
     * light states and shows it according to the data store mode.
     */
    public void       updateInfoTab() {
        // Fires the deferred test start from startAbsTest once its 4000 ms deadline has passed;
        // clearing reportPending first makes it fire once.
        if (reportPending && System.currentTimeMillis() >= refreshIntervalMs) {
            reportPending = false;
            activity.session.getReport().getDataStore().setTesting(true, true, activity.deviceManager.getService().getDeviceType());
        }
        if (activity.session.getReport().getDataStore().isTesting()
                && activity.session.getReport().getDataStore().getEmergency().getPressure() > 10) {
            alertShown = true;
        }
        // Main off resets the text to the trailer default; main on with faults off shows the
        // ABS-off text; main and faults on keep whatever tab1Info holds.
        if (!mainToggle.isChecked()) {
            tab1Info = getString(R.string.default_trailer_name);
        } else if (!activeFaultsToggle.isChecked()) {
            tab1Info = getString(R.string.default_abs_test_off);
        }
        if (alertShown) {
            alertIcon.setVisibility(View.VISIBLE);
        } else {
            alertIcon.setVisibility(View.INVISIBLE);
        }
        String message = activity.session.getReport().getDataStore().getEmergency().getStatusText();
        // Toasts the wait message only when the emergency status text changes to the no-lights
        // string, not on every refresh.
        if (message != null && !message.equals(lastAlertText)) {
            lastAlertText = message;
            if (message.equals(getString(R.string.diagnostic_no_lights))) {
                Toast.makeText(activity, R.string.default_wait, Toast.LENGTH_LONG).show();
            }
        }
        int diagMode = DiagnosticFragment.this.activity.session.getReport().getDataStore().getMode();
        // On non-zero device types a running test forces mode 2, so the composed text is shown
        // even when the store's mode is still 0.
        if (activity.deviceManager.getService().getDeviceType() != 0) {
            if (DiagnosticFragment.this.activity.session.getReport().getDataStore().isTesting()) {
                diagMode = 2;
            }
        }

        // Pressure is truncated to an int; 9.8 becomes 9.
        int pressure = (int) activity.session.getReport().getDataStore().getEmergency().getPressure();
        String status = getString(R.string.diagnostic_brake_pressure) + "" + getString(R.string.diag_pressure_description) + "\n";
        String result = String.format(status, pressure);
        // Below 5 the emergency and service level lines use a -- placeholder instead of formatting
        // the level.
        if (pressure < 5) {
            status = String.format(getString(R.string.diagnostic_emergency_level) + " -- " + getString(R.string.diag_not_tested) + "\n");
        } else {
            status = String.format(getString(R.string.diagnostic_emergency_level) + "" + getString(R.string.diag_not_tested) + "\n", activity.session.getReport().getDataStore().getEmergency().getLevel());
        }
        result += status;
        if (pressure < 5) {
            status = String.format(getString(R.string.diagnostic_service_level) + " -- " + getString(R.string.diag_not_tested) + "\n");
        } else  {
            status = String.format(getString(R.string.diagnostic_service_level) + "" + getString(R.string.diag_not_tested) + "\n", activity.session.getReport().getDataStore().getService().getLevel());
        }
        result += status;
        // Brake and service light states are shown only when emergency pressure is above 10 and
        // the level is not limited; with pressure 12 both on or off states appear, with pressure 8
        // two blank lines keep the layout height.
        if (activity.session.getReport().getDataStore().getEmergency().getLevel() != 3 && !reportPending) {
            if (pressure > 10 && !activity.inspection.isLimitedSubLevel()) {
                boolean redLight = activity.session.getReport().getDataStore().getEmergency().isActive();
                status = getString(R.string.diagnostic_brake_status) + (redLight ? getString(R.string.state_on) :
                        getString(R.string.state_off)) + "\n";
                boolean amberLight = activity.session.getReport().getDataStore().getService().isActive();
                status += getString(R.string.diagnostic_service_status) + (amberLight ? getString(R.string.state_on) : getString(R.string.state_off)) + "\n";
            } else {
                status = "\n" + "\n";
            }
        } else {
            // An emergency level equal to 3 or a pending deferred start replaces the light states
            // with the no-lights text.
            status = getString(R.string.diagnostic_no_lights) + "\n";
            status += "\n";
        }
        result += status;

        // Mode 0 shows tab1Info unless the status helper is running, in which case the text is
        // left untouched; modes 1 and 2 show the composed result.
        switch (diagMode) {
            case 0:
                if (statusManager.isRunning()) {
                    return;
                }
                infoText.setText(tab1Info);
                break;
            case 1:
            case 2:
                result += "\n";
                infoText.setText(result);
                break;
            default:
                infoText.setText("default hit");
                break;
        }
    }

    /**
     * Called by every subject this fragment observes, possibly off the UI thread, so the view work
     * is posted with runOnUiThread.
     */
    @Override
    public void onNotify(Object object) {
        if (activity.getDeviceListener().isTimedOut()) {
            // While the device listener reports a timeout, a write goes out at most once per
            // second however often notifications arrive.
            if ((System.currentTimeMillis() - lastCommandMillis) > 1000) {
                lastCommandMillis = System.currentTimeMillis();
                byte[] buffer = {};
                activity.deviceManager.getService().write(buffer);
            }
        }
        if (h0()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        }
    }

    /**
     * Shows the selected reading's voltage, current, label, condition and note, or the tool prompt
     * when nothing is selected; does nothing while the status helper is running.
     */
    public void updateReadingTab() {
        if (statusManager.isRunning()) {
            return;
        }
        if (selectedReading != null) {
            // Current is cast to float so it matches a floating-point placeholder in the format
            // resources.
            tab2Info = String.format(getString(R.string.next_location_reading) + "" +
                            getString(R.string.next_location_suffix) + "" + getString(R.string.next_location_title) + "",
                    selectedReading.getVoltage(), (float)selectedReading.getCurrent(), selectedLabel,
                    selectedReading.getCondition(), selectedReading.getNote());
            if (!readingShown) {
                readingShown = true;
                readingIcon.setVisibility(View.VISIBLE);
            }
        } else {
            tab2Info = getString(R.string.select_tool);
        }
        infoText.setText(tab2Info);
    }

    /**
     * Copies device status flags into the toggles and picks the reading for the flagged location,
     * unless a location was tapped within the last second.
     */
    private void updateSelection() {
        if ((System.currentTimeMillis() - lastSelectMillis) < 1000) {
            return;
        }
        DeviceStatus status  = activity.getDeviceListener();
        toggleFour.setChecked(status.isFlag3());
        toggleSix.setChecked(status.isFlag5());
        toggleThree.setChecked(status.isFlag2());
        toggleOne.setChecked(status.isFlag0());
        toggleFive.setChecked(status.isFlag4());
        toggleTwo.setChecked(status.isFlag1());
        mainToggle.setChecked(status.isEngaged());
        sensorToggle.setChecked(status.isWarning());
        activeFaultsToggle.setChecked(status.isCritical());
        LightController controller = activity.session.getReport().getDataStore();
        // When several location flags are set, the first match wins in the order flag0, flag2,
        // flag3, flag4, flag1, flag5; with none set selectedReading keeps its previous value.
        if (status.isFlag0()) {
            selectedReading = controller.getBrake();
        } else if (status.isFlag2()) {
            selectedReading = controller.getAux();
        } else if (status.isFlag3()) {
            selectedReading = controller.getLeft();
        } else if (status.isFlag4()) {
            selectedReading = controller.getTail();
        } else if (status.isFlag1()) {
            selectedReading = controller.getMarker();
        } else if (status.isFlag5()) {
            selectedReading = controller.getRight();
        }
    }

    /**
     * Central redraw called from onCreateView, onResume and each notification; nothing happens
     * unless h0() returns true and a report exists.
     */
    public void refreshUi() {
        if (!h0() || (activity.session.getReport() == null)) {
            return;
        }
        boolean connected = activity.deviceManager.getService().getConnectionState() == 3 ? true : false;
        // Location toggles are usable only while connected and not running.
        toggleThree.setEnabled(!statusManager.isRunning() && connected);
        toggleOne.setEnabled(!statusManager.isRunning() && connected);
        toggleFour.setEnabled(!statusManager.isRunning() && connected);
        toggleSix.setEnabled(!statusManager.isRunning() && connected);
        toggleFive.setEnabled(!statusManager.isRunning() && connected);
        toggleTwo.setEnabled(!statusManager.isRunning() && connected);
        if (connected) {
            // First connected refresh starts the poller thread and suspends it at once; it runs
            // only while updateMainTab sees an active run.
            if (worker == null) {
                worker = new StatusPoller(activity.deviceManager.getService());
                workerThread = new Thread(worker);
                workerThread.start();
                worker.suspend();
                // The keep-alive task is started only for device type 0, and only at the poller's
                // creation.
                if (activity.deviceManager.getService().getDeviceType() == 0) {
                    secondaryTask = new KeepAliveTask(activity.deviceManager.getService(),
                            activity.session.getReport().getDataStore());
                    secondaryThread = new Thread(secondaryTask);
                    secondaryThread.start();
                }
            }
            if (statusManager.isRunning()) {
                mainToggle.setEnabled(false);
                activeFaultsToggle.setEnabled(false);
                sensorToggle.setEnabled(false);
            } else {
                runToggle.setEnabled(true);
                mainToggle.setEnabled(true);
                // When not running, main and test toggles follow the device flags.
                updateToggleStates();
            }
            // Values come before selection so pressure-based enabling is in place before the tab
            // update reads the toggles.
            updateValues();
            updateSelection();
            // With main off, the test is reset and the dependent fault and sensor toggles are
            // forced off and disabled.
            if (!mainToggle.isChecked()) {
                activity.clearLocationActive();
                resetTest(true);
                activeFaultsToggle.setEnabled(false);
                sensorToggle.setEnabled(false);
                activeFaultsToggle.setChecked(false);
                sensorToggle.setChecked(false);
            }
            if (activity.session.getReport() != null) {
                switch (tabHost.getCurrentTab()) {
                    case 0:
                        updateMainTab();
                        break;
                    case 1:
                        updateInfoTab();
                        break;
                    case 2:
                        updateReadingTab();
                        break;
                }
                // Device type 0 shows the info handler's message; other types show the master
                // reading's formatted voltage.
                tempPressureView.setText(activity.deviceManager.getService().getDeviceType() == 0 ? activity.deviceManager.getService().getOwner().infoHandler.getMessage() :
                        activity.session.getReport().getDataStore().getMaster().formatVoltage());
            }
        } else {
            // Disconnected: every command toggle is disabled; location toggles were already
            // disabled above.
            runToggle.setEnabled(false);
            mainToggle.setEnabled(false);
            activeFaultsToggle.setEnabled(false);
            sensorToggle.setEnabled(false);
        }
        // Lets the activity rebuild its options menu to match the new state.
        activity.invalidateOptionsMenu();
    }

    /**
     * Reads both pressures, zeroing each when its toggle is off, enables or disables the test
     * toggles by the 50 threshold and writes the pressure texts.
     */
    private void updateValues() {
        float leftValue = activity.session.getReport().getDataStore().getEmergency().getPressure();
        if (!mainToggle.isChecked()) {
            leftValue = 0;
        }
        float rightValue = activity.session.getReport().getDataStore().getService().getPressure();
        if (!sensorToggle.isChecked()) {
            rightValue = 0;
        }
        // Below 50 a checked sensor toggle is switched off on the device and a running fault test
        // is reset; for example main on with pressure 40 disables both, while 60 enables faults
        // and leaves sensor enabled only if faults is unchecked.
        if (leftValue < 50) {
            if (sensorToggle.isChecked()) {
                if (activity.deviceManager.getService().getConnectionState() == 3) {
                    byte[] buffer = {};
                    activity.deviceManager.getService().write(buffer);
                    sensorToggle.setChecked(false);
                }
            }
            if (activeFaultsToggle.isChecked()) {
                resetTest(false);
            }
            activeFaultsToggle.setEnabled(false);
            sensorToggle.setEnabled(false);
        } else {
            activeFaultsToggle.setEnabled(true);
            sensorToggle.setEnabled(!activeFaultsToggle.isChecked());
        }
        try {
            leftValueText.setText(getString(R.string.emergency_label) + " " +
                    String.format("", leftValue));
            String stringValue = getString(R.string.service_label);
            if (activeFaultsToggle.isChecked()) {
                stringValue += " " + String.format(Locale.getDefault(), "", activity.session.getReport().getDataStore().getEmergency().getLastPressure());
            }
            leftStatusText.setText(stringValue);
            rightValueText.setText(getString(R.string.emergency_label) + " " +
                    String.format("", rightValue));
            stringValue = getString(R.string.service_label);
            if (activeFaultsToggle.isChecked()) {
                stringValue += " " + String.format(Locale.getDefault(), "", activity.session.getReport().getDataStore().getService().getLastPressure());
            }
            rightStatusText.setText(stringValue);
        } catch (IllegalStateException exception) {
        }
    }

    /**
     * Every branch first checks isRapidClick; for toggles a rapid click flips the button back,
     * undoing the automatic toggle, and sends nothing.
     */
    @Override
    public void onClick(View view) {
        boolean clickedMore = isRapidClick();
        switch (view.getId()) {
            case R.id.diagnostic_run_button:
                // Run presses within 2000 ms of the last accepted one are undone as well, so the
                // run toggle cannot be flipped twice in quick succession.
                if (((System.currentTimeMillis() - lastButtonMillis) < 2000) || clickedMore) {
                    runToggle.setChecked(!runToggle.isChecked());
                    break;
                }
                tabHost.setCurrentTab(0);
                lastButtonMillis = System.currentTimeMillis();
                if (activity.deviceManager.getService().getConnectionState() == 3) {
                    // A running fault test is stopped and reset before the run command goes out.
                    if (activeFaultsToggle.isChecked()) {
                        byte[] buffer = {};
                        activity.deviceManager.getService().write(buffer);
                        resetTest(false);
                    }
                    byte[] buffer = {};
                    // Engaged is set for non-zero device types and cleared for type 0 before the
                    // run command is written; warmupNeeded is then cleared.
                    activity.deviceManager.getService().getOwner().statusHandler.setEngaged(!(activity.deviceManager.getService().getDeviceType() == 0));
                    activity.deviceManager.getService().write(buffer);
                    activity.deviceManager.getService().getOwner().statusHandler.warmupNeeded = false;
                }
                break;
            case R.id.diagnostic_main_button:
                if (clickedMore) {
                    mainToggle.setChecked(!mainToggle.isChecked());
                    break;
                }
                tabHost.setCurrentTab(1);
                activity.clearLocationActive();
                if (activity.deviceManager.getService().getConnectionState() == 3) {
                    byte[] buffer = {};
                    activity.deviceManager.getService().write(buffer);
                    // The toggle already shows the new state; unchecked means main was just turned
                    // off, so the test and its dependents are reset.
                    if (!mainToggle.isChecked()) {
                        resetTest(true);
                        activeFaultsToggle.setEnabled(false);
                        sensorToggle.setEnabled(false);
                        activeFaultsToggle.setChecked(false);
                        sensorToggle.setChecked(false);
                    }
                }
                break;
            case R.id.diagnostic_faults_button:
                if (clickedMore) {
                    activeFaultsToggle.setChecked(!activeFaultsToggle.isChecked());
                    break;
                }
                tabHost.setCurrentTab(1);
                activity.clearLocationActive();
                if (activity.deviceManager.getService().getConnectionState() == 3) {
                    byte[] buffer = {};
                    activity.deviceManager.getService().write(buffer);
                    // Checking faults locks the sensor toggle and starts the ABS test; unchecking
                    // frees it and resets the test.
                    if (activeFaultsToggle.isChecked()) {
                        sensorToggle.setEnabled(false);
                        startAbsTest();
                    } else {
                        sensorToggle.setEnabled(true);
                        resetTest(false);
                    }
                }
                break;
            case R.id.diagnostic_sensor_button:
                if (clickedMore) {
                    sensorToggle.setChecked(!sensorToggle.isChecked());
                    break;
                }
                tabHost.setCurrentTab(1);
                activity.clearLocationActive();
                if (activity.deviceManager.getService().getConnectionState() != 3) {
                    break;
                }
                // The sensor command is sent when bit 2 of the data handler code is set or
                // emergency pressure is at least 50; otherwise the tap is undone, for example at
                // pressure 40 with code 0.
                if ((activity.deviceManager.getService().getOwner().dataHandler.getCode() & 2) != 0
                        || activity.session.getReport().getDataStore().getEmergency().getPressure() >= 50) {
                    byte[] buffer = {};
                    activity.deviceManager.getService().write(buffer);
                } else {
                    sensorToggle.setChecked(!sensorToggle.isChecked());
                }
                break;
            case R.id.diagnostic_abs_button:
                if (clickedMore) {
                    toggleOne.setChecked(!toggleOne.isChecked());
                    break;
                }
                // Each location tap stores its reading, label and bit value (1, 2, 4, 8, 16 or 32)
                // and hands over to selectTool.
                selectedReading = activity.session.getReport().getDataStore().getBrake();
                selectedLabel = getString(R.string.left_trailer_abs_label);
                pendingCommand = 1;
                selectTool(view.getId(), pendingCommand);
                break;
            case R.id.diagnostic_marker_button:
                if (clickedMore) {
                    toggleTwo.setChecked(!toggleTwo.isChecked());
                    break;
                }
                selectedReading = activity.session.getReport().getDataStore().getMarker();
                selectedLabel = getString(R.string.marker_title);
                pendingCommand = 2;
                selectTool(view.getId(), pendingCommand);
                break;
            case R.id.diagnostic_aux_button:
                if (clickedMore) {
                    toggleThree.setChecked(!toggleThree.isChecked());
                    break;
                }
                selectedReading = activity.session.getReport().getDataStore().getAux();
                selectedLabel = getString(R.string.auxiliary_label);
                pendingCommand = 4;
                selectTool(view.getId(), pendingCommand);
                break;
            case R.id.diagnostic_left_button:
                if (clickedMore) {
                    toggleFour.setChecked(!toggleFour.isChecked());
                    break;
                }
                selectedReading = activity.session.getReport().getDataStore().getLeft();
                selectedLabel = getString(R.string.left_brake_title);
                pendingCommand = 8;
                selectTool(view.getId(), pendingCommand);
                break;
            case R.id.diagnostic_tail_button:
                if (clickedMore) {
                    toggleFive.setChecked(!toggleFive.isChecked());
                    break;
                }
                selectedReading = activity.session.getReport().getDataStore().getTail();
                selectedLabel = getString(R.string.tail_title);
                pendingCommand = 16;
                selectTool(view.getId(), pendingCommand);
                break;
            case R.id.diagnostic_right_button:
                if (clickedMore) {
                    toggleSix.setChecked(!toggleSix.isChecked());
                    break;
                }
                selectedReading = activity.session.getReport().getDataStore().getRight();
                selectedLabel = getString(R.string.right_brake_label);
                pendingCommand = 32;
                selectTool(view.getId(), pendingCommand);
                break;
            case R.id.diagnostic_unit_button:
                activity.finishInspection();
                break;
            case R.id.diagnostic_submit_button:
                // Confirmation dialog: Send Report calls sendReport, Cancel does nothing.
                new AlertDialog.Builder(activity)
                        .setTitle("Submit Diagnostic Report")
                        .setMessage("You are about to send a diagnostic report to the cloud. This report will include the ABS, air-leak, and electrical information gathered during this session.")
                        .setIcon(ContextCompat.getDrawable(activity, R.drawable.baseline_error_outline_black_24dp))
                        .setPositiveButton("Send Report", (dialogInterface, i) -> sendReport(dialogInterface, i))
                        .setNegativeButton("Cancel", (dialogInterface, i) -> cancelReport(dialogInterface, i))
                        .show();
                break;
            case R.id.diagnostic_tool_one:
                if (clickedMore) {
                    break;
                }
                tabHost.setCurrentTab(0);
                startProgress();
                if (activity.deviceManager.getService().getConnectionState() == 3) {
                    // The three-byte buffer stays all zeros unless the status handler mode is 2,
                    // in which case bytes 1 and 2 become 4 and 3; tools two and three use 2 and 1.
                    byte[] buffer = new byte[3];
                    if (activity.deviceManager.getService().getOwner().statusHandler.getMode() == 2) {
                        buffer[1] = 4;
                        buffer[2] = 3;
                    }
                    activity.deviceManager.getService().write(buffer);
                    // Marks the status handler as started after the tool command is written.
                    activity.deviceManager.getService().getOwner().statusHandler.setStarted(true);
                }
                break;
            case R.id.diagnostic_tool_two:
                if (clickedMore) {
                    break;
                }
                tabHost.setCurrentTab(0);
                startProgress();
                if (activity.deviceManager.getService().getConnectionState() == 3) {
                    byte[] buffer = new byte[3];
                    if (activity.deviceManager.getService().getOwner().statusHandler.getMode() == 2) {
                        buffer[1] = 4;
                        buffer[2] = 2;
                    }
                    activity.deviceManager.getService().write(buffer);
                    activity.deviceManager.getService().getOwner().statusHandler.setStarted(true);
                }
                break;
            case R.id.diagnostic_tool_three:
                if (clickedMore) {
                    break;
                }
                tabHost.setCurrentTab(0);
                startProgress();
                if (activity.deviceManager.getService().getConnectionState() == 3) {
                    byte[] buffer = new byte[3];
                    if (activity.deviceManager.getService().getOwner().statusHandler.getMode() == 2) {
                        buffer[1] = 4;
                        buffer[2] = 1;
                    }
                    activity.deviceManager.getService().write(buffer);
                    activity.deviceManager.getService().getOwner().statusHandler.setStarted(true);
                }
                break;
        }
    }

    /**
     * Stops testing in the data store, unchecks faults, zeroes both modes and cancels any deferred
     * start; the sent flag is not read.
     */
    private void resetTest(boolean sent) {
        activity.session.getReport().getDataStore().setTesting(false, true, activity.deviceManager.getService().getDeviceType());
        activeFaultsToggle.setChecked(false);
        activity.session.getReport().getDataStore().setMode(0);
        activity.session.getReport().getDataStore().setEmergencyMode(0);
        reportPending = false;
        // The info text is restored only when the info tab is showing, so other tabs keep their
        // text.
        if (tabHost.getCurrentTab() == 1) {
            infoText.setText(tab1Info);
        }
    }

    /**
     * Switching to the main tab also clears the location selection on the device; the info and
     * reading tabs hide the tool buttons and restore their stored text.
     */
    @Override
    public void onTabChanged(String tabId) {
        switch (tabHost.getCurrentTab()) {
            case 0:
                infoText.setText(defaultInfo);
                clearSelection(true);
                break;
            case 1:
                infoText.setText(tab1Info);
                hideActionButtons();
                break;
            case 2:
                hideActionButtons();
                infoText.setText(tab2Info);
                break;
        }
    }

    /**
     * Renders status text with clickable spans, rebuilt only when the text differs from the last
     * render.
     */
    private void showFaultText(String text) {
        if (!text.equals(lastFaultText)) {
            lastFaultText = text;
            // formatFaultText also fills lineOffsets, which the loop below needs to map each
            // marker position to its line.
            String formattedText = formatFaultText(text);
            SpannableString spannableText = new SpannableString(formattedText);
            final String[] splitStrings  = { "<MORE>", "<SELECT>", "<HELP>", "< ABORT ABS TEST >",
                    "< CONTINUE WITH ABS TEST >", "< GO TO ELECTRICAL TEST >" };
            for (int index = 0; index < splitStrings.length; index++) {
                String segment = splitStrings[index];
                // Every occurrence of each marker is visited, searching again one character past
                // the previous hit.
                for (int position = formattedText.indexOf(segment); position >= 0; position = formattedText.indexOf(segment, position + 1)) {
                    int segIndex = findLineIndex(position, lineOffsets);
                    // findLineIndex gives -1 for a position past the last recorded line break, so
                    // markers on a final line without a trailing break get no span.
                    if (segIndex >= 0 && segIndex <= lineOffsets.length) {
                        String cmdText = formattedText.substring(lineOffsets[segIndex], lineOffsets[segIndex + 1]);
                        ClickableSpan spanClick;
                        // A MORE marker on a line naming Active Faults opens active fault help,
                        // any marker on a Stored Faults line opens stored fault help, and any
                        // other marker sends a command tagged with its line index.
                        if (cmdText.contains("Active Faults") && segment.equals("<MORE>")) {
                            spanClick = createActiveFaultsSpan();
                        } else if (cmdText.contains("Stored Faults")) {
                            spanClick = createStoredFaultsSpan();
                        } else {
                            spanClick = createCommandSpan((byte) segIndex);
                        }
                        // The span runs from the marker to one character before the line's closing
                        // break.
                        spannableText.setSpan(spanClick, position, lineOffsets[segIndex + 1] - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            infoText.setText(spannableText);
            // LinkMovementMethod is what makes the ClickableSpans respond to taps; the transparent
            // highlight hides the tap colour.
            infoText.setMovementMethod(LinkMovementMethod.getInstance());
            infoText.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets main, faults and sensor toggles from the device flags: 0 all off, 1 main only, 3 main
     * and sensor, 5 main and faults with sensor locked, 7 all on; any other value leaves them as
     * they are.
     */
    private void updateToggleStates() {
        byte flags = activity.getDeviceListener().getFlags();
        switch (flags) {
            case 0:
                mainToggle.setChecked(false);
                activeFaultsToggle.setChecked(false);
                activeFaultsToggle.setEnabled(false);
                sensorToggle.setChecked(false);
                sensorToggle.setEnabled(false);
                break;
            case 1:
                mainToggle.setChecked(true);
                activeFaultsToggle.setChecked(false);
                activeFaultsToggle.setEnabled(true);
                sensorToggle.setChecked(false);
                sensorToggle.setEnabled(true);
                break;
            case 3:
                mainToggle.setChecked(true);
                activeFaultsToggle.setChecked(false);
                activeFaultsToggle.setEnabled(true);
                sensorToggle.setChecked(true);
                sensorToggle.setEnabled(true);
                break;
            case 5:
                mainToggle.setChecked(true);
                activeFaultsToggle.setChecked(true);
                activeFaultsToggle.setEnabled(true);
                sensorToggle.setChecked(false);
                sensorToggle.setEnabled(false);
                break;
            case 7:
                mainToggle.setChecked(true);
                activeFaultsToggle.setChecked(true);
                activeFaultsToggle.setEnabled(true);
                sensorToggle.setChecked(true);
                sensorToggle.setEnabled(true);
                break;
        }
    }

    /**
     * Shows the progress bar and lets hideTimer hide it 300 ms later; hideTimer is null only
     * during the first refresh in onCreateView.
     */
    private void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        if (hideTimer != null) {
            hideTimer.start();
        }
    }

    /**
     * Stop-run cleanup called from updateMainTab: suspends the poller, forces the next fault text
     * to redraw, re-enables the buttons and toggles, restores default tab texts and resets the
     * status handler.
     */
    private void resetView() {
        worker.suspend();
        warmupShown = false;
        lastFaultText = "";
        infoText.setText(defaultInfo);
        if (unitButton != null) {
            // Same rule as in onCreateView: disabled only when the subscription has expired and
            // devices are present.
            if (!activity.inspection.isSubExpired() || !activity.hasDevices())  {
                unitButton.setEnabled(true);
                submitButton.setEnabled(true);
            }
        }
        mainToggle.setEnabled(true);
        toggleThree.setEnabled(true);
        toggleOne.setEnabled(true);
        toggleFour.setEnabled(true);
        toggleSix.setEnabled(true);
        toggleFive.setEnabled(true);
        toggleTwo.setEnabled(true);
        tab1Info = getString(R.string.default_trailer_name);
        tab2Info = getString(R.string.select_tool);
        activity.deviceManager.getService().getOwner().statusHandler.reset();
        hideActionButtons();
        tabHost.getTabWidget().setEnabled(true);
    }

    /**
     * Each click writes the command buffer to the device service; showFaultText passes the
     * marker's line index as value.
     */
    public ClickableSpan createCommandSpan(final byte value) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                byte[] buffer = {};
                activity.deviceManager.getService().write(buffer);
            }
        };
    }

    // Positions of the line breaks in the current fault text; entry 0 marks the start.
    int[] lineOffsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Number of line breaks recorded by formatFaultText, at most 12.
     */
    int       lineCount = 0;

    /**
     * Records line-break positions in lineOffsets, then, if an Active Fault heading follows the
     * first line, joins it with the next line through insertFaultBreak and returns the rewritten
     * text.
     */
    private String formatFaultText(String text) {
        if (text != null) {
            lineOffsets[0] = 0;
            int offset = text.indexOf("\n");
            int lineIndex = 1;
            // Only the first 12 breaks fit; later ones are not recorded, and unused entries are
            // reset to 0 so stale offsets from a longer previous text do not remain.
            while (offset >= 0 && lineIndex < lineOffsets.length) {
                lineOffsets[lineIndex++] = offset;
                offset = text.indexOf("\n", offset + 1);
            }
            lineCount = lineIndex - 1;
            while (lineIndex < lineOffsets.length) {
                lineOffsets[lineIndex++] = 0;
            }
        }
        // The search starts after the first break, so the first line is never treated as the
        // heading.
        int startsAt = text.indexOf("Active Fault", lineOffsets[1]);
        if (startsAt > 0) {
            StringBuilder builder = new StringBuilder(text);
            int lineToRemove = insertFaultBreak(startsAt, builder);
            if (lineToRemove > 0) {
                // A second, upper-case heading is searched in the original text from the offset of
                // the line just joined, and joined the same way if found.
                startsAt = text.indexOf("ACTIVE FAULT", lineOffsets[lineToRemove]);
                if (startsAt > 0) {
                    insertFaultBreak(startsAt, builder);
                }
            }
            text = builder.toString();
        }
        return text;
    }

    // Joins the line holding the match with the following line (five spaces between them),
    // adds a line break after that, and shifts the later offsets; returns the replaced break's index or -1.
    private int insertFaultBreak(int startsAt, StringBuilder builder) {
        // Example: for A\nB Active Fault\nC\nD the offsets are 0, 1, 16, 18; a match at 4 first
        // exceeds entry 2, so the break at 16 becomes five spaces, a break is added before the one
        // at 18, giving A\nB Active Fault     C\n\nD, and 2 is returned.
        int lineIndex = 0;
        while (lineIndex < lineOffsets.length) {
            if (lineOffsets[lineIndex] > startsAt) {
                int nextLine = lineIndex + 1;
                if (nextLine < lineOffsets.length) {
                    // The insert happens before the replace so the later offset is still valid in
                    // the unchanged builder.
                    builder.insert(lineOffsets[nextLine], '\n');
                }
                int heading = lineOffsets[lineIndex];
                builder.replace(heading, heading + 1, "     ");
                while (nextLine < lineOffsets.length) {
                    lineOffsets[nextLine] += 5;
                    nextLine++;
                }
                return lineIndex;
            }
            lineIndex++;
        }
        return -1;
    }

    /**
     * Returns the index of the line containing findAt, meaning the last entry before the first
     * offset larger than findAt; for offsets 0, 1, 16, 18 position 10 gives 1, and positions after
     * 18 give -1.
     */
    int findLineIndex(int findAt, int[] lineOffsets) {
        for (int index = 1; index < lineOffsets.length; index++) {
            if (findAt < lineOffsets[index]) {
                return index - 1;
            }
        }
        return -1;
    }

    /**
     * Device type 0 starts testing immediately; other types defer the start by 4000 ms through
     * reportPending, which updateInfoTab checks, and show a wait toast.
     */
    public void    startAbsTest() {
        if (activity.deviceManager.getService().getDeviceType() == 0) {
            activity.session.getReport().getDataStore().setTesting(true, true, activity.deviceManager.getService().getDeviceType());
        } else {
            reportPending = true;
            refreshIntervalMs = System.currentTimeMillis() + 4000;
            Toast.makeText(activity, R.string.default_wait, Toast.LENGTH_LONG).show();
        }
        lastAlertText = "";
    }

    /**
     * A click counts as rapid when it comes within refreshIntervalMsValue of the last accepted
     * click: with the 100 ms window, clicks at 0, 50 and 120 ms give false, true, false.
     */
    private boolean isRapidClick() {
        boolean rapid;
        long millis = System.currentTimeMillis();
        if ((millis - lastClickMillis) > refreshIntervalMsValue) {
            rapid = false;
            lastClickMillis = millis;
        } else {
            rapid = true;
        }
        return rapid;
    }
}
