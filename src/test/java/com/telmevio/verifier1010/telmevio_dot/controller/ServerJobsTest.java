/*
 * Runs each server-facing job of the app end to end under Robolectric and checks both the app's
 * state and the files the server wrote. Every test starts CloudServer through LocalServer.start
 * and stops it afterwards, keeping the returned directory in data so the tests can read what the
 * server stored. Each test logs in through LocalServer.login, triggers a job and then waits for
 * its result. Work on background threads is waited for with LocalServer.await polling a condition,
 * and queued main-looper work is run with LocalServer.idle. Any assertion after one of these waits
 * assumes the job has finished, so most conditions are asserted again after the wait to make a
 * timeout fail visibly.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.PASSWORD;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.USER;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.await;
import static com.telmevio.verifier1010.telmevio_dot.controller.LocalServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dialogs.PasswordResetFragment;
import app.dialogs.TrailerReportsDialog;
import app.inspection.ImageFileFactory;
import app.inspection.LocalFiles;
import app.inspection.TrailerInfo;
import server.CloudServer;

/** Each server job runs from the app's own classes against the server stand-in, then the error paths. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private File data;

    @Before
    public void startServer() throws Exception {
        // Passing true gives a server that accepts the account's logins;
        // refusedLoginsShowTheServersReason restarts it with false to get a refusal even for the
        // right password.
        data = LocalServer.start(true);
    }

    @After
    public void stopServer() throws Exception {
        // Runs after every test, including withTheServerDownACachedUserLogsInAgainstTheStoredHash,
        // which has already stopped the server itself.
        CloudServer.stop();
    }

    /**
     * Reads the message of the latest AlertDialog; with no dialog shown yet this fails, which is
     * why the signature test checks for a non-null dialog before calling it.
     */
    private static String alertText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Sets the trailer id and axle count on the current report before buildPayload runs, so the
     * queued transaction carries that trailer; T100 is accepted by the server below and T900 is
     * rejected.
     */
    private static void unit(MainActivity activity, String trailerId, int axles) {
        TrailerInfo vehicle = activity.session.getReport().getVehicle();
        vehicle.setTrailerId(trailerId);
        vehicle.resizeAxles(axles, false);
    }

    @Test
    public void loginDownloadsTheCacheIntoRoomAndReachesTheStart() throws Exception {
        MainActivity activity = login(PASSWORD);
        assertTrue(activity.sessionActive);
        // No fragment may be found under this tag once the login has reached the start.
        assertNull(activity.Q().f0(activity.getString(2131886845)));
        // These counts come from the account data the server hands out, so they only hold once the
        // login's cache download has been stored locally, including the Room account table queried
        // by unit id 21.
        assertEquals(11, activity.inspection.selectCarrier(USER));
        assertEquals(1, activity.inspection.getTrailerCount());
        assertNotNull(activity.inspection.findTrailer("T100"));
        assertEquals(1, activity.database.accountDao().findByUnitId(21).size());
        // DBLastUpdate is written when the download completes; a null here means the cache was
        // never recorded.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("DBLastUpdate", null));
    }

    @Test
    public void theLoginDialogsServerSettingsTakeThisMachinesAddress() throws Exception {
        // Seeds an address that cannot resolve, so the settings dialog must show the stored value
        // rather than a default.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key_server_address), "server.invalid").commit();
        MainActivity activity = LocalServer.atLoginDialog();
        activity.Q().f0(activity.getString(2131886935)).b0().findViewById(R.id.serverButton).performClick();
        LocalServer.idle();
        View settings = activity.Q().f0(activity.getString(R.string.serverchoicefragment)).b0();
        EditText host = settings.findViewById(R.id.hostField);
        assertEquals("server.invalid", host.getText().toString());
        host.setText("localhost");
        settings.findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.invalid_host), host.getError().toString());
        host.setText("127.0.0.1");
        settings.findViewById(R.id.saveButton).performClick();
        LocalServer.idle();
        // A successful save dismisses the dialog, and the login that follows proves the saved
        // address reaches the local server.
        assertNull(activity.Q().f0(activity.getString(R.string.serverchoicefragment)));
        assertTrue(login(PASSWORD).sessionActive);
    }

    @Test
    public void refusedLoginsShowTheServersReason() throws Exception {
        // A wrong password with the server up leaves no session and shows the server's refusal
        // text.
        MainActivity activity = login("wrong");
        assertFalse(activity.sessionActive);
        assertEquals(activity.getString(2131886244), alertText());
        // With the server restarted in its refusing mode, even the right password fails, and a
        // different message is expected.
        LocalServer.start(false);
        activity = login(PASSWORD);
        assertFalse(activity.sessionActive);
        assertEquals(activity.getString(2131886380), alertText());
    }

    @Test
    public void withTheServerDownACachedUserLogsInAgainstTheStoredHash() throws Exception {
        // The first login stores the account and its password hash locally; once the server is
        // stopped, the same password still logs in from that cache while a wrong one gets a third,
        // offline message.
        login(PASSWORD);
        CloudServer.stop();
        assertTrue(login(PASSWORD).sessionActive);
        MainActivity activity = login("wrong");
        assertFalse(activity.sessionActive);
        assertEquals(activity.getString(2131886197), alertText());
    }

    @Test
    public void synchUploadsTheQueuedReportAndImage() throws Exception {
        MainActivity activity = login(PASSWORD);
        unit(activity, "T100", 2);
        File photo = ImageFileFactory.createImageFile("Hood");
        // 5000 zero bytes give the photo a known size, which the server side is checked against
        // after the upload.
        Files.write(photo.toPath(), new byte[5000]);
        // Queues report dot_T100_1 with the photo's path and the payload built from the report
        // prepared by unit.
        LocalFiles.saveTransaction(activity, "dot_T100_1", new ArrayList(List.of(photo.getPath())), activity.session.buildPayload(USER), true, false);
        activity.synch(true, false);
        // The sync runs on syncThread; every assertion below needs it to have ended.
        await(() -> !activity.syncThread.isAlive());
        // An empty transaction_cache shows the report and its photo entry were removed after
        // upload.
        assertEquals(0, new File(activity.getFilesDir(), "transaction_cache").list().length);
        WebView view = activity.Q().f0(activity.getString(2131886844)).b0().findViewById(R.id.report);
        // The report fragment's view loads report id 1, the server's first report, with the mobile
        // PDF query.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/report?id=1&no-background-color=true&mobile-pdf=true"));
        assertFalse(new File(activity.getFilesDir(), "transaction_cache/dot_T100_1P.json").exists());
        // The image arrived whole: 5000 bytes under images/ with the local file's name.
        assertEquals(5000, new File(data, "images/" + photo.getName()).length());
        // Report 1 keeps the trailer id at inspection.info.trailer.trailer_id, matching the T100
        // set by unit.
        assertEquals("T100", new JSONObject(new String(Files.readAllBytes(new File(data, "reports/1.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject("inspection").getJSONObject("info").getJSONObject("trailer").getString("trailer_id"));
    }

    @Test
    public void aRejectedUploadStaysQueuedWithTheServersMessage() throws Exception {
        MainActivity activity = login(PASSWORD);
        unit(activity, "T900", 2);
        LocalFiles.saveTransaction(activity, "dot_T900_1", new ArrayList(), activity.session.buildPayload(USER), false, false);
        activity.synch(true, false);
        await(() -> !activity.syncThread.isAlive());
        // A rejected upload stays in transaction_cache under its own name, and the alert shows the
        // server's message instead of a generic one.
        assertTrue(new File(activity.getFilesDir(), "transaction_cache/dot_T900_1.json").exists());
        assertEquals(activity.getString(2131886789), alertText());
    }

    @Test
    public void tireHistoryFillsTheUnitsTires() throws Exception {
        MainActivity activity = login(PASSWORD);
        unit(activity, "T100", 2);
        // The URL is built from a resource path plus the trailer_id and carrier query; the user
        // and password follow as the task's other arguments.
        new TireDataTask(activity).execute(activity.buildServerUrl(activity.getString(2131886990) + "?trailer_id=", false) + "T100&carrier=Northline",
                USER, PASSWORD);
        // Tire 1LO receives the server's tire id TID-1; the assertion after repeats the condition
        // because await returns even when it times out.
        await(() -> "TID-1".equals(activity.session.getReport().getReporter().findTireByCode("1LO").getTireId()));
        assertEquals("TID-1", activity.session.getReport().getReporter().findTireByCode("1LO").getTireId());
        assertFalse(activity.session.getReport().getReporter().isFlagged());
    }

    @Test
    public void unitReportsListViewSignAndLoad() throws Exception {
        MainActivity activity = login(PASSWORD);
        unit(activity, "T100", 2);
        // Uploading one T100 report first gives the server report 1 to list for this unit.
        LocalFiles.saveTransaction(activity, "dot_T100_1", new ArrayList(), activity.session.buildPayload(USER), false, false);
        activity.synch(false, false);
        await(() -> !activity.syncThread.isAlive());
        TrailerReportsDialog reports = new TrailerReportsDialog();
        reports.setForUnit(true);
        reports.f2(activity.Q(), "reports");
        LocalServer.idle();
        ListView list = reports.b0().findViewById(R.id.report_list);
        // The list's adapter is set only after the reports arrive, so it is polled rather than
        // read straight away.
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 loads report 1 in the dialog's own view with the same query as after a
        // sync.
        list.performItemClick(null, 0, 0);
        WebView view = reports.b0().findViewById(R.id.report_view);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/report?id=1&no-background-color=true&mobile-pdf=true"));
        reports.b0().findViewById(R.id.button_add_signature).performClick();
        LocalServer.idle();
        // Saves in the signature dialog, found by its tag; the wait checks for a non-null dialog
        // first because alertText fails when no dialog exists.
        activity.Q().f0(activity.getString(2131886944)).b0().findViewById(R.id.saveButton).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alertText().equals("Signature added."));
        // The server stores the signature in the .info file beside reports/1.json, not in the
        // report itself.
        assertTrue(new JSONObject(new String(Files.readAllBytes(new File(data, "reports/1.json.info").toPath()))).has("signature"));
        // Clearing the trailer id first means only a finished load of raw inspection 1 can set it
        // back to T100.
        activity.session.getReport().getVehicle().setTrailerId("");
        activity.loadRawInspection(1);
        await(() -> "T100".equals(activity.session.getReport().getVehicle().getTrailerId()));
        assertEquals("T100", activity.session.getReport().getVehicle().getTrailerId());
    }

    @Test
    public void passwordChangeIsCheckedAndKeptByTheServer() throws Exception {
        MainActivity activity = login(PASSWORD);
        PasswordResetFragment reset = new PasswordResetFragment();
        reset.f2(activity.Q(), "reset");
        LocalServer.idle();
        View root = reset.b0();
        ((EditText) root.findViewById(R.id.newPasswordInput)).setText("newpass1");
        ((EditText) root.findViewById(R.id.confirmPasswordInput)).setText("other");
        root.findViewById(R.id.submitButton).performClick();
        TextView message = root.findViewById(R.id.messageView);
        await(() -> message.getText().length() > 0);
        // A mismatched confirmation is reported in the message view, and the password is not
        // changed.
        assertEquals("Passwords do not match.", message.getText().toString());
        ((EditText) root.findViewById(R.id.confirmPasswordInput)).setText("newpass1");
        root.findViewById(R.id.submitButton).performClick();
        // The wait ends when activity.serverHost equals the new password; the login after it shows
        // the server kept the change.
        await(() -> "newpass1".equals(activity.serverHost));
        assertTrue(login("newpass1").sessionActive);
    }

    @Test
    public void acceptingTheEulaClearsTheInitialLoginFlag() throws Exception {
        MainActivity activity = login(PASSWORD);
        // Shows the prompt whose positive button is pressed next to accept the terms.
        activity.showUpdatePrompt(true);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File account = new File(data, "accounts/7.json");
        // The account file may be mid-write while it is polled, so a failed read counts as not
        // done yet.
        await(() -> {
            try {
                return !new String(Files.readAllBytes(account.toPath())).contains("\"initial_tablet_login\": true");
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(new String(Files.readAllBytes(account.toPath())).contains("\"initial_tablet_login\": true"));
    }

    @Test
    public void manualDownloadKeepsItsEtagAndOpens() throws Exception {
        MainActivity activity = login(PASSWORD);
        // Serves a manual whose content the downloaded copy is compared against.
        Files.write(new File(data, "manual.pdf").toPath(), "%PDF-1.4 manual".getBytes(StandardCharsets.UTF_8));
        File local = new File(LocalFiles.getTelmevioPath(activity, "manual.pdf"));
        MainActivity.updateManualInBackground(activity);
        // manual_hash is stored once the download completes, so it marks the end of the first
        // update.
        await(() -> PreferenceManager.getDefaultSharedPreferences(activity).getString("manual_hash", null) != null);
        assertEquals("%PDF-1.4 manual", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // Changing the local copy and updating again against the unchanged server file must leave
        // the copy alone, because the stored hash still matches.
        Files.write(local.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        MainActivity.updateManualInBackground(activity);
        // The latch is released by a task on AsyncTask.SERIAL_EXECUTOR, which runs tasks one at a
        // time in order, so this waits up to 10 seconds for the work queued there before it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        assertEquals("kept", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertNotNull(LocalFiles.buildManualViewIntent(activity));
    }
}
