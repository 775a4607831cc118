/*
 * Runs the tester's and the tire tool's jobs through the app's own screens, with the devices
 * bonded through TesterBench before the activity starts. toChecklist and toScreen rewrite account
 * 7's first inspection on the server so it holds a single screen. They then start a work order
 * through InspectionFlowTest, connect the device with the given callback and step on to that
 * screen, so every test begins on the screen it exercises. After each UI action,
 * TesterBench.settle lets the device's replies go out and runs the main looper. TesterBench.await
 * polls for results that arrive over time, and count reads the commands the tester has received to
 * check the traffic the app sent. Tests that leave a tester polling end with TesterBench.powerOff,
 * which drops the link.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.PASSWORD;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.idle;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import abs.diagnostics.FaultCodeLookup;
import app.dialogs.FaultHelpFragment;
import app.inspection.DiagEntry;
import app.inspection.FaultReport;
import app.inspection.LightController;
import app.inspection.SensorData;
import app.inspection.TireReading;
import app.inspection.ToolProfile;
import app.inspection.ui.DiagnosticFragment;
import server.CloudServer;
import tester.TireTool;
import tester.TrailerTester;

/**
 * The trailer tester's and the tire tool's jobs from MainActivity's start, logged in against the server stand-in, with
 * their stand-ins as bonded Bluetooth LE devices: pick and connect, the checklist's tests, live readings and toggles,
 * ABS diagnostics, the tire tool's readings and dialogs. The protocol's rules are in TesterProtocolTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TesterJobsTest {

    @Before
    public void startServer() throws Exception {
        // Every test logs in against a server started with the accepting mode.
        LocalServer.start(true);
    }

    @After
    public void stopServer() throws Exception {
        // Stops the server after each test, so the next test's @Before starts a fresh one.
        CloudServer.stop();
    }

    /** The auto-tests screen, its tests ticked as its config gives them. */
    static MainActivity toChecklist(TrailerTester tester, String electrical, String abs, String airLeak) throws Exception {
        // Each flag uses the strings "checked" or "unchecked"; the two REQUIRE flags are always
        // "checked", so only the three RUN flags vary between tests.
        JSONObject flags = new JSONObject().put("RUN_ELECTRICAL_TEST", electrical).put("RUN_ABS_TEST", abs)
                .put("RUN_AIR_LEAK_TEST", airLeak).put("REQUIRE_ABS_TEST", "checked").put("REQUIRE_AIR_LEAK_TEST", "checked");
        // SYS_AUTO_TESTS on LOC_FRONT is the screen the checklist tests press startButton on.
        return toScreen(tester, new JSONObject().put("title", "Tests").put("sys_screen", "SYS_AUTO_TESTS").put("side", "LOC_FRONT")
                .put("screen_type_config", flags));
    }

    static MainActivity toScreen(TrailerTester tester, JSONObject screen) throws Exception {
        // TesterBench.connect picks the device type from the name prefix: 1010 gives 0, 0820 gives
        // 3 and any other gives 1.
        return toScreen(screen, activity -> TesterBench.connect(activity, tester));
    }

    /** Logged in with the account's inspection holding only the given screen, the device connected, that screen shown. */
    static MainActivity toScreen(JSONObject screen, Consumer<MainActivity> connect) throws Exception {
        // Reads the account the server hands out, so the change below reaches the app at its next
        // login.
        JSONObject account = new JSONObject(new String(Files.readAllBytes(CloudServer.file("accounts/7.json").toPath())));
        // Only the first inspection is replaced; its type becomes DOT and its inspection field
        // holds the screen list serialised as a string rather than a nested object.
        account.getJSONArray("inspections").getJSONObject(0).put("type", "DOT")
                .put("inspection", new JSONObject().put("screens", new JSONArray().put(screen)).toString());
        // Saved before startWorkOrder logs in, so the app downloads the one-screen inspection.
        CloudServer.saveAccount(account);
        MainActivity activity = InspectionFlowTest.startWorkOrder();
        // The device is connected before next, so the screen opens with the link already up.
        connect.accept(activity);
        InspectionFlowTest.next(activity);
        return activity;
    }

    @Test
    public void aListedTesterIsConnectedShownInTheStatusBarAndDisconnected() throws Exception {
        // One bonded tester plus two scan results; only the bonded one can actually be connected.
        TrailerTester tester = TesterBench.plugIn("1010 0042");
        TesterBench.inRange("1020 0100", "00:1A:7D:10:20:01");
        TesterBench.inRange("Headset", "00:1A:7D:99:99:01");
        MainActivity activity = login(PASSWORD);

        // Clicking the device button starts DeviceListActivity for a result, and its intent is
        // replayed here to build that activity.
        activity.findViewById(2131297088).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
        ListView paired = list.findViewById(R.id.paired_devices);
        ListView found = list.findViewById(R.id.new_devices);
        // The paired list shows the bonded tester; the scan list has one entry, so the Headset
        // result is left out and only 1020 0100 is shown.
        assertEquals("1010 0042", paired.getAdapter().getItem(0));
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("1020 0100", found.getAdapter().getItem(0));
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        Intent chosen = shadowOf(list).getResultIntent();
        // A 1010 name yields device type 0, the same mapping TesterBench.connect uses.
        assertEquals(0, chosen.getIntExtra(DeviceListActivity.EXTRA_DEVICE_TYPE, -1));

        // The chosen device is handed back as the activity result with request code 1, as the
        // picker would do.
        activity.onActivityResult(1, Activity.RESULT_OK, chosen);
        TesterBench.settle(tester);
        assertEquals(3, activity.deviceManager.getService().getConnectionState());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("1010 0042"));
        TextView battery = activity.findViewById(2131297442);
        assertEquals(View.VISIBLE, battery.getVisibility());
        // 12.6 is the tester's supply voltage as first reported, shown in the status bar's battery
        // view.
        assertEquals("12.6", battery.getText().toString());
        int plain = battery.getCurrentTextColor();
        // With supplyVolts lowered to 11.9, the reply to the next write turns the text red
        // (0xffff0000); restoring 12.6 brings back the colour saved in plain.
        tester.supplyVolts = 11.9f;
        activity.deviceManager.getService().write(new byte[]{0x1E, 0x0E});
        TesterBench.settle(tester);
        assertEquals(0xffff0000, battery.getCurrentTextColor());
        tester.supplyVolts = 12.6f;
        activity.deviceManager.getService().write(new byte[]{0x1E, 0x0E});
        TesterBench.settle(tester);
        assertEquals(plain, battery.getCurrentTextColor());

        // After the app disconnects, the state returns to 0 and the battery view is hidden but
        // still takes up its space.
        activity.deviceManager.getService().disconnect();
        TesterBench.settle(tester);
        assertEquals(0, activity.deviceManager.getService().getConnectionState());
        assertEquals(View.INVISIBLE, battery.getVisibility());
    }

    @Test
    public void theChecklistStartRunsTheElectricalAbsAndAirLeakTestsOnTheTester() throws Exception {
        TrailerTester tester = TesterBench.plugIn("1010 0042");
        // A leak of 2 psi per minute, which the measured emergency-line rate must match within
        // 0.2.
        tester.leakPsiPerMinute = 2f;
        MainActivity activity = toChecklist(tester, "checked", "checked", "checked");
        View screen = activity.reportManager.getCurrentScreen().b0();
        screen.findViewById(R.id.startButton).performClick();
        // The wait ends on the ABS toast, allowing up to 60 seconds; the electrical toast is then
        // checked as already shown.
        TesterBench.await(() -> ShadowToast.showedToast("ABS test has completed successfully."), 60);

        assertTrue(ShadowToast.showedToast("Electrical test has completed successfully."));
        LightController circuits = activity.session.getReport().getDataStore();
        // The brake circuit's current and the right side's condition come from the tester's
        // replies during the electrical test.
        assertEquals(4.2f, circuits.getBrake().getCurrent(), 0.001f);
        assertEquals("Good", circuits.getRight().getCondition());
        // getPowered is a bit mask, and its low five bits being 0 means the electrical test left
        // those circuits switched off.
        assertEquals(0, tester.getPowered() & 0x1F);
        FaultReport abs = activity.session.getReport().getPhotoManager();
        assertEquals("PASS", abs.getResult());
        // After the run, the status text reads a_test_complete and the start button is enabled
        // again.
        assertEquals(activity.getString(R.string.a_test_complete), ((TextView) screen.findViewById(R.id.wallStatusText)).getText().toString());
        assertTrue(screen.findViewById(R.id.startButton).isEnabled());

        screen.findViewById(R.id.noteButton).performClick();
        idle();
        ListView readings = activity.Q().f0(activity.getString(R.string.dlg_readings)).b0().findViewById(R.id.readingList);
        // The readings dialog lists 6 rows; the first row's current is formatted with %.3f, so 4.2
        // ends in " 4.200" under the default locale.
        assertEquals(6, readings.getAdapter().getCount());
        TextView amps = readings.getAdapter().getView(0, null, readings).findViewById(R.id.statsCurrentCount);
        assertTrue(amps.getText().toString().endsWith(String.format(" %.3f", 4.2f)));

        // The air-leak text is expected to end with l_chamber_filli formatted with 90, and up to
        // 15 seconds are allowed for it.
        String filling = String.format(activity.getString(R.string.l_chamber_filli), 90);
        TextView airLeak = activity.findViewById(2131297325);
        TesterBench.await(() -> airLeak.getText().toString().endsWith(filling), 15);
        assertTrue(airLeak.getText().toString().endsWith(filling));
        // The leak test is done once the activity has counted 5 readings, which may take up to 90
        // seconds.
        TesterBench.await(() -> activity.getReadingCount() == 5, 90);
        assertEquals(5, activity.getReadingCount());
        assertEquals(tester.leakPsiPerMinute, circuits.getEmergency().getRate(), 0.2f);
    }

    @Test
    public void theAirLeakTestFillsStabilisesAndRunsThirtySecondsOnA1020() throws Exception {
        // On a 1020 only the air-leak test runs; its text while testing and its ambient message at
        // the end are checked at reading counts 4 and 5.
        TrailerTester tester = TesterBench.plugIn("1020 0042");
        MainActivity activity = toChecklist(tester, "unchecked", "unchecked", "checked");
        activity.reportManager.getCurrentScreen().b0().findViewById(R.id.startButton).performClick();
        TextView airLeak = activity.findViewById(2131297325);
        TesterBench.await(() -> activity.getReadingCount() == 4, 40);
        assertTrue(airLeak.getText().toString().contains(activity.getString(R.string.l_air_leak_testiy)));
        TesterBench.await(() -> activity.getReadingCount() == 5, 40);
        idle();
        assertTrue(airLeak.getText().toString().endsWith(activity.getString(R.string.l_trialer_ambien)));
        // The emergency line's status is 5 when the fifth reading completes.
        assertEquals(5, activity.session.getReport().getDataStore().getEmergency().toJson().getInt("status"));
        // Drops the link so the tester's polling stops before the test ends.
        TesterBench.powerOff(tester);
    }

    @Test
    public void lightRowsSwitchCircuitsHoldResetsAndTheDiagnosticsScreenPollsFallingPressureAndRunsItsStatusPolls() throws Exception {
        TrailerTester tester = TesterBench.plugIn("1010 0042");
        // A fast leak of 120 psi per minute makes the pressure fall measurably between two polls.
        tester.leakPsiPerMinute = 120f;
        MainActivity activity = toScreen(tester, new JSONObject().put("title", "Lights").put("sys_screen", "SYS_RIGHT_LIGHTS")
                .put("side", "LOC_RIGHT"));
        TesterBench.settle(tester);
        // Row 0's icon button switches its circuit on with the first click and off with the
        // second.
        ListView rows = activity.reportManager.getCurrentScreen().b0().findViewById(2131296285);
        rows.getChildAt(0).findViewById(R.id.iconBtn).performClick();
        TesterBench.settle(tester);
        int bit = tester.getPowered();
        // Exactly one circuit bit is powered after the first click.
        assertEquals(1, Integer.bitCount(bit));
        LightController circuits = activity.session.getReport().getDataStore();
        // The circuit's current equals circuitAmps at the bit's index; for example, bit 0b100
        // reads circuitAmps[2].
        assertEquals(tester.circuitAmps[Integer.numberOfTrailingZeros(bit)], circuits.getGroup(bit).getCurrent(), 0.001);
        rows.getChildAt(0).findViewById(R.id.iconBtn).performClick();
        TesterBench.settle(tester);
        assertEquals(0, tester.getPowered());
        RadioButton good = rows.getChildAt(0).findViewById(R.id.firstBtn);
        // Once the circuit has been measured, the row's good button shows the green background.
        assertEquals(R.drawable.rounded_green_btn, shadowOf(good.getBackground()).getCreatedFromResId());

        View hold = activity.findViewById(2131297351);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // Counts the one-byte command 12 before the hold, so exactly one more is expected
        // afterwards.
        int resets = count(tester, 12);
        // A touch-down followed by 600 ms of main-looper time acts as a hold: the group's current
        // is cleared to 0 and a single 12 is sent.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, circuits.getGroup(bit).getCurrent(), 0);
        TesterBench.settle(tester);
        assertEquals(resets + 1, count(tester, 12));

        // The menu item opens the diagnostics screen, which polls with the one-byte command 0x04.
        assertTrue(shadowOf(activity).clickMenuItem(2131296352));
        TesterBench.settle(tester);
        int polls = count(tester, 0x04);
        // The pressure read after two new polls is compared with the pressure after a third, which
        // must be lower under the 120 psi/min leak.
        TesterBench.await(() -> count(tester, 0x04) >= polls + 2, 8);
        float first = circuits.getEmergency().getLastPressure();
        TesterBench.await(() -> count(tester, 0x04) >= polls + 3, 8);
        assertTrue(circuits.getEmergency().getLastPressure() < first);

        ToggleButton run = activity.findViewById(R.id.diagnostic_run_button);
        int statusPolls = count(tester, 0x0B);
        run.performClick();
        // The run toggle starts 0x0B status polls; at least four must arrive within 8 seconds.
        TesterBench.await(() -> count(tester, 0x0B) >= statusPolls + 4, 8);
        assertTrue(run.isChecked());
        assertTrue(count(tester, 0x0B) >= statusPolls + 4);
        run.performClick();
        // After toggling off, the test waits for statusHelper to stop, then checks that no 0x0B
        // arrives in the next 2 seconds and the toggle is unchecked.
        TesterBench.await(() -> !activity.statusHelper.isRunning(), 5);
        int stopped = count(tester, 0x0B);
        TesterBench.await(() -> count(tester, 0x0B) > stopped, 2);
        assertFalse(run.isChecked() || count(tester, 0x0B) > stopped);
        TesterBench.powerOff(tester);
    }

    @Test
    public void inTheTestersPinModeThePinGridPowersOnePin() throws Exception {
        // An 0820 name connects as device type 3.
        TrailerTester tester = TesterBench.plugIn("0820 0042");
        MainActivity activity = toScreen(tester, new JSONObject().put("title", "Lights").put("sys_screen", "SYS_RIGHT_LIGHTS")
                .put("side", "LOC_RIGHT"));
        TesterBench.settle(tester);
        // The first menu item opens diagnostics and the second opens the pin grid.
        assertTrue(shadowOf(activity).clickMenuItem(2131296352));
        assertTrue(shadowOf(activity).clickMenuItem(2131296375));
        idle();
        ToggleButton pinC = activity.findViewById(R.id.pinToggle3);
        // The pin toggles stay disabled until the tester reports mode 3.
        assertFalse(pinC.isEnabled());
        tester.setMode(3);
        TesterBench.settle(tester);
        assertTrue(pinC.isEnabled());
        pinC.performClick();
        TesterBench.settle(tester);
        // Pin C is the third toggle, so the tester's pin mask is 1 << 2 = 4.
        assertEquals(4, tester.getPins());
        assertEquals("Pin C", ((TextView) activity.findViewById(R.id.selectedPinName)).getText().toString());
        // The pin's current is pinAmps[2] formatted with %1.2f.
        assertEquals(String.format("%1.2f", tester.pinAmps[2]), ((TextView) activity.findViewById(R.id.pinCurrent3)).getText().toString());
        TesterBench.powerOff(tester);
    }

    /**
     * Counts only one-byte commands equal to command; longer frames that start with the same byte
     * are not counted.
     */
    private static int count(TrailerTester tester, int command) {
        return (int) tester.getReceived().stream().filter(c -> c.length == 1 && c[0] == command).count();
    }

    @Test
    public void theEcuReportGivesFaultHelpTheSerialLogAndASubmittedDiagnosticReport() throws Exception {
        TrailerTester tester = TesterBench.plugIn("1010 0042");
        // Each fault's fields are code, sub-code, label, count and state; the first fault is
        // active and the second stored.
        tester.faults.add(new String[]{"8", "0", "Wheel sensor S1", "3", "Active"});
        tester.faults.add(new String[]{"12", "9", "Modulator", "1", "Stored"});
        MainActivity activity = toChecklist(tester, "unchecked", "checked", "unchecked");
        View screen = activity.reportManager.getCurrentScreen().b0();
        screen.findViewById(R.id.startButton).performClick();
        TesterBench.await(() -> ShadowToast.showedToast("ABS test has completed with problems detected."), 30);

        FaultReport abs = activity.session.getReport().getPhotoManager();
        assertEquals("HALDEX TRS", abs.getModel());
        DiagEntry active = (DiagEntry) abs.getFaults().get(0);
        // The active fault's help text is the one FaultCodeLookup(true) gives for its first two
        // fields, 8 and 0.
        assertEquals(new FaultCodeLookup(true).lookup(8, 0).getHelpText(), active.getHandler().getHelpText());
        // The stored fault is filed as a warning rather than as a fault.
        assertEquals("Modulator", ((DiagEntry) abs.getWarnings().get(0)).getLabel());
        // The summary shows the label followed by the fault's count in brackets, here "Wheel
        // sensor S1 (3)".
        assertTrue(abs.getSummary().contains("Wheel sensor S1 (3)"));
        // The ABS run writes exactly one feedback log into transaction_cache, naming the ECU, its
        // model and the fault count.
        File[] logs = new File(activity.getFilesDir(), "transaction_cache").listFiles((d, n) -> n.startsWith("feedback"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("ECU ECU-2211 HALDEX TRS faults 2"));

        screen.findViewById(R.id.photoButton).performClick();
        idle();
        FaultHelpFragment help = (FaultHelpFragment) activity.Q().f0(activity.getString(R.string.dlg_fault_help_title));
        ListView faults = help.b0().findViewById(R.id.alert_list);
        // The fault help list shows both faults, active and stored.
        assertEquals(2, faults.getAdapter().getCount());
        help.b0().findViewById(R.id.help_to_alerts).performClick();
        idle();

        assertTrue(shadowOf(activity).clickMenuItem(2131296352));
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.single_inspection_container) instanceof DiagnosticFragment);
        // Submitting asks for confirmation first; pressing its positive button queues the report
        // for sync.
        activity.findViewById(R.id.diagnostic_submit_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // syncThread may still be null just after the confirmation, so the wait requires it to
        // exist, to have ended and to have produced report 1.
        TesterBench.await(() -> activity.syncThread != null && !activity.syncThread.isAlive() && CloudServer.file("reports/1.json").exists(), 20);
        assertTrue(new String(Files.readAllBytes(CloudServer.file("reports/1.json").toPath())).contains("Wheel sensor S1"));
        TesterBench.powerOff(tester);
    }

    @Test
    public void theTireToolsReadingsFillTheWheelAndTheDeviceDialogShowsAndControlsTheTool() throws Exception {
        TireTool tool = TesterBench.plugInTool("TPG_0042", true);
        // The BartecTool preference is set to match the tool's Bartec mode before the app
        // connects.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("BartecTool", true).commit();
        MainActivity activity = toScreen(new JSONObject().put("title", "Left Tires").put("sys_screen", "SYS_LEFT_TIRES")
                .put("side", "LOC_LEFT"), a -> TesterBench.connect(a, tool));
        TesterBench.settle(tool);
        // The connection's text buffer holds the tool's profile, read from its answer to the
        // opening line.
        ToolProfile profile = (ToolProfile) activity.deviceManager.getConnection().getTextBuffer();
        assertEquals("TG-0042", profile.getSerialNumber());

        // Three tread readings of 10/32, 9/32 and 11/32 give a tread of 9/32, the lowest of them,
        // plus a pressure of 100 on the left outer wheel.
        tool.probeTread("10/32", "9/32", "11/32");
        tool.probePressure(100);
        TesterBench.settle(tool);
        TireReading wheel = activity.session.getReport().getReporter().getTireModel(true, true, 0);
        assertEquals(9 / 32f, wheel.getTread(), 0.0001f);
        assertEquals(3, wheel.getTireCount());
        assertEquals(100, wheel.getPressure());
        assertFalse(tool.isLampOn());

        // Choosing the inner wheel sends the next readings there, and they are stored once the
        // pminfo dialog is confirmed with OK.
        activity.findViewById(R.id.wheel_left_inner_button).performClick();
        idle();
        tool.probeTread("10/32", "9/32", "10/32");
        tool.probePressure(87);
        TesterBench.settle(tool);
        activity.Q().f0(activity.getString(R.string.pminfo)).b0().findViewById(R.id.btn_ok).performClick();
        TireReading inner = activity.session.getReport().getReporter().getTireModel(true, false, 0);
        assertEquals(9 / 32f, inner.getTread(), 0.0001f);
        assertEquals(87, inner.getPressure());

        // The menu item opens BartecDialog, whose model and firmware texts keep a leading space.
        assertTrue(shadowOf(activity).clickMenuItem(2131296348));
        idle();
        View dialog = activity.Q().f0("BartecDialog").b0();
        assertEquals(" TPG_0042", ((TextView) dialog.findViewById(R.id.text_model)).getText().toString());
        assertEquals(" 3.1", ((TextView) dialog.findViewById(R.id.text_firmware)).getText().toString());
        // The slave-mode button switches the tool to slave mode, and the profile records that
        // change.
        dialog.findViewById(R.id.button_slave_mode).performClick();
        TesterBench.settle(tool);
        assertTrue(tool.isSlave());
        assertTrue(profile.isSlaveEnabled());
    }

    @Test
    public void aPlainToolsReadingsFillTheWheel() throws Exception {
        TireTool tool = TesterBench.plugInTool("TPG_0077", false);
        MainActivity activity = toScreen(new JSONObject().put("title", "Left Tires").put("sys_screen", "SYS_LEFT_TIRES")
                .put("side", "LOC_LEFT"), a -> TesterBench.connect(a, tool));
        // The tool's receipt of the line "B" marks the app as ready before the readings are sent.
        TesterBench.await(() -> tool.getReceived().contains("B"), 5);
        tool.probeTread("6.4", "6.4", "6.4");
        tool.probePressure(98);
        TesterBench.settle(tool);
        TireReading wheel = activity.session.getReport().getReporter().getTireModel(true, true, 0);
        assertEquals(98, wheel.getPressure());
        // A plain tool's three readings of 6.4 fill a single tire count, unlike the Bartec tool's
        // 3.
        assertEquals(1, wheel.getTireCount());
        // a model line is no tread reading
        SensorData model = new SensorData();
        model.parseLine("TL-GX3");
        assertTrue(model.isGrounded());
        assertFalse(model.hasAnyFlag());
    }

    @Test
    public void theGaugeDialogShowsAPlainToolsBatteryAndReadings() throws Exception {
        TireTool tool = TesterBench.plugInTool("TPG_0077", false);
        // A battery voltage of 3.85 is shown as "3.85V --- 50%" in the gauge dialog.
        tool.batteryVolts = 3.85f;
        MainActivity activity = login(PASSWORD);
        TesterBench.connect(activity, tool);
        TesterBench.await(() -> tool.getReceived().contains("B"), 5);
        TesterBench.settle(tool);
        assertTrue(shadowOf(activity).clickMenuItem(2131296348));
        idle();
        // The gauge dialog is found by its tag; its message field shows firmware 3.1.
        View gauge = activity.Q().f0(activity.getString(2131886232)).b0();
        assertEquals("3.1", ((TextView) gauge.findViewById(R.id.msgField)).getText().toString());
        assertEquals("3.85V --- 50%", ((TextView) gauge.findViewById(R.id.readingText)).getText().toString());
        tool.probeTread("6.4", "6.4", "6.4");
        tool.probePressure(98);
        TesterBench.settle(tool);
        // A tread of 6.4 is shown as 8/32": 6.4 / 25.4 × 32 is about 8.06, which rounds to 8.
        assertEquals("8/32\"", ((TextView) gauge.findViewById(R.id.sizeReading)).getText().toString());
        assertEquals("98 psi", ((TextView) gauge.findViewById(R.id.pressureReading)).getText().toString());
    }
}
