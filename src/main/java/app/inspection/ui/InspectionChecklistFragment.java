/*
 * Runs the pre-inspection test screen: three checkboxes pick which tests run, and the start button
 * launches them through a TestRunner thread. Progress bars and status texts follow two observed
 * test objects, brakeTest (activity.menuHelper) and wallTest (activity.statusHelper).
 * updateTestButtons and updateNavigationLock share the checked flags and the done flags
 * (brakeTestStarted, wallSubmitted, airLeakDone); updateNavigationLock decides whether the
 * activity's next button is enabled. onNotify posts refreshProgress to the UI thread, and
 * refreshProgress calls updateButtonStates, which can set done flags from data already in the
 * report.
 */
package app.inspection.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmevio.verifier1010.telmevio_dot.R;

import app.alnolio.AirLeakTest;
import app.alnolio.ElectricalTest;
import app.alnolio.TestRunner;
import app.dialogs.BaseFragment;
import app.dialogs.FaultHelpFragment;
import app.dialogs.ReadingListDialog;
import app.observer.Observer;

public class InspectionChecklistFragment extends BaseInspectionFragment implements View.OnClickListener, Observer, CompoundButton.OnCheckedChangeListener {

    /**
     * Taken from activity.menuHelper in onCreateView. It is started when the lights checkbox is
     * selected and drives the brake progress bar and the note button.
     */
    ElectricalTest brakeTest;
    /**
     * Taken from activity.statusHelper. It is started when the auto checkbox is selected and
     * drives the wall progress bar, the photo button and the start button.
     */
    AirLeakTest wallTest;

    CheckBox systemCheckBox;
    CheckBox autoTestCheckBox;
    CheckBox lightsCheckBox;
    Button startButton;

    Button absTestButton;
    Button airLeakButton;

    ProgressBar brakeProgress;
    ProgressBar wallProgress;
    TextView brakeStatusText;
    TextView wallStatusText;

    /**
     * All three tests start selected, so navigation stays locked until each one is run or
     * unchecked.
     */
    boolean systemChecked = true;
    boolean lightsChecked = true;
    boolean autoChecked = true;
    /**
     * Done flags read by updateNavigationLock and updateTestButtons. The start button sets them,
     * and so does updateButtonStates from data already recorded in the report.
     */
    boolean airLeakDone = false;
    boolean brakeTestStarted = false;
    boolean wallSubmitted = false;

    ImageButton photoButton;
    ImageButton noteButton;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        // activity must already be set by x0 in the base, because both helpers and the device
        // service are read from it here.
        brakeTest = activity.menuHelper;
        wallTest = activity.statusHelper;

        View v = layoutInflater.inflate(R.layout.checklist_fragment, parent, false);
        startButton = (Button) v.findViewById(R.id.startButton);
        startButton.setOnClickListener(this);

        absTestButton = v.findViewById(R.id.abs_test_btn);
        absTestButton.setOnClickListener(this);
        airLeakButton = v.findViewById(R.id.leak_test_btn);
        airLeakButton.setOnClickListener(this);

        brakeProgress = (ProgressBar) v.findViewById(R.id.brakeProgressBar);
        wallProgress = (ProgressBar) v.findViewById(R.id.wallProgressBar);
        brakeStatusText = (TextView) v.findViewById(R.id.brakeStatusText);
        wallStatusText = (TextView) v.findViewById(R.id.wallStatusText);
        lightsCheckBox = (CheckBox) v.findViewById(R.id.lightsCheckBox);
        autoTestCheckBox = (CheckBox) v.findViewById(R.id.autoCheckBox);
        systemCheckBox = (CheckBox) v.findViewById(R.id.systemCheckBox);

        photoButton = (ImageButton) v.findViewById(R.id.photoButton);
        noteButton = (ImageButton) v.findViewById(R.id.noteButton);

        // Listeners are attached before setChecked, so a checkbox whose layout state differs from
        // its flag fires onCheckedChanged and recomputes the test buttons and the navigation lock.
        lightsCheckBox.setOnCheckedChangeListener(this);
        autoTestCheckBox.setOnCheckedChangeListener(this);
        systemCheckBox.setOnCheckedChangeListener(this);
        lightsCheckBox.setChecked(lightsChecked);
        autoTestCheckBox.setChecked(autoChecked);
        systemCheckBox.setChecked(systemChecked);

        // Asks the service for status, then blocks this thread for 100 ms before the progress bars
        // and observers are set up. The service must not be null at this point.
        activity.deviceManager.getService().requestStatus();
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        brakeProgress.setIndeterminate(false);
        wallProgress.setIndeterminate(false);
        brakeTest.addObserver(this);
        wallTest.addObserver(this);

        photoButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);

        updateNavigationLock();

        return v;
    }

    /**
     * The note button follows brakeTest and the photo button follows wallTest. Each is enabled
     * while its test runs or once the report holds a result for it, and it is drawn at 0.4 alpha
     * when disabled.
     */
    private void updateButtonStates() {
        boolean noteEnabled = brakeTest.isRunning();
        boolean photoEnabled = wallTest.isRunning();

        // Recorded report data also marks tests done: a photo result sets wallSubmitted (and
        // progress 100 if the test is idle), and a brake condition sets brakeTestStarted (and
        // progress 6 if idle). An emergency rate above 0 sets airLeakDone. These flags then unlock
        // navigation.
        if (activity.session.getReport() != null) {
            String file = activity.session.getReport().getPhotoManager().getResult();
            if (file != null && file.length() > 0) {
                setSubmitted(true);
                if (!wallTest.isRunning()) {
                    wallProgress.setProgress(100);
                }
                photoEnabled = true;
            }
            file = activity.session.getReport().getDataStore().getBrake().getCondition();
            if (file != null && file.length() > 0) {
                brakeTestStarted = true;
                if (!brakeTest.isRunning()) {
                    brakeProgress.setProgress(6);
                }
                noteEnabled = true;
            }
            if (activity.session.getReport().getDataStore().getEmergency().getRate() > 0.0f) {
                airLeakDone = true;
            }
        }

        noteButton.setEnabled(noteEnabled);
        noteButton.setAlpha(noteEnabled ? 1.0f : 0.4f);
        photoButton.setEnabled(photoEnabled);
        photoButton.setAlpha(photoEnabled ? 1.0f : 0.4f);
    }

    /**
     * Keeps the photo manager's flag and the local wallSubmitted in step; it needs a non-null
     * report.
     */
    private void setSubmitted(boolean b) {
        activity.session.getReport().getPhotoManager().setFlagged(b);
        wallSubmitted = b;
    }

    /**
     * The ABS and air-leak buttons appear only for a test that is unchecked and not yet done, and
     * only when the report allows it; the ABS button also needs requiresRoadReady. Example: auto
     * unchecked, wallSubmitted false, photo manager enabled and road-ready required shows the ABS
     * button.
     */
    private void updateTestButtons() {
        boolean wallReady = activity.session.getReport().getPhotoManager().isEnabled();
        boolean systemOpen = activity.inspection.requiresRoadReady();
        boolean leakReady = activity.session.getReport().getDataStore().isEnabled();

        absTestButton.setVisibility(!autoChecked && !wallSubmitted && wallReady && systemOpen ? View.VISIBLE : View.GONE);
        airLeakButton.setVisibility(!systemChecked && !airLeakDone && leakReady ? View.VISIBLE : View.GONE);
    }

    /**
     * N0 and S0 are paired: N0 detaches both observers, and S0 reattaches them and recomputes the
     * navigation lock.
     */
    @Override
    public void N0() {
        super.N0();
        brakeTest.removeObserver(this);
        wallTest.removeObserver(this);
    }

    @Override
    public void S0() {
        super.S0();
        updateNavigationLock();
        brakeTest.addObserver(this);
        wallTest.addObserver(this);
    }

    /**
     * refreshProgress then recomputes the start-button state from both tests, so the button ends
     * up enabled only when neither test is running.
     */
    @Override
    public void U0() {
        super.U0();
        startButton.setEnabled(!wallTest.isRunning());
        refreshProgress();
        updateButtonStates();
        updateNavigationLock();
    }

    /**
     * Only stores the flags, which reach the checkboxes in onCreateView. A call after the view
     * exists changes neither the checkboxes nor the navigation lock until something else
     * recomputes it.
     */
    public void setCheckedFlags(boolean lights, boolean auto, boolean system) {
        lightsChecked = lights;
        autoChecked = auto;
        systemChecked = system;
    }

    /**
     * Each progress bar takes its test's step index. The start button and all checkboxes are
     * enabled only when neither test is running, so the selection cannot change mid-run.
     */
    public void refreshProgress() {
        brakeProgress.setProgress(brakeTest.getStepIndex());

        brakeStatusText.setText(brakeTest.getResultText());
        wallStatusText.setText(wallTest.getStatusText());
        wallProgress.setProgress(wallTest.getStepIndex());

        boolean enable = !wallTest.isRunning() && !brakeTest.isRunning();
        startButton.setEnabled(enable);
        lightsCheckBox.setEnabled(enable);
        autoTestCheckBox.setEnabled(enable);
        systemCheckBox.setEnabled(enable);
        updateButtonStates();
    }

    // Moving on is only allowed once every selected test has been run
    public void updateNavigationLock() {
        // Example: lights and auto checked, system unchecked, brakeTestStarted true and
        // wallSubmitted false gives false; once wallSubmitted is true it gives true.
        boolean allow = !lightsChecked || brakeTestStarted;

        if (autoChecked && !wallSubmitted) {
            allow = false;
        }

        if (systemChecked && !airLeakDone) {
            allow = false;
        }

        activity.setNextButtonEnabled(allow);

    }

    @Override
    public void onNotify(Object o) {
        // Views may be touched only on the UI thread, so the refresh is posted there whichever
        // thread sends the notification.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                refreshProgress();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {

        // The source is matched by view id, and every change recomputes test-button visibility and
        // the navigation lock.
        if (v.getId() == systemCheckBox.getId()) {
            systemChecked = isChecked;
        } else if (v.getId() == lightsCheckBox.getId()) {
            lightsChecked = isChecked;
        } else if (v.getId() == autoTestCheckBox.getId()) {
            autoChecked = isChecked;
        }
        updateTestButtons();
        updateNavigationLock();
    }

    @Override
    public void onClick(View v) {
        String msg = "";
        AlertDialog.Builder builder;

        switch (v.getId()) {

            case R.id.noteButton:
                // Opens the readings list on the report's data store.
                BaseFragment dialog = ReadingListDialog.newInstance(0, activity.session.getReport().getDataStore(), activity);
                dialog.show(activity.Q(), X(R.string.dlg_readings));
                break;

            case R.id.photoButton:
                FaultHelpFragment fragment = new FaultHelpFragment();
                fragment.show(activity.Q(), X(R.string.dlg_fault_help_title));
                break;

            case R.id.abs_test_btn:
                builder = new AlertDialog.Builder(activity)
                        .setTitle("ABS Test Required.");
                msg = "This inspection requires that an ABS test is completed for 'Road Ready' status.";
                builder
                        .setMessage(msg)
                        .setIcon(R.drawable.ic_lightning_alert)
                        .setNegativeButton("", null)
                        .show();

                break;

            case R.id.leak_test_btn:
                builder = new AlertDialog.Builder(activity)
                        .setTitle("Air-Leak Test Required.");
                msg = "This inspection requires that an air leak test is completed for 'Road Ready' status.";
                builder
                        .setMessage(msg)
                        .setIcon(R.drawable.ic_lightning_alert)
                        .setNegativeButton("", null)
                        .show();
                break;

            case R.id.startButton:
                // The wall test is marked cancelled on every press, before any selection or
                // connection check.
                wallTest.setCancelled(true);

                if (lightsChecked || autoChecked || systemChecked) {
                    // Runs only when the service reports connection state 3; otherwise a
                    // not-connected toast is shown and nothing starts.
                    if (activity.deviceManager.getService().getConnectionState() == 3) {

                        // Controls are locked at once, and refreshProgress re-enables them when
                        // neither test is running.
                        startButton.setEnabled(false);
                        systemCheckBox.setEnabled(false);
                        lightsCheckBox.setEnabled(false);
                        autoTestCheckBox.setEnabled(false);


                        // A location thread that is still alive is cleared before the runner
                        // starts.
                        if (activity.locationThread != null && activity.locationThread.isAlive()) {
                            activity.clearLocationActive();
                        }

                        TestRunner runner = new TestRunner(activity);

                        // Auto starts wallTest and marks it submitted at once; lights resets
                        // brakeTest to step 0 and starts it. These flags let navigation unlock as
                        // soon as the run begins.
                        if (autoChecked) {
                            wallProgress.setProgress(0);
                            wallTest.setRunning(true);
                            setSubmitted(true);
                        }
                        if (lightsChecked) {
                            brakeProgress.setProgress(0);
                            brakeTest.setStepIndex(0);
                            brakeTest.setRunning(true);
                            brakeTestStarted = true;
                        }
                        
                        activity.session.getReport().getPhotoManager().setActive(false);
                        if (systemChecked) {
                            // System test: writes an empty command, waits 100 ms and reads the
                            // data handler code. If the code's low bit is clear, two more empty
                            // writes follow, 100 ms apart. Example: code 6 leads to the two extra
                            // writes, code 7 does not. These pauses block the thread handling the
                            // click.
                            byte[] nothing = {};
                            activity.deviceManager.getService().write(nothing);
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                            int stAct = activity.deviceManager.getService().getOwner().dataHandler.getCode();
                            // Send the empty command twice more while the low status bit is clear
                            if ((stAct & 1) == 0) {
                                activity.deviceManager.getService().write(nothing);
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                }
                                activity.deviceManager.getService().write(nothing);
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // The runner gets both tests plus the auto and lights flags, then runs on
                        // its own thread.
                        runner.configure(brakeTest, wallTest, autoChecked, lightsChecked);
                        new Thread(runner).start();

                        // With system selected, a new device status thread replaces
                        // activity.locationThread and airLeakDone is set; otherwise the connection
                        // is reset.
                        if (systemChecked) {
                            activity.createDeviceStatus();
                            activity.locationThread = new Thread(activity.getDeviceStatus());
                            activity.locationThread.start();
                            airLeakDone = true;
                        } else {
                            activity.resetConnection();
                        }
                    } else {
                        Toast toast = Toast.makeText(activity, R.string.msg_not_connected, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                        msg = "No tests are selected";
                        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                        toast.show();
                }
                // Runs after every start-button press, whichever branch was taken.
                updateNavigationLock();
                break;
        }
    }

}
