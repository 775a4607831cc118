/*
 * Drives the inspection app end to end under Robolectric against a local server that each test
 * starts with an account whose first inspection is DOT and carries the flow/inspection.json
 * config. Helpers build on each other in order: startWorkOrder logs in and starts unit T100, next
 * presses the bottom bar's next button and returns the screen then current, fillChecks makes
 * screen 1 pass, and toSummary chains them up to the summary. Nearly every click is followed by
 * idle, so work posted to the main looper runs before anything is asserted. Dialogs are looked up
 * by a tag taken from a string resource, and tap finds a text anywhere in a view tree and clicks
 * its nearest clickable ancestor. Tests that need another account change its JSON and save it
 * before logging in.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.PASSWORD;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.idle;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.h_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.inspection.InspectionItem;
import app.inspection.TireReading;
import app.inspection.TrailerInfo;
import app.inspection.TreadDepthGrid;
import app.inspection.ui.AxleFragment;
import app.inspection.ui.SettingsFragment;
import server.CloudServer;

/**
 * The inspection flow from MainActivity's start, logged in against the server stand-in: the start page, the screens the
 * inspection's config (test resource flow/inspection.json, the cached inspection of the account's work order) builds,
 * the summary, the signature, and the saved and queued report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class InspectionFlowTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.start(true);
        JSONObject account = account();
        // The config file is stored as a JSON string under the first inspection's "inspection"
        // key. The type is set to DOT here; tests that need another type save the account again.
        account.getJSONArray("inspections").getJSONObject(0).put("type", "DOT").put("inspection",
                new String(getClass().getResourceAsStream("/flow/inspection.json").readAllBytes()));
        CloudServer.saveAccount(account);
    }

    /** The test account as the server stand-in keeps it (CloudServer.saveAccount stores a changed one). */
    static JSONObject account() throws Exception {
        // Each call re-reads the stored file, so it reflects the last saveAccount, including one
        // made earlier in the same test.
        return new JSONObject(new String(Files.readAllBytes(CloudServer.file("accounts/7.json").toPath())));
    }

    @After
    public void stopServer() throws Exception {
        CloudServer.stop();
    }

    /** Logged in, the account's work order (unit T100, its DOT inspection) started from the list the login shows. */
    static MainActivity startWorkOrder() throws Exception {
        MainActivity activity = login(PASSWORD);
        // The work-order list is the dialog tagged SelectWorkOrder that the login leaves open. Its
        // whole decor view is searched, so tap can reach the row text.
        View list = ((h_2) activity.Q().f0("SelectWorkOrder")).U1().getWindow().getDecorView();
        // The row text ends in two spaces; tap compares the whole text with equals, so the spaces
        // must match exactly.
        tap(list, "T100  ");
        idle();
        // START is searched in the same view tree after the row is chosen and the looper has run.
        tap(list, "START");
        idle();
        return activity;
    }

    /** The bottom bar's next button; returns the screen then shown. */
    static View next(MainActivity activity) {
        // Position and screen are read back from reportManager after the click. When validation
        // refuses the step, the same screen is returned and the position does not change.
        activity.findViewById(2131296291).performClick();
        idle();
        return activity.reportManager.getCurrentScreen().b0();
    }

    /** Screen 1 filled so that it passes: the road-ready row rated Good, the required meter given. */
    static void fillChecks(View screen) {
        // assertTrue stops the setup at once if no "Good" text is found on the screen.
        assertTrue(tap(screen, "Good"));
        ((EditText) screen.findViewById(2131296790)).setText("1234");
    }

    /** From the start through every screen to the summary (ScanResultDialog). */
    static MainActivity toSummary() throws Exception {
        // Position 1 passes only with fillChecks. The five further presses go through positions 2
        // to 5, and the last press opens the summary dialog rather than another screen.
        MainActivity activity = startWorkOrder();
        fillChecks(next(activity));
        for (int i = 0; i < 5; i++) {
            next(activity);
        }
        return activity;
    }

    /**
     * The argument is a string resource id, not text, because the tag is activity.getString(tag).
     * Tests assert null from this helper to check that a dialog has gone.
     */
    static h_2 dialog(MainActivity activity, int tag) {
        return (h_2) activity.Q().f0(activity.getString(tag));
    }

    /** Draws one stroke on the open signature dialog and saves it. */
    static void sign(MainActivity activity) {
        // idle runs first so that the signature dialog opened by the caller's click exists before
        // it is looked up.
        idle();
        View dialog = dialog(activity, 2131886944).b0();
        View pad = dialog.findViewById(R.id.signature_view);
        // Down, move and up with rising event times make one stroke; the payload checks later
        // expect exactly one path segment per signature.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 120, 60, 0));
        dialog.findViewById(R.id.saveButton).performClick();
        idle();
    }

    /** The options menu's restart, confirmed. */
    static void restart(MainActivity activity) {
        // clickMenuItem answers false when the item is not in the menu, so a missing restart entry
        // fails here instead of later.
        assertTrue(shadowOf(activity).clickMenuItem(2131296349));
        // Restart asks for confirmation, and the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The first row of the saved-reports list the options menu opens. */
    static View savedReport(MainActivity activity) {
        // The row is the parent of the first view with id name in the saved-reports dialog, so
        // only the first saved report is reachable through this helper.
        assertTrue(shadowOf(activity).clickMenuItem(2131296358));
        idle();
        return (View) dialog(activity, 2131886428).b0().findViewById(R.id.name).getParent();
    }

    static String alert() {
        // This is the latest alert shown in the test, so an older message can still be returned if
        // no newer alert replaced it; the result is null only when no alert has been shown.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest == null ? null : shadowOf(latest).getMessage().toString();
    }

    @Test
    public void checklistScreenStoresValuesAndHoldsUntilRequiredOnesAreGiven() throws Exception {
        MainActivity activity = startWorkOrder();
        assertEquals("T100", activity.session.getReport().getVehicle().getTrailerId());
        // The start page is position 0, so the checklist from the config is position 1.
        View screen = next(activity);
        assertEquals(1, activity.reportManager.getPosition());
        // With nothing filled, next stays on the screen and alerts about the first missing item,
        // with the row title appended to the message.
        next(activity);
        assertEquals(activity.getString(R.string.msg_alert_missing_picture) + " Hood", alert());
        // Once Hood is rated Good, the next refusal names the empty Odometer value instead, and
        // the position stays 1.
        tap(screen, "Good");
        next(activity);
        assertEquals(activity.getString(R.string.msg_alert_empty_item) + " Odometer", alert());
        assertEquals(1, activity.reportManager.getPosition());
        ((EditText) screen.findViewById(2131296790)).setText("1234");
        ((Spinner) screen.findViewById(2131296658)).setSelection(1);
        ((CheckBox) screen.findViewById(2131296788)).setChecked(true);
        // idle lets the text, spinner and checkbox changes reach the model before next validates
        // the screen.
        idle();
        next(activity);
        assertEquals(2, activity.reportManager.getPosition());
        // Items follow the screen's row order: Hood's rating, the odometer value, the spinner's
        // text (position 1 is stored as "Left") and the checkbox, which is stored as rating 1.
        ArrayList items = activity.session.getReport().getOrCreateSection("Checks", null).getItems();
        assertEquals(1, ((InspectionItem) items.get(0)).getRatingIndex());
        assertEquals(1234.0, ((InspectionItem) items.get(1)).getValue(), 0);
        assertEquals("Left", ((InspectionItem) items.get(2)).getInformationalText());
        assertEquals(1, ((InspectionItem) items.get(3)).getRatingIndex());
    }

    @Test
    public void summarySignatureSaveAndQueue() throws Exception {
        MainActivity activity = toSummary();
        h_2 summary = dialog(activity, 2131886888);
        // Stopping the server before saving makes the upload fail, so the report stays as one file
        // in transaction_cache; with the server running, the other tests find that directory
        // empty.
        CloudServer.stop();
        // Each of the two summary buttons opens its own signature dialog, and sign fills and saves
        // each one in turn.
        summary.U1().findViewById(2131296432).performClick();
        sign(activity);
        summary.U1().findViewById(2131297239).performClick();
        sign(activity);
        // The queue is read only after the sync thread has ended, so the failed upload has
        // finished writing.
        LocalServer.await(() -> !activity.syncThread.isAlive());
        File[] queued = new File(activity.getFilesDir(), "transaction_cache").listFiles();
        assertEquals(1, queued.length);
        // The queued file wraps the report under "inspection". Its user_models list the screen
        // items: a rated row is keyed by its title with a lowercase rating, and an input row keeps
        // its number under __input_data__.
        JSONObject payload = new JSONObject(new String(Files.readAllBytes(queued[0].toPath()))).getJSONObject("inspection");
        assertEquals("T100", payload.getJSONObject("info").getJSONObject("trailer").getString("trailer_id"));
        assertEquals(1, payload.getJSONObject("info").getJSONObject("signature").getJSONArray("path_segments").length());
        assertEquals(1, payload.getJSONObject("info").getJSONObject("owner_signature").getJSONArray("path_segments").length());
        assertEquals(61, payload.getLong("work_order_id"));
        // Saving also keeps one copy of the finished report in telmevio/previous, which the
        // saved-reports list reads.
        assertEquals(1, new File(activity.getFilesDir(), "telmevio/previous").list().length);
        JSONArray checks = new JSONObject(new String(Files.readAllBytes(queued[0].toPath()))).getJSONArray("user_models")
                .getJSONObject(0).getJSONArray("items");
        assertEquals("good", checks.getJSONObject(0).getString("Hood"));
        assertEquals(1234, checks.getJSONObject(1).getJSONObject("__input_data__").getInt("value"));
    }

    @Test
    public void summaryListsUnresolvedItemsRepairsThemAndLeadsBackToThem() throws Exception {
        MainActivity activity = toSummary();
        h_2 summary = dialog(activity, 2131886888);
        // The summary shows the failed status and lists six items; the first has rating index 0.
        assertEquals(activity.getString(R.string.message_check_failed), ((TextView) summary.U1().findViewById(R.id.txtStatus)).getText().toString());
        ListView list = summary.U1().findViewById(R.id.list_items);
        assertEquals(6, list.getAdapter().getCount());
        InspectionItem first = (InspectionItem) list.getAdapter().getItem(0);
        assertEquals(0, first.getRatingIndex());
        // The repair dialog is tagged with the repair string and looked up under the summary, not
        // under the activity.
        list.getChildAt(0).findViewById(R.id.titleRepairBtn).performClick();
        idle();
        h_2 repair = (h_2) summary.x().f0(activity.getString(R.string.status_repair_for_sale));
        ((Spinner) repair.b0().findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) repair.b0().findViewById(R.id.spinner2)).setSelection(1);
        repair.b0().findViewById(R.id.button_ok).performClick();
        idle();
        // Choosing the second entry of both spinners and pressing OK sets rating index 8, the same
        // value the OOS repair test gets.
        assertEquals(8, first.getRatingIndex());
        // Clicking the row closes the summary and jumps to the screen holding that item, here the
        // right lights screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(activity.reportManager.getRightLightsIndex(), activity.reportManager.getPosition());
        assertNull(dialog(activity, 2131886888));
        // The menu item opens another dialog, checked open before the test leaves it.
        assertTrue(shadowOf(activity).clickMenuItem(2131297312));
        idle();
        assertTrue(dialog(activity, 2131887032).U1().isShowing());
        dialog(activity, 2131887032).S1();
        // From the jumped-to screen, one press of next returns straight to the summary instead of
        // walking the remaining screens.
        next(activity);
        assertTrue(dialog(activity, 2131886888).U1().isShowing());
    }

    @Test
    public void startPageTakesADoubleEnteredUnitIdAndRefusesUnknownOnes() throws Exception {
        MainActivity activity = login(PASSWORD);
        // OTHER UNIT leaves the work-order list and asks for a unit id on the start page.
        tap(((h_2) activity.Q().f0("SelectWorkOrder")).U1().getWindow().getDecorView(), "OTHER UNIT");
        idle();
        TrailerInfo vehicle = activity.session.getReport().getVehicle();
        // Two different entries produce the mismatch prompt, and the dialog stays open for another
        // try.
        h_2 unitDialog = enterUnit(activity, "T1", "T2");
        assertEquals("Unit IDs don't match, try again!", ((TextView) unitDialog.b0().findViewById(R.id.promptText)).getText().toString());
        // A unit the account does not know is refused with Permission Denied, and the vehicle's id
        // stays empty.
        enterUnit(activity, "T2");
        assertEquals("Permission Denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("", vehicle.getTrailerId());
        // A known id typed twice fills the vehicle from the account and sets the inspection name.
        // The id is also shown on screen 0.
        enterUnit(activity, "T100", "T100");
        assertEquals("T100", vehicle.getTrailerId());
        assertEquals("Trailer", vehicle.getModel());
        assertEquals("Annual", activity.session.getInspectionName());
        assertEquals("T100", ((TextView) activity.reportManager.getScreen(0).b0().findViewById(R.id.unitIdText)).getText().toString());
        JSONObject account = account();
        // With add_from_tablet set, an unknown id is kept as a new unit: the alert title becomes
        // unit_not_found, the id stays on the vehicle, and the new-unit label is shown.
        account.getJSONObject("metadata").put("add_from_tablet", true);
        CloudServer.saveAccount(account);
        // A second login gives a new activity that reads the saved account.
        MainActivity again = login(PASSWORD);
        tap(((h_2) again.Q().f0("SelectWorkOrder")).U1().getWindow().getDecorView(), "OTHER UNIT");
        idle();
        enterUnit(again, "X9", "X9");
        assertEquals(again.getString(R.string.unit_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("X9", again.session.getReport().getVehicle().getTrailerId());
        assertEquals(View.VISIBLE, again.reportManager.getScreen(0).b0().findViewById(R.id.newUnitLabel).getVisibility());
    }

    @Test
    public void aStoredUnitPickedFromItsPartBringsItsAxlesFlagsAndTireHistoryToTheReport() throws Exception {
        JSONObject account = account();
        JSONObject stored = account.getJSONArray("trailers").getJSONObject(0);
        JSONObject axle = stored.getJSONArray("axleinfo").getJSONObject(0);
        // Two copies of the first stored trailer are added. RX-3105 has one axle and abs false.
        // RX-3107& has three axles, each reusing the first axleinfo entry.
        account.getJSONArray("trailers").put(new JSONObject(stored.toString()).put("internal_id", 22).put("trailer_id", "RX-3105").put("axles", 1)
                .put("abs", false)).put(new JSONObject(stored.toString()).put("internal_id", 23).put("trailer_id", "RX-3107&").put("axles", 3)
                .put("axleinfo", new JSONArray().put(axle).put(axle).put(axle)));
        // Tire history is keyed by trailer id; for RX-3107& it gives position 3LO the tire id
        // TID-3.
        account.getJSONObject("tires").put("RX-3107&", new JSONArray().put(new JSONObject().put("pos", "3LO").put("id", "TID-3").put("mfg", "Acme")));
        account.getJSONArray("inspections").getJSONObject(0).put("type", "custom");
        CloudServer.saveAccount(account);
        MainActivity activity = login(PASSWORD);
        tap(((h_2) activity.Q().f0("SelectWorkOrder")).U1().getWindow().getDecorView(), "OTHER UNIT");
        idle();
        ((ListView) enterUnit(activity, "RX-310", "RX-310").b0().findViewById(R.id.unitIdList)).performItemClick(null, 1, 1);
        idle();
        assertEquals("RX-3107&", activity.session.getReport().getVehicle().getTrailerId());
        fillChecks(next(activity));
        // The tires screen shows one card per axle, so the last label is the axle count, 3.
        assertEquals("3", lastAxleLabel(next(activity)));
        // The tire history arrives off the main thread, so the test polls until 3LO has its id
        // before asserting it.
        LocalServer.await(() -> "TID-3".equals(activity.session.getReport().getReporter().findTireByCode("3LO").getTireId()));
        assertEquals("TID-3", activity.session.getReport().getReporter().findTireByCode("3LO").getTireId());
        // From position 2, four more presses reach the summary.
        for (int i = 0; i < 4; i++) {
            next(activity);
        }
        // This is a save with the server running: the queue ends empty, and the server's
        // reports/1.json carries the three axles.
        dialog(activity, 2131886888).U1().findViewById(2131297238).performClick();
        LocalServer.await(() -> activity.syncThread != null && !activity.syncThread.isAlive());
        assertEquals(0, new File(activity.getFilesDir(), "transaction_cache").list().length);
        assertEquals(3, new JSONObject(new String(Files.readAllBytes(CloudServer.file("reports/1.json").toPath())))
                .getJSONObject("inspection").getJSONObject("info").getJSONObject("trailer").getInt("axles"));
        ((ViewGroup) activity.findViewById(R.id.single_inspection_container)).getChildAt(0).findViewById(R.id.proceedButton).performClick();
        // Proceed returns to the start page within the same activity, so a second unit goes
        // through the same session setup.
        idle();
        enterUnit(activity, "RX-3105", "RX-3105");
        assertFalse(activity.session.getReport().getVehicle().getAbs());
        fillChecks(next(activity));
        assertEquals("1", lastAxleLabel(next(activity)));
        // After two sessions only one location listener is registered, so starting a session does
        // not leave the earlier listener behind.
        assertEquals(1, shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
    }

    /** The label of the last axle card on the tires screen. */
    static String lastAxleLabel(View tires) {
        // The test relies on the cards being in axle order, so the last child carries the highest
        // axle number.
        ViewGroup cards = tires.findViewById(R.id.axles_container);
        return ((TextView) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.axle_index_label)).getText().toString();
    }

    /** Types into the start page's unit dialog (opened by its button when none is open), approving each entry. */
    static h_2 enterUnit(MainActivity activity, String... typed) {
        // The dialog may still be open from an earlier entry, such as after a mismatch. The start
        // page's button is pressed only when the dialog is missing or hidden, so entries continue
        // in the same dialog.
        h_2 unitDialog = dialog(activity, R.string.unit_id_header);
        if (unitDialog == null || !unitDialog.U1().isShowing()) {
            activity.reportManager.getScreen(0).b0().findViewById(R.id.unitIdButton).performClick();
            idle();
            unitDialog = dialog(activity, R.string.unit_id_header);
        }
        // Each string is typed and approved in turn, so passing the same id twice gives the double
        // entry the start page requires.
        for (String id : typed) {
            ((EditText) unitDialog.b0().findViewById(R.id.unitInput)).setText(id);
            unitDialog.b0().findViewById(R.id.approveButton).performClick();
            idle();
        }
        return unitDialog;
    }

    @Test
    public void savedReportsReopenResumeAndDelete() throws Exception {
        MainActivity activity = startWorkOrder();
        fillChecks(next(activity));
        next(activity);
        // Restart from position 2 returns to the start page with an empty unit while keeping the
        // report in the saved list.
        restart(activity);
        assertEquals(0, activity.reportManager.getPosition());
        assertEquals("", activity.session.getReport().getVehicle().getTrailerId());
        View row = savedReport(activity);
        assertEquals("T100", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Reopening the saved report restores its unit, the Hood rating and lastIndex 6. It
        // resumes at position 1 with the summary open.
        row.performClick();
        idle();
        assertEquals(1, activity.reportManager.getPosition());
        assertEquals(6, activity.reportManager.getLastIndex());
        assertTrue(dialog(activity, 2131886888).U1().isShowing());
        assertEquals("T100", activity.session.getReport().getVehicle().getTrailerId());
        assertEquals(1, ((InspectionItem) activity.session.getReport().getOrCreateSection("Checks", null).getItems().get(0)).getRatingIndex());
        Thread.sleep(1000);
        // After next, telmevio/previous still holds one file, so the resumed report is saved in
        // place of its earlier copy.
        next(activity);
        assertEquals(1, new File(activity.getFilesDir(), "telmevio/previous").list().length);
        // A long press on the row asks whether to delete it, and the positive button removes the
        // file.
        savedReport(activity).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, new File(activity.getFilesDir(), "telmevio/previous").list().length);
    }

    @Test
    public void backStepsThroughTheScreensAndConfirmsLeavingTheFirst() throws Exception {
        MainActivity activity = startWorkOrder();
        fillChecks(next(activity));
        next(activity);
        next(activity);
        // Back from position 3 steps to 2, the axle screen, without asking.
        activity.onBackPressed();
        idle();
        assertEquals(2, activity.reportManager.getPosition());
        assertTrue(activity.reportManager.getCurrentScreen() instanceof AxleFragment);
        activity.onBackPressed();
        idle();
        assertEquals(1, activity.reportManager.getPosition());
        // Back on position 1 asks before leaving. The negative button stays put; the positive one
        // returns to the start page and resets lastIndex to 0.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, activity.reportManager.getPosition());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, activity.reportManager.getPosition());
        assertEquals(0, activity.reportManager.getLastIndex());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tiresAndBrakesTakeValuesWithPassFailColoursAndTheTireBarcode() throws Exception {
        MainActivity activity = startWorkOrder();
        fillChecks(next(activity));
        View axles = next(activity);
        View wheel = axles.findViewById(R.id.wheel_left_outer);
        wheel.performClick();
        idle();
        // As the stored reading below shows, production_no holds the pressure and model_no the
        // tread units.
        h_2 tire = dialog(activity, R.string.pminfo);
        ((EditText) tire.b0().findViewById(R.id.production_no)).setText("200");
        ((EditText) tire.b0().findViewById(R.id.model_no)).setText("3");
        // A pressure of 200 is refused with the bad-input alert and the dialog stays open; 100 is
        // then accepted.
        tire.b0().findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.err_bad_input) + " tire pressure or tread depth.", alert());
        ((EditText) tire.b0().findViewById(R.id.production_no)).setText("100");
        // The check button starts a camera capture. The test writes a CODE_128 image of DOT-4711
        // to the requested output URI and returns RESULT_OK, and the dialog reads the barcode from
        // that image.
        tire.b0().findViewById(R.id.btn_check).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BitMatrix bars = new MultiFormatWriter().encode("DOT-4711",
                BarcodeFormat.CODE_128, 300, 80);
        Bitmap image = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888);
        // Each set cell of the matrix becomes a black pixel and each unset cell a white one, at
        // the same 300 by 80 size the code was encoded at.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 80; y++) {
                image.setPixel(x, y, bars.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEquals("DOT-4711", ((TextView) tire.b0().findViewById(R.id.txt_barcode_val)).getText().toString());
        tire.b0().findViewById(R.id.btn_ok).performClick();
        idle();
        // The left outer wheel that was clicked stores its reading under code 1LO.
        TireReading reading = activity.session.getReport().getReporter().findTireByCode("1LO");
        assertEquals(100, reading.getPressure(), 0);
        assertEquals(3, reading.getTreadUnits());
        assertEquals("DOT-4711", reading.getTireId());
        int passed = activity.getColor(R.color.test_indicator_passed);
        // Values that pass turn the wheel's texts to the passed colour.
        assertEquals(passed, ((TextView) wheel.findViewById(R.id.fanontext)).getCurrentTextColor());
        assertEquals(passed, ((TextView) wheel.findViewById(R.id.riderheight)).getCurrentTextColor());
        Thread.sleep(600);
        axles.findViewById(R.id.tbreportbutton).performClick();
        idle();
        View odometer = dialog(activity, 2131886798).b0();
        ((EditText) odometer.findViewById(R.id.etOdometerValue)).setText("52000");
        odometer.findViewById(R.id.button_ok).performClick();
        // The value from the odometer dialog becomes the session's total odometer.
        assertEquals(52000, activity.session.getTotalOdometer());
        next(activity);
        View brakes = next(activity);
        // A pad thickness of 2 is stored on grid (true, 0) and shown in the failed colour on the
        // left text.
        brakes.findViewById(R.id.bt1_button).performClick();
        idle();
        View pad = dialog(activity, R.string.brake_pad_thickness).b0();
        ((EditText) pad.findViewById(R.id.input_thickness)).setText("2");
        pad.findViewById(R.id.next_button).performClick();
        idle();
        assertEquals(2, activity.session.getReport().getReporter().getGrid(true, 0).getPadValue());
        assertEquals(activity.getColor(R.color.test_indicator_failed), ((TextView) brakes.findViewById(R.id.left_infobottext)).getCurrentTextColor());
    }

    @Test
    public void manualLightRatingsWallThicknessAndTheJumpPanel() throws Exception {
        MainActivity activity = startWorkOrder();
        fillChecks(next(activity));
        next(activity);
        ListView lights = (ListView) next(activity);
        // On the right panel's light rows, firstBtn sets rating index 1 and secondBtn sets index
        // 2.
        lights.getChildAt(0).findViewById(R.id.firstBtn).performClick();
        lights.getChildAt(1).findViewById(R.id.secondBtn).performClick();
        ArrayList rows = activity.session.getReport().getRightPanel().getLights();
        assertEquals(1, ((InspectionItem) rows.get(0)).getRatingIndex());
        assertEquals(2, ((InspectionItem) rows.get(1)).getRatingIndex());
        next(activity);
        View wall = next(activity);
        // The wall screen's inputs have ids counted from 0, one per reading, so id 0 is the first
        // reading.
        EditText first = wall.findViewById(0);
        first.setText("0.25");
        // Moving forward stores 0.25, shows position 2 and clears the field. A lone "." typed
        // before moving back is discarded, and the stored 0.25 comes back.
        wall.findViewById(R.id.circleForwardButton).performClick();
        assertEquals("2", ((TextView) wall.findViewById(R.id.tirePosition)).getText().toString());
        assertEquals("", first.getText().toString());
        first.setText(".");
        wall.findViewById(R.id.circleBackButton).performClick();
        assertEquals("0.25", first.getText().toString());
        // Depths are indexed by position and then by reading: (0, 0) holds 0.25, and position 1 is
        // still 0.
        assertEquals(0.25f, activity.session.getReport().getViewState().getDepth(0, 0), 0);
        assertEquals(0, activity.session.getReport().getViewState().getDepth(1, 0), 0);
        next(activity);
        h_2 summary = dialog(activity, 2131886888);
        // With the lights rated, the summary now lists three items instead of six.
        assertEquals(3, ((ListView) summary.U1().findViewById(R.id.list_items)).getAdapter().getCount());
        // This summary button leads to the panel in single_inspection_container, whose button
        // jumps to the left axle screen.
        summary.U1().findViewById(2131296925).performClick();
        idle();
        View panel = ((ViewGroup) activity.findViewById(R.id.single_inspection_container)).getChildAt(0);
        panel.findViewById(2131297306).performClick();
        idle();
        assertEquals(activity.reportManager.getLeftLocIndex(), activity.reportManager.getPosition());
        assertTrue(activity.reportManager.getCurrentScreen() instanceof AxleFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOosRowNeedsItsPhotoFromTheCameraAndTakesARepair() throws Exception {
        MainActivity activity = startWorkOrder();
        ListView screen = (ListView) next(activity);
        fillChecks(screen);
        // Rating Hood OOS after fillChecks makes its picture required, so next is refused with the
        // missing-picture alert.
        tap(screen, "OOS");
        next(activity);
        assertEquals(activity.getString(R.string.msg_alert_missing_picture) + " Hood", alert());
        // The main looper clock is moved three seconds ahead before each icon click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.getChildAt(0).findViewById(R.id.status_icon).performClick();
        idle();
        // The photo dialog is tagged "dialog", and its thumbnail starts the camera capture.
        h_2 attach = (h_2) activity.Q().f0("dialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        attach.b0().findViewById(R.id.thumbnail).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 64 by 48 JPEG written to the capture URI gives the photo a non-empty file.
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        ((EditText) attach.b0().findViewById(R.id.photoNote)).setText("dent");
        attach.b0().findViewById(R.id.saveButton).performClick();
        idle();
        InspectionItem hood = (InspectionItem) activity.session.getReport().getOrCreateSection("Checks", null).getItems().get(0);
        // The attached photo and note leave the OOS rating at index 0 until a repair is given.
        assertEquals(0, hood.getRatingIndex());
        assertEquals("dent", hood.photosToJson().getJSONObject(0).getString("note"));
        assertTrue(new File(hood.photosToJson().getJSONObject(0).getString("photo")).length() > 0);
        assertEquals(1, activity.session.getReport().getCounter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.getChildAt(0).findViewById(R.id.repair_icon).performClick();
        idle();
        View repair = dialog(activity, R.string.text_use_default).b0();
        ((Spinner) repair.findViewById(R.id.spinner1)).setSelection(1);
        ((Spinner) repair.findViewById(R.id.spinner2)).setSelection(1);
        ((EditText) repair.findViewById(R.id.etItemDescription)).setText("welded");
        // A repair with the second entry of both spinners sets rating index 8 and appends
        // "_welded" to the custom text, after which next moves on to position 2.
        repair.findViewById(R.id.button_ok).performClick();
        assertEquals(8, hood.getRatingIndex());
        assertTrue(hood.getCustomText().endsWith("_welded"));
        next(activity);
        assertEquals(2, activity.reportManager.getPosition());
    }

    @Test
    public void withoutARequiredSignatureSaveToServerUploadsAndProceedStartsANewSession() throws Exception {
        JSONObject account = account();
        // The custom type requires no signature: saving uploads at once, no signature dialog
        // opens, and the daily count becomes 1.
        account.getJSONArray("inspections").getJSONObject(0).put("type", "custom");
        CloudServer.saveAccount(account);
        MainActivity activity = toSummary();
        dialog(activity, 2131886888).U1().findViewById(2131297238).performClick();
        LocalServer.await(() -> activity.syncThread != null && !activity.syncThread.isAlive());
        assertNull(dialog(activity, 2131886944));
        assertEquals(1, activity.dailyCount);
        assertEquals(0, new File(activity.getFilesDir(), "transaction_cache").list().length);
        assertEquals("custom", new JSONObject(new String(Files.readAllBytes(CloudServer.file("reports/1.json").toPath())))
                .getJSONObject("inspection").getString("insp_type"));
        // After the upload the next button is invisible, and proceed starts over at position 0
        // with an empty unit.
        assertEquals(View.INVISIBLE, activity.findViewById(2131296291).getVisibility());
        ((ViewGroup) activity.findViewById(R.id.single_inspection_container)).getChildAt(0).findViewById(R.id.proceedButton).performClick();
        idle();
        assertEquals(0, activity.reportManager.getPosition());
        assertEquals("", activity.session.getReport().getVehicle().getTrailerId());
    }

    @Test
    public void tankerSpecScreenAndTheUnitsWallLimitsOnResume() throws Exception {
        JSONObject account = account();
        // The tanker type adds a spec screen at position 1, and the unit is given minimum wall
        // thicknesses.
        account.getJSONArray("inspections").getJSONObject(0).put("type", "tanker");
        account.getJSONArray("trailers").getJSONObject(0).put("mawp", 40).put("min_thickness", 0.2).put("min_top_thickness", 0.3)
                .put("min_side_thickness", 0.25).put("min_bottom_thickness", 0.35);
        CloudServer.saveAccount(account);
        MainActivity activity = startWorkOrder();
        View spec = next(activity);
        assertTrue(activity.reportManager.getCurrentScreen() instanceof SettingsFragment);
        // An empty spec screen is refused and the position stays 1.
        next(activity);
        assertEquals(activity.getString(2131886370), alert());
        assertEquals(1, activity.reportManager.getPosition());
        int[] fields = {2131296691, 2131296692, 2131296684, 2131296690, 2131296695, 2131296696, 2131296694, 2131296693};
        String[] values = {"Acme", "S1", "DOT-412", "40", "0.2", "0.3", "0.25", "0.35"};
        // Each field fields[i] is given values[i].
        for (int i = 0; i < fields.length; i++) {
            ((EditText) spec.findViewById(fields[i])).setText(values[i]);
        }
        ((EditText) spec.findViewById(2131296690)).setText("99999999999");
        // An overlong number in that field is refused; 40 is put back before moving on.
        next(activity);
        assertEquals(1, activity.reportManager.getPosition());
        ((EditText) spec.findViewById(2131296690)).setText("40");
        // The checks screen comes after the spec screen, so fillChecks is applied to it here.
        fillChecks(next(activity));
        assertEquals("DOT-412", activity.session.getReport().getSettings().getDotSpec());
        for (int i = 0; i < 4; i++) {
            next(activity);
        }
        // Of the readings at position 0, 0.1 is shown red and 0.25 black, following the thickness
        // limits saved for the unit.
        View circle = activity.reportManager.getCurrentScreen().b0();
        ((EditText) circle.findViewById(0)).setText("0.25");
        ((EditText) circle.findViewById(1)).setText("0.1");
        circle.findViewById(R.id.circleForwardButton).performClick();
        circle.findViewById(R.id.circleBackButton).performClick();
        assertEquals(activity.getColor(R.color.black), ((EditText) circle.findViewById(0)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.red), ((EditText) circle.findViewById(1)).getCurrentTextColor());
        next(activity);
        // Restarting and reopening the saved report restores the depth 0.1 together with the
        // limits, so a depth of 0.25 set at (1, 2) is reported below its limit.
        restart(activity);
        savedReport(activity).performClick();
        idle();
        TreadDepthGrid wall = activity.session.getReport().getViewState();
        assertEquals(0.1f, wall.getDepth(0, 1), 0);
        wall.setDepth(1, 2, 0.25f, 0);
        assertTrue(wall.isBelowLimit(1, 2));
    }

    /**
     * Searches depth first for a TextView whose whole text equals the given text, then clicks its
     * nearest ancestor that has a click listener or is a CompoundButton, and answers true at the
     * first click. A match with no clickable ancestor is skipped and the search goes on; false
     * means nothing was clicked.
     */
    static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners() || p instanceof CompoundButton) {
                    p.performClick();
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
