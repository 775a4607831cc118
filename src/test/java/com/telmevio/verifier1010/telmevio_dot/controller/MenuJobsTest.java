/*
 * Drives MainActivity's menu items, dialogs, broadcasts and background jobs end to end against the
 * local CloudServer. startServer starts the server fresh with a paid account before each test, and
 * stopServer stops it afterwards. Tests that need another account rewrite it through account
 * before logging in, and every test except repeatedDenialsTurnAskIntoOpenOptions reaches the
 * activity through LocalServer.login or startWorkOrder. The helpers menu, click and queued tap a
 * menu item, tap a view by its text and list files under transaction_cache. idle and await run the
 * main looper so posted work and server replies land before each assertion.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.PASSWORD;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.await;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.idle;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.checklist.DiagnosticPrintAdapter;
import app.dao.Record;
import app.dialogs.ConfirmDialog;
import app.dialogs.FaultHelpFragment;
import app.dialogs.InspectionLogFragment;
import app.dialogs.PhotoAttachFragment;
import app.dialogs.PrintFieldsDialog;
import app.dialogs.RateAppFragment;
import app.dialogs.SplashFragment;
import app.dialogs.TextDisplayFragment;
import app.dialogs.UnitSettingsFragment;
import app.dialogs.WorkOrderListFragment;
import app.inspection.InspectionItem;
import app.inspection.LocalFiles;
import app.inspection.TrailerInfo;
import app.inspection.ui.InspectionFragment;
import app.views.SelectWorkOrderFragment;
import server.CloudServer;

/** The jobs the options menu and the other entry points open, each run from MainActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.start(true);
    }

    /**
     * Pairs with startServer so each test's server is stopped once the test ends.
     */
    @After
    public void stopServer() throws Exception {
        CloudServer.stop();
    }

    /** The test account, paid, changed by edit. */
    private static void account(Consumer<JSONObject> edit) throws Exception {
        // Reads the account resource anew on each call, so one test's edits never carry into
        // another test's JSON.
        JSONObject account = new JSONObject(new String(MenuJobsTest.class.getResourceAsStream("/server/account.json").readAllBytes(),
                StandardCharsets.UTF_8));
        // These metadata values are set first and edit runs after them, so an edit can override
        // any of them; the rating test sets products to 3, and its rating screen then reads
        // "txt_attempt 3".
        account.getJSONObject("metadata").put("sub_level", 5).put("sub_expired", false).put("authorized", true).put("products", 0);
        edit.accept(account);
        // Each test that calls this does so before logging in, so the login already receives the
        // edited account.
        CloudServer.saveAccount(account);
    }

    /** Its inspection is a custom one with screens, signed always, whose signature text is long. */
    private static void customInspection(JSONObject account) {
        try {
            // Only the first inspection of the account is changed.
            JSONObject inspection = account.getJSONArray("inspections").getJSONObject(0);
            // The screens come from the app's own dotinsp.json asset, read from the source tree
            // relative to the working directory.
            JSONObject screens = new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/dotinsp.json").toPath()),
                    StandardCharsets.UTF_8));
            // The signature text is 30 copies of a 16-character sentence, 480 characters in all,
            // which the signing test checks by its opening words; the screens are stored as a JSON
            // string with both signature flags set to true.
            inspection.put("type", "custom").put("sig_text", String.join("", Collections.nCopies(30, "I certify this. ")))
                    .put("inspection", screens.put("signature_required", true).put("sign_always", true).toString());
        } catch (Exception e) {
            // Consumer cannot throw checked exceptions, so JSON and file errors are rethrown as an
            // AssertionError that fails the test.
            throw new AssertionError(e);
        }
    }

    private static Object menu(MainActivity activity, int id, String tag) {
        // Fails the test at once if the menu item was not handled.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        // Idling lets what the item opens be shown before the tag lookup; a null tag skips the
        // lookup for items that open no fragment.
        idle();
        return tag == null ? null : activity.Q().f0(tag);
    }

    /** Clicks the clickable view that holds the text. */
    private static boolean click(View view, String text) {
        // A TextView matches when its text contains the wanted text, not only when it equals it.
        // The walk then climbs from that view through its parents, itself included, and clicks the
        // first clickable one, returning what performClick returns.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        // Children are searched depth-first in order, so the first match in tree order wins. A
        // matching TextView with no clickable ancestor returns false, and the search goes on with
        // its siblings.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logs in and starts the account's work order from the selection screen that follows the login. */
    private static MainActivity startWorkOrder() throws Exception {
        MainActivity activity = login(PASSWORD);
        // The work order selection is expected right after login, showing under the tag
        // SelectWorkOrder.
        SelectWorkOrderFragment select = (SelectWorkOrderFragment) activity.Q().f0("SelectWorkOrder");
        assertTrue(select.U1().isShowing());
        // T100 is chosen before START is pressed, with an idle between the two taps.
        assertTrue(click(select.b0(), "T100"));
        idle();
        assertTrue(click(select.b0(), "START"));
        idle();
        assertNull(activity.Q().f0("SelectWorkOrder"));
        return activity;
    }

    private static File[] queued(Context context, String prefix) {
        // Lists the files in the app's transaction_cache folder whose names begin with prefix,
        // such as custom_T100_ or feedback_.
        return new File(context.getFilesDir(), "transaction_cache").listFiles((dir, name) -> name.startsWith(prefix));
    }

    @Test
    public void menuOpensAboutHelpSettingsAndInfo() throws Exception {
        MainActivity activity = login(PASSWORD);
        SplashFragment about = (SplashFragment) menu(activity, 2131296337, activity.getString(2131886410));
        assertEquals("Version 1.0 (100)", ((TextView) about.b0().findViewById(R.id.txt_version)).getText().toString());
        // About is closed before the next items, because the settings screen is looked up under
        // the same string below.
        about.S1();
        idle();
        assertTrue(menu(activity, 2131296338, "ABS Help") instanceof FaultHelpFragment);
        // The vehicle object is kept so the settings screen's changes can be read on it directly.
        TrailerInfo vehicle = activity.session.getReport().getVehicle();
        int axles = vehicle.getAxleCount();
        UnitSettingsFragment settings = (UnitSettingsFragment) menu(activity, 2131296369, activity.getString(2131886410));
        // Adding an axle and turning disc on take effect at once, as the axle count check shows;
        // cancel must then undo both.
        settings.b0().findViewById(R.id.settings_axle_add_button).performClick();
        idle();
        settings.b0().findViewById(R.id.settings_radio_on).performClick();
        assertEquals(axles + 1, vehicle.getAxleCount());
        settings.b0().findViewById(R.id.unit_settings_dialog_cancel).performClick();
        idle();
        // After cancel the disc flag is false again, and both the axle count and the length of the
        // axle info array are back to their old value.
        assertFalse(vehicle.getDisc());
        assertEquals(axles, vehicle.getAxleCount());
        assertEquals(axles, vehicle.getAxleInfo().length);
        // A second settings screen with only disc turned on, then saved, leaves the flag set on
        // the session's vehicle.
        settings = (UnitSettingsFragment) menu(activity, 2131296369, activity.getString(2131886410));
        settings.b0().findViewById(R.id.settings_radio_on).performClick();
        settings.b0().findViewById(R.id.unit_settings_dialog_save).performClick();
        idle();
        assertTrue(activity.session.getReport().getVehicle().getDisc());
        // A View made here and attached to no layout carries only the id and is passed straight to
        // onClick.
        View info = new View(activity);
        info.setId(2131296459);
        activity.onClick(info);
        idle();
        assertEquals("txt_session_title", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void firstLoginPromptsManualUpdateLinkAndRatingOpenTheirViewers() throws Exception {
        // With products set to 3, the first login opens the rating prompt, which shows the count
        // as "txt_attempt 3".
        account(a -> {
            try {
                a.getJSONObject("metadata").put("products", 3);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        MainActivity activity = login(PASSWORD);
        RateAppFragment rate = (RateAppFragment) activity.Q().f0(activity.getString(2131887051));
        assertEquals("txt_attempt 3", ((TextView) rate.b0().findViewById(R.id.txt_msg_rate)).getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        rate.b0().findViewById(R.id.btn_rate_now).performClick();
        idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Taken before the other dialogs are searched; this dialog is kept for the EULA checks at
        // the end of the test.
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        // The update prompt is not the latest alert dialog, so it is found among all shown dialogs
        // by its message string.
        AlertDialog update = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && activity.getString(2131886344).equals(shadowOf((AlertDialog) d).getMessage().toString())).findFirst().get();
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(2131887033), shadowOf(activity).getNextStartedActivity().getDataString());
        // This menu item opens the same link the update prompt opened.
        menu(activity, 2131296374, null);
        assertEquals(activity.getString(2131887033), shadowOf(activity).getNextStartedActivity().getDataString());
        // With no manual.pdf yet, opening the manual shows the Unable to open Manual alert.
        menu(activity, 2131296356, null);
        assertEquals("Unable to open Manual", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        File manual = new File(LocalFiles.getTelmevioPath(activity, "manual.pdf"));
        manual.getParentFile().mkdirs();
        // Writing only a PDF header at the path the app reads is enough for the second attempt to
        // offer a chooser for application/pdf.
        Files.write(manual.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        menu(activity, 2131296356, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertTrue(shadowOf(eula).getMessage().toString().startsWith(new String(activity.getAssets().open("eula.txt").readAllBytes(),
                StandardCharsets.UTF_8).trim()));
        // Declining the EULA finishes the activity.
        eula.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modeSwitchPrintFormAndLogout() throws Exception {
        MainActivity activity = login(PASSWORD);
        // This item switches the view mode to 2. The options menu then hides the item itself and
        // shows both the item that opens Print Form and the item that later switches back to mode
        // 1.
        menu(activity, 2131296352, null);
        assertEquals(2, activity.getViewMode());
        // A RoboMenu is created and passed through onCreateOptionsMenu and onPrepareOptionsMenu by
        // hand so item visibility can be read from it.
        Menu items = new RoboMenu(activity);
        activity.onCreateOptionsMenu(items);
        activity.onPrepareOptionsMenu(items);
        assertTrue(items.findItem(2131296367).isVisible() && items.findItem(2131296354).isVisible());
        assertFalse(items.findItem(2131296352).isVisible());
        PrintFieldsDialog print = (PrintFieldsDialog) menu(activity, 2131296367, "Print Form");
        ((EditText) print.b0().findViewById(R.id.PfdDriverText)).setText("J. Doe");
        // The typed driver text reaches the export state at once, before print is pressed.
        assertEquals("J. Doe", activity.session.getReport().getExportState().getNoteText());
        print.b0().findViewById(R.id.btnPfdPrint).performClick();
        idle();
        // Printing without a purchase shows the purchase tip. Accepting it leaves isPurchased
        // false and clears the note text back to empty.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("message_purchase_tip", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isPurchased());
        assertEquals("", activity.session.getReport().getExportState().getNoteText());
        // PurchaseStore is static state, so it is set only around the purchased print and reset at
        // once. While it is set, printing raises no new alert, so the latest alert is still the
        // earlier prompt.
        billing.PurchaseStore.setPurchased(true);
        ((PrintFieldsDialog) menu(activity, 2131296367, "Print Form")).b0().findViewById(R.id.btnPfdPrint).performClick();
        idle();
        billing.PurchaseStore.setPurchased(false);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        activity.session.getReport().getVehicle().setTrailerId("T100");
        // The print adapter is driven directly. onLayout with US Letter at 300 dpi and no margins
        // reports the document name through the callback, which stores it in the one-slot array.
        DiagnosticPrintAdapter adapter = new DiagnosticPrintAdapter(activity);
        String[] name = new String[1];
        adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(),
                new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        name[0] = info.getName();
                    }
                }, null);
        // The name is Diagnostic_, then the trailer id set above, T100, then an underscore and
        // whatever follows.
        assertTrue(name[0].startsWith("Diagnostic_T100_"));
        // Switching back gives mode 1 and hides the print item again.
        menu(activity, 2131296354, null);
        assertEquals(1, activity.getViewMode());
        activity.onPrepareOptionsMenu(items);
        assertFalse(items.findItem(2131296367).isVisible());
        // Logout ends the session, clears serverHost and shows again the dialog that
        // LocalServer.login fills in.
        menu(activity, 2131296360, null);
        assertFalse(activity.sessionActive);
        assertNull(activity.serverHost);
        assertTrue(((androidx.fragment.app.h_2) activity.Q().f0(activity.getString(2131886935))).U1().isShowing());
    }

    @Test
    public void aWorkOrderChosenAfterLoginIsStartedSignedAndWaitsForUpload() throws Exception {
        account(MenuJobsTest::customInspection);
        MainActivity activity = startWorkOrder();
        assertEquals(61, activity.session.getWorkOrderId());
        assertEquals("Annual", activity.session.getInspectionName());
        assertEquals("T100", activity.session.getReport().getVehicle().getTrailerId());
        // Submitting adds one to the count on record 61 and stores the session's file name as its
        // comment.
        activity.submitInspection();
        idle();
        Record order = activity.getDatabase().accountDao().findById(61);
        assertEquals(1, order.count);
        assertEquals(activity.session.fileName, order.comment);
        activity.showScanDialog();
        idle();
        // The server is stopped before the signing and saving steps, which then run with it
        // unreachable.
        CloudServer.stop();
        // Pressing connect in the scan dialog opens the signature text, which begins with the long
        // sig_text set by customInspection.
        activity.Q().f0(activity.getString(2131886888)).b0().findViewById(R.id.connect_button).performClick();
        idle();
        TextDisplayFragment text = (TextDisplayFragment) activity.Q().f0(activity.getString(2131887051));
        assertTrue(((TextView) text.b0().findViewById(R.id.textView)).getText().toString().startsWith("I certify this."));
        // Saving queues exactly one report whose name starts with custom_T100_ and whose JSON
        // carries work order id 61.
        activity.Q().f0(activity.getString(2131886944)).b0().findViewById(R.id.saveButton).performClick();
        idle();
        File[] saved = queued(activity, "custom_T100_");
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8).contains("\"work_order_id\":61"));
        // Once the fragment under that string has closed, record 61 is at level 1 and the user has
        // no device summaries left.
        await(() -> activity.Q().f0(activity.getString(2131886845)) == null);
        assertEquals(1, activity.getDatabase().accountDao().findById(61).level);
        assertEquals(0, activity.getDatabase().deviceDao().findSummaries(LocalServer.USER).size());
    }

    @Test
    public void aStoredUnitListsItsWorkOrdersFromTheServer() throws Exception {
        MainActivity activity = login(PASSWORD);
        // OTHER UNIT closes the selection without a work order, leaving the session's work order
        // id at 0.
        assertTrue(click(((SelectWorkOrderFragment) activity.Q().f0("SelectWorkOrder")).b0(), "OTHER UNIT"));
        idle();
        assertNull(activity.Q().f0("SelectWorkOrder"));
        assertEquals(0, activity.session.getWorkOrderId());
        ((InspectionFragment) activity.reportManager.getScreen(0)).onUnitSelected("T100");
        idle();
        WorkOrderListFragment orders = (WorkOrderListFragment) activity.Q().f0("WorkOrders");
        ListView list = orders.b0().findViewById(R.id.work_order_list);
        await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("T100", ((TextView) row.findViewById(R.id.record_trailer)).getText().toString());
        // Opening the first row closes the list and loads work order 61 with its unit T100.
        row.findViewById(R.id.record_open).performClick();
        idle();
        assertNull(activity.Q().f0("WorkOrders"));
        assertEquals(61, activity.session.getWorkOrderId());
        assertEquals("T100", activity.session.getReport().getVehicle().getTrailerId());
    }

    /** The platform's Geocoder backend: one address for any point. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main St, Boise, ID, USA");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = AddressBook.class)
    public void theSubmitTakesOneGpsFixAndPutsItsAddressInTheReport() throws Exception {
        account(MenuJobsTest::customInspection);
        MainActivity activity = startWorkOrder();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is turned on before the submit, and the fix is simulated only after it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.submitInspection();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.6);
        fix.setLongitude(-116.2);
        fix.setAccuracy(5f);
        shadowOf(locations).simulateLocation(fix);
        idle();
        // The site is filled in after the fix, so the test waits for it. The form keeps the
        // address line without its last part, so "1 Main St, Boise, ID, USA" becomes "1 Main St,
        // Boise, ID".
        await(() -> "1 Main St, Boise, ID".equals(activity.session.getReport().getForm().toJson().optString("site")));
        JSONObject form = activity.session.getReport().getForm().toJson();
        assertEquals("1 Main St, Boise, ID", form.getString("site"));
        assertEquals(43.6, form.getDouble("latitude"), 1e-9);
        assertEquals(5.0, form.getDouble("location_accuracy"), 1e-9);
        // A second fix at latitude 10 leaves 43.6 in the form, so only the first fix is used.
        fix.setLatitude(10.0);
        shadowOf(locations).simulateLocation(fix);
        idle();
        assertEquals(43.6, activity.session.getReport().getForm().toJson().getDouble("latitude"), 1e-9);
    }

    @Test
    public void feedbackAndCrashLogsAreSavedAndQueued() throws Exception {
        Throwable[] chained = new Throwable[1];
        // Installed before login; the later assertSame shows that a crash on another thread still
        // reaches this handler while the app also writes its own crash log.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> chained[0] = e);
        MainActivity activity = login(PASSWORD);
        InspectionLogFragment log = (InspectionLogFragment) menu(activity, 2131296355, activity.getString(2131886961));
        ((EditText) log.b0().findViewById(R.id.logContentField)).setText("  The lamp test hangs.  ");
        log.b0().findViewById(R.id.submitButton).performClick();
        idle();
        File[] feedback = queued(activity, "feedback_");
        assertEquals(1, feedback.length);
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(feedback[0].toPath()), StandardCharsets.UTF_8));
        assertTrue(saved.getString("content").endsWith("The lamp test hangs."));
        RuntimeException crash = new RuntimeException("boom");
        // The worker's exception is uncaught, so it goes to the default handler; join waits until
        // that handling is over.
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();
        assertSame(crash, chained[0]);
        // The crash adds a second feedback_ file whose subject is Tablet crash log and whose text
        // names the exception. The two files are read together because File.listFiles returns them
        // in no fixed order.
        File[] logs = queued(activity, "feedback_");
        assertEquals(2, logs.length);
        String all = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8)
                + new String(Files.readAllBytes(logs[1].toPath()), StandardCharsets.UTF_8);
        assertTrue(all.contains("\"subject\":\"Tablet crash log\"") && all.contains("RuntimeException: boom"));
        // A manual sync uploads both queued files, and none are left once its thread has ended.
        activity.synch(true, false);
        await(() -> !activity.syncThread.isAlive());
        assertEquals(0, queued(activity, "feedback_").length);
    }

    @Test
    public void repeatedDenialsTurnAskIntoOpenOptions() throws Exception {
        // The activity is built directly, without a login; only Bluetooth is switched on first.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // The camera slot is set to -1, PackageManager.PERMISSION_DENIED, and the zeros in the
        // other slots are PERMISSION_GRANTED.
        results[Arrays.asList(asked).indexOf("android.permission.CAMERA")] = -1;
        activity.onRequestPermissionsResult(asked.length, asked, results);
        activity.onClick(activity.bannerView);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ask", first.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The first dialog offers Ask; declining it turns the banner text into the options prompt.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("You have denied Permissions. \n Click here for options.", activity.bannerText.getText().toString());
        // This round grants the camera and denies fine location, and the dialog still offers Ask.
        int[] cameraGranted = new int[asked.length];
        cameraGranted[Arrays.asList(asked).indexOf("android.permission.ACCESS_FINE_LOCATION")] = -1;
        activity.onRequestPermissionsResult(asked.length, asked, cameraGranted);
        activity.onClick(activity.bannerView);
        assertEquals("Ask", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A second camera denial turns the positive button into Open Options.
        activity.onRequestPermissionsResult(asked.length, asked, results);
        activity.onClick(activity.bannerView);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open Options", second.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        idle();
        // Started activities are cleared and one main-looper task is run after the click, so the
        // intent read next is the app details settings screen it opens.
        shadowOf(activity).clearNextStartedActivities();
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aConnectivityChangeRefreshesTheDataAndUploads() throws Exception {
        MainActivity activity = login(PASSWORD);
        // saveTransaction with the name dot_T100_1 writes dot_T100_1P.json into the queue, as the
        // existence check confirms.
        File report = new File(activity.getFilesDir(), "transaction_cache/dot_T100_1P.json");
        activity.session.getReport().getVehicle().setTrailerId("T100");
        LocalFiles.saveTransaction(activity, "dot_T100_1", new ArrayList(), activity.session.buildPayload(LocalServer.USER), true, false);
        assertTrue(report.exists());
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        // last_connect is read before the broadcast, and the 5 ms sleep keeps a later stamp from
        // equalling this one.
        long connected = prefs.getLong("last_connect", 0L);
        Thread.sleep(5);
        // With noConnectivity false, the sync this starts uploads the queued report, which the
        // server keeps as reports/1.json, and the local file is removed.
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", false);
        activity.sendBroadcast(change);
        idle();
        await(() -> activity.syncThread != null && !activity.syncThread.isAlive() && !report.exists());
        assertFalse(report.exists());
        assertTrue(CloudServer.file("reports/1.json").exists());
        // last_connect gets its own wait, because the thread check above does not cover when it
        // changes.
        await(() -> prefs.getLong("last_connect", 0L) > connected);
        assertTrue(prefs.getLong("last_connect", 0L) > connected);
    }

    @Test
    public void anItemsPhotosAreListedAndEachOpensForEditing() throws Exception {
        MainActivity activity = login(PASSWORD);
        // Two photos are added in order, so list position 1 is the missing bolt photo.
        InspectionItem item = new InspectionItem("Mud flap", null);
        item.addPhoto("torn", null, new java.util.Date());
        item.addPhoto("missing bolt", null, new java.util.Date());
        // The dialog is shown under the tag dialog. Tapping a photo puts the photo editor under
        // the same tag, filled with that photo's note.
        ConfirmDialog.newInstance(item).f2(activity.Q(), "dialog");
        idle();
        ListView photos = activity.Q().f0("dialog").b0().findViewById(R.id.photo_list);
        assertEquals("missing bolt", ((TextView) photos.getAdapter().getView(1, null, photos).findViewById(R.id.thumbLabel)).getText().toString());
        photos.performItemClick(null, 1, 1);
        idle();
        PhotoAttachFragment edit = (PhotoAttachFragment) activity.Q().f0("dialog");
        assertEquals("missing bolt", ((EditText) edit.b0().findViewById(R.id.photoNote)).getText().toString());
    }
}
