/*
 * Checks the tester protocol under Robolectric. Raw frames are built byte by byte, ended with FE
 * FF and fed to PacketRouter.dispatch, and the test then asserts its boolean result and the state
 * left in the router's handlers. The fault-table test builds a one-fault FaultReport from XML for
 * each model string and compares the help it gets with the help of a directly built table. The
 * last two tests log in through a LocalServer, or plug in a bench TrailerTester, and drive the
 * app's own router and connection. The @After hook stops CloudServer after every test.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.PASSWORD;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.idle;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import abs.diagnostics.AlternateFaultDescriber;
import abs.diagnostics.BasicFaultLookup;
import abs.diagnostics.BrakeFaultLookup;
import abs.diagnostics.FaultCodeLookup;
import abs.diagnostics.FaultLookup;
import abs.diagnostics.PrimaryFaultDescriber;
import abs.diagnostics.WheelSpeedFaultLookup;
import app.alnolio.PacketRouter;
import app.alnolio.SensorRecord;
import app.alnolio.ValueMessage;
import app.bluetooth.BleConnection;
import app.checklist.DiagnosticPrintAdapter;
import app.inspection.DiagEntry;
import app.inspection.FaultReport;
import app.inspection.LightController;
import app.inspection.PressureMonitor;
import connection.Connection;
import diagnostics.WabcoFaultLookup;
import server.CloudServer;
import tester.TrailerTester;

/** The tester protocol's rules: frames by type, the fault table by ECU model, the verdicts on circuits and leak rate; and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class TesterProtocolTest {

    @After
    public void stopServer() {
        // Runs after every test, so a server started by one test does not carry into the next.
        CloudServer.stop();
    }

    /** The bytes, ended with the FE FF marker every received frame keeps. */
    private static byte[] frame(int... bytes) {
        // Two extra slots hold the trailer; for example, frame(14, 2, 6) yields the five bytes 14,
        // 2, 6, FE, FF.
        byte[] b = new byte[bytes.length + 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each int is cut to its low byte, so callers can pass 0x80 or chars without casts.
            b[i] = (byte) bytes[i];
        }
        b[bytes.length] = (byte) 0xFE;
        b[bytes.length + 1] = (byte) 0xFF;
        return b;
    }

    /** Frame 13 with one entry: category, index, key, 4-byte value, 2 spare bytes. */
    private static byte[] value(int category, int index, int key, int value) {
        // The value goes out big-endian; Float.floatToIntBits(1f) is 0x3F800000 and would be sent
        // as 3F 80 00 00. The >>> keeps sign bits out of the top byte for negative values, and the
        // 9 equals the entry's 3 + 4 + 2 bytes.
        return frame(13, 0, 9, category, index, key, value >>> 24, (value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF, 0, 0);
    }

    @Test
    public void eachFrameTypeReachesItsHandlerAndOtherFramesAreRefused() {
        PacketRouter router = new PacketRouter(RuntimeEnvironment.getApplication());
        // Only the status and record handlers are observed, and each notification is appended, so
        // the indexes below follow arrival order.
        List<Object> seen = new ArrayList<>();
        router.statusHandler.addObserver(seen::add);
        router.recordHandler.addObserver(seen::add);

        assertTrue(router.dispatch(frame(11, 1, 7, 0x20, 0, 126, 0, 2, 'o', 'k')));
        assertTrue(router.stateHandler.isPrepared() && router.stateHandler.ambientFlag);
        assertEquals(126, router.stateHandler.firstReading);
        assertEquals("ok", router.stateHandler.getMessage());
        assertTrue(router.dispatch(frame(12, 1, 0)));
        assertTrue(router.deviceHandler.isReceived());
        // For type 14 the second byte picks the handler: 2 goes to dataHandler and 17 to
        // sensorHandler.
        assertTrue(router.dispatch(frame(14, 2, 6)));
        assertEquals(6, router.dataHandler.getCode());
        assertTrue(router.dispatch(frame(14, 17, 1)));
        assertTrue(router.sensorHandler.getState());
        // Category 2, index 1 and key 2, carrying 118 as float bits; it reaches the status
        // observer as a ValueMessage and becomes the first entry in seen.
        assertTrue(router.dispatch(value(2, 1, 2, Float.floatToIntBits(118f))));
        ValueMessage pressure = (ValueMessage) seen.get(0);
        assertEquals(2, pressure.getSubType());
        assertEquals(1, pressure.getCode());
        assertEquals(2, pressure.getKey());
        assertEquals(118f, pressure.getFloat(), 0f);
        // 0x3F 0x80 0 0 are the float bits of 1.0, which the getFloat check expects; this frame
        // arrives second in seen as a SensorRecord.
        assertTrue(router.dispatch(frame(45, 0, 10, 1, 0, 4, 2, 0x3F, 0x80, 0, 0, 0, 0)));
        SensorRecord pin = (SensorRecord) seen.get(1);
        assertEquals(4, pin.getWord());
        assertEquals(1f, pin.getFloat(), 0f);
        // For type 30 the second byte picks the handler: 3 goes to settings, 1 to info and 0x0D to
        // text, each taking as many characters as the fifth byte gives.
        assertTrue(router.dispatch(frame(30, 3, 1, 0, 3, '<', 'A', '>')));
        assertEquals("<A>", router.settingsHandler.getMessage());
        assertTrue(router.dispatch(frame(30, 1, 1, 0, 2, 'h', 'i')));
        assertEquals("hi", router.infoHandler.getMessage());
        assertTrue(router.dispatch(frame(30, 0x0D, 1, 0, 4, 'a', 'b', 'c', 'd')));
        assertEquals("abcd", router.textHandler.getText());

        // Each refused frame differs from an accepted one in a single field: an unknown type 99, a
        // third byte of 2 instead of 1, a type-30 selector of 20, and a type-13 third byte of 0x91
        // instead of 9.
        assertFalse(router.dispatch(frame(99, 1, 2)));
        assertFalse(router.dispatch(frame(30, 3, 2, 0, 0)));
        assertFalse(router.dispatch(frame(30, 20, 1, 0, 0)));
        assertFalse(router.dispatch(frame(13, 1, 0x91, 2, 1, 2, 0, 0, 0, 0, 0, 0)));
        // Category 2 where the accepted type-45 frame had 1; the return is not checked, but no
        // observer may be notified, so seen must still hold two.
        router.dispatch(frame(45, 0, 10, 2, 0, 4, 2, 0, 0, 0, 0, 0, 0));
        assertEquals(2, seen.size());
    }

    /** The help a fault (sid 2, fmi 2) gets when the ECU reports the model. */
    private static String helpFor(String model) {
        FaultReport report = new FaultReport(RuntimeEnvironment.getApplication());
        // Only the manufact text changes between calls, so any difference in help comes from the
        // model alone.
        report.setXml("<ABS><result>FAIL</result><failure>ACTIVE FAULTS</failure><manufact>" + model
                + "</manufact><faults><sid>2</sid><fmi>2</fmi><description>S</description><loc>Active</loc></faults></ABS>");
        DiagEntry fault = (DiagEntry) report.getFaults().get(0);
        // Null when the fault gets no handler, which the last model case expects.
        return fault.getHandler() == null ? null : fault.getHandler().getHelpText();
    }

    private static String help(FaultLookup table) {
        // Uses the same sid 2 and fmi 2 as the XML, so both sides read the same entry.
        return table.lookup(2, 2).getHelpText();
    }

    @Test
    public void theFaultTableFollowsTheEcuModel() {
        assertEquals(help(new BasicFaultLookup()), helpFor("GEN2"));
        // The pairings are not obvious from the names: HALDEX maps to FaultCodeLookup built with
        // true, and MERITOR maps to WabcoFaultLookup.
        assertEquals(help(new FaultCodeLookup(true)), helpFor("HALDEX PLC TRS"));
        assertEquals(help(new BrakeFaultLookup()), helpFor("WABCO EASY RSS"));
        assertEquals(help(new WabcoFaultLookup()), helpFor("MERITOR ABS"));
        assertEquals(help(new PrimaryFaultDescriber()), helpFor("BENDIX EC-60"));
        assertEquals(help(new WheelSpeedFaultLookup()), helpFor("BENDIX MC-30T"));
        assertEquals(help(new AlternateFaultDescriber()), helpFor("BENDIX ADV"));
        // This model gets no handler at all, even though its text contains GEN2.
        assertNull(helpFor("WABASH GEN2"));
    }

    @Test
    public void circuitsPassOnlyWhenAllAreGoodAndALeakTestPassesOnlyWithoutDropAboveSeventyPsi() throws Exception {
        LocalServer.start(true);
        MainActivity activity = login(PASSWORD);
        // The router the logged-in app itself reads, reached through its connection, so dispatched
        // values feed the real test code.
        PacketRouter router = activity.deviceManager.getService().getOwner();
        // bit takes the values 1, 2, 4, 8, 16 and 32: six circuits in category 1 under key 3, each
        // set to 0, which the first toast reports as all good.
        for (int bit = 1; bit <= 32; bit <<= 1) {
            router.dispatch(value(1, bit, 3, 0));
        }
        activity.menuHelper.runTest();
        // Lets the posted work finish, so the toast exists before it is read.
        idle();
        assertEquals("Electrical test has completed successfully.", ShadowToast.getTextOfLatestToast());
        // Setting circuit 8 alone to 1 is enough to turn the verdict to problems.
        router.dispatch(value(1, 8, 3, 1));
        activity.menuHelper.runTest();
        idle();
        assertEquals("Electrical test has completed with problems detected.", ShadowToast.getTextOfLatestToast());

        LightController air = activity.session.getReport().getDataStore();
        router.dispatch(value(2, 1, 2, Float.floatToIntBits(100f)));
        air.setTesting(true, false, 1);
        // Puts time between the start of testing and the next reading; after that reading the
        // emergency monitor must be active.
        Thread.sleep(50);
        router.dispatch(value(2, 1, 2, Float.floatToIntBits(100f)));
        assertTrue(air.getEmergency().isActive());
        // A drop from 100 to 97 under key 2 must yield a positive rate.
        router.dispatch(value(2, 1, 2, Float.floatToIntBits(97f)));
        assertTrue(air.getEmergency().getRate() > 0);
        // a reloaded report keeps its leak rate and has no start pressure that would read as a leak
        PressureMonitor reloaded = new PressureMonitor(activity, false);
        assertTrue(reloaded.readJson(48, air.getEmergency().toJson()));
        assertEquals(air.getEmergency().getRate(), reloaded.getRate(), 0);
        assertEquals(0, reloaded.getStartPressure(), 0);
        assertFalse(air.getEmergency().isActive());
        // At 60, below seventy, readings under keys 1 and 2 must not start a new leak test.
        router.dispatch(value(2, 1, 1, Float.floatToIntBits(60f)));
        router.dispatch(value(2, 1, 2, Float.floatToIntBits(60f)));
        assertFalse(air.getEmergency().isActive());
    }

    @Test
    public void aShortTextFrameKeepsTheLastTextAndALostLinkCancelsTheAbsTest() throws Exception {
        LocalServer.start(true);
        TrailerTester tester = TesterBench.plugIn("1010 0042");
        tester.ecuFitted = false;
        MainActivity activity = TesterJobsTest.toChecklist(tester, "unchecked", "checked", "unchecked");
        Connection link = activity.deviceManager.getService();
        new DiagnosticPrintAdapter(activity);
        TesterBench.settle(tester);
        assertEquals("V2.14", link.getReceivedText());
        // A type-30 frame with selector 15 whose fifth byte announces 9 characters while only one
        // follows; the link must keep V2.14.
        tester.getNotifier().setValue(frame(30, 15, 0, 0, 9, 'x'));
        ((BleConnection) link).onCharacteristicChanged(null, tester.getNotifier());
        assertEquals("V2.14", link.getReceivedText());

        View screen = activity.reportManager.getCurrentScreen().b0();
        screen.findViewById(R.id.startButton).performClick();
        // Waits until the status shows the light-check text, so the test is underway before power
        // is cut.
        TesterBench.await(() -> activity.getString(R.string.a_checki_lights).equals(activity.statusHelper.getStatusText()), 15);
        assertTrue(activity.statusHelper.isRunning());
        // Cutting power must drop the link to state 0 and stop the running test.
        TesterBench.powerOff(tester);
        assertEquals(0, link.getConnectionState());
        assertFalse(activity.statusHelper.isRunning());
        // The tester's received count before the write; a write after the link is lost must not
        // reach the tester.
        int sent = tester.getReceived().size();
        link.write(new byte[]{0x04});
        TesterBench.settle(tester);
        assertEquals(sent, tester.getReceived().size());
        // The start button must be usable again, and the cancelled test must show no problems
        // toast.
        assertTrue(screen.findViewById(R.id.startButton).isEnabled());
        assertFalse(ShadowToast.showedToast("ABS test has completed with problems detected."));
    }
}
