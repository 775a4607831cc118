/*
 * Runs the whole inspection workflow on one screen. It loads server settings and cached inspection
 * data, and it steps an InspectionFlow of screens. It talks to a Bluetooth test device through
 * DeviceManager and its PacketRouter handlers, and it saves, signs and uploads the reports.
 * startSession rebuilds the InspectionReport and registers the report's data objects with the
 * handlers. submitInspection then advances screens until showScanDialog lists the open items, and
 * saveInspection or runDiagnostic writes a transaction and calls synch. buildServerUrl reloads
 * preferences on every call, which also refreshes unitId and the device settings.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.LCRoomDatabase;

import app.alnolio.AirLeakRunnable;
import app.alnolio.AirLeakTest;
import app.alnolio.PacketRouter;
import app.alnolio.ElectricalTest;
import app.alnolio.TextFrame;
import app.alnolio.ToggleFrame;

import device.DeviceManager;

import app.dialogs.FaultHelpFragment;
import app.dialogs.CalibrationFragment;
import app.dialogs.BaseFragment;
import app.dialogs.GaugeFragment;
import app.dialogs.InspectionLogFragment;
import app.dialogs.SessionFragment;
import app.dialogs.SearchDialog;
import app.dialogs.TextDisplayFragment;
import app.dialogs.NotesPictureDialog;
import app.dialogs.OdometerDialog;
import app.dialogs.PrintFieldsDialog;
import app.dialogs.ReportFragment;
import app.dialogs.ScanResultDialog;
import app.dialogs.UnitSettingsFragment;
import app.dialogs.SignatureDialog;
import app.dialogs.SiteDialog;
import app.dialogs.SplashFragment;
import app.dialogs.TrailerReportsDialog;

import app.inspection.ui.InspectionFragment;

import g1.p_2;

import app.helper.FileLogger;
import app.helper.RequestPasswordChangeTask;
import app.helper.PermissionUtils;
import app.helper.ReverseGeocoder;

import app.inspection.FaultReport;
import app.inspection.AxleSet;
import app.inspection.DeviceStatus;
import app.inspection.FeedbackLog;
import app.inspection.InspectionCache;
import app.inspection.InspectionItem;
import app.inspection.InspectionReport;
import app.inspection.InspectionSession;
import app.inspection.ItemGroup;
import app.inspection.LocalFiles;
import app.inspection.InspectionFlow;
import app.inspection.ServerConfig;
import app.inspection.ServerSettings;
import app.inspection.LightReport;
import app.inspection.SyncReport;
import app.inspection.TireReading;
import app.inspection.TrailerInfo;

import app.observer.Observer;
import app.listeners.SignatureListener;
import sync.SyncContext;

import network.ManualDownloader;

import app.dao.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity for this app.
 *
 * The interface points between this activity and others are:
 *     Inspection Items view
 *     Axle Fragment view
 *     The data Model for the current inspection and previous inspections
 *     The Device Manager which controls Bluetooth connectivity
 */
public class MainActivity extends androidx.fragment.app.j_2 implements View.OnClickListener,
        Thread.UncaughtExceptionHandler, SyncContext, DialogInterface.OnDismissListener, Observer,
        app.views.WorkOrderHandler, app.dialogs.WorkOrderListFragment.OnActionListener {
    public static boolean appRunning;
    /**
     * Set through setPendingFlag and read through isPending; nothing else in this class branches
     * on it.
     */
    private boolean pendingFlag;
    /**
     * Read together with savedPort in the first closeDialogs pass: a non-empty serial reloads that
     * previous file, and a non-zero port restores the flow position.
     */
    private String serialNumber;
    private int savedPort;
    /**
     * Registered in onCreate and unregistered in onDestroy; it reruns the data update and a manual
     * upload on connectivity broadcasts.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Start of the interval currently being timed, in epoch milliseconds. switchMode,
     * runDiagnostic and submitInspection add the time since it to the report's inspection or
     * diagnostic duration and then restart it. Zero, as startSession sets it, means no interval is
     * open, and switchMode then adds nothing.
     */
    private long lastTimestamp;
    /**
     * Built in onCreate. Each new inspection in submitInspection builds a fresh callback, and any
     * earlier one is first passed to this client's b call, the same call onDestroy makes.
     */
    private j2.b_2 locationClient;
    private j2.d_2 locationCallback;
    /**
     * Time of the last updateData that actually ran. onResume refreshes again once more than
     * 300000 ms, five minutes, have passed, and the initial 0 makes the first resume refresh.
     */
    private long lastUpdateTime;
    public String resultMessage;
    /**
     * Permissions that the last permission result counted as denied; tapping the banner asks for
     * exactly these again.
     */
    public ArrayList selectedPermissions;
    /**
     * At most one SplashFragment is tracked here. Before a new one replaces it, the old one is
     * closed, and errors from a dialog that is already gone are ignored.
     */
    private SplashFragment progressDialog;
    /**
     * Replaced on each showStartDialog, which closes the earlier instance first so only one is
     * held.
     */
    private SiteDialog updateDialog;
    LCRoomDatabase database;
    public View bannerView;
    /**
     * The process-wide handler that was installed before onCreate made this activity the handler;
     * uncaughtException hands every crash on to it after logging.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    public TextView bannerText;
    /**
     * Replaced by a new InspectionFlow on every startSession, so any reference kept to an older
     * flow no longer reflects the screens.
     */
    public InspectionFlow reportManager;
    /**
     * The last ScanResultDialog built by showScanDialog. canSubmit returns false while it is null,
     * and onClick reads its sign request before closing it.
     */
    private ScanResultDialog reportDialog;
    /**
     * Test helpers whose isRunning flags gate menu items, back handling and submitInspection;
     * startSession resets both to step 0 and the same status text.
     */
    public ElectricalTest menuHelper;
    public AirLeakTest statusHelper;
    /**
     * Made by createDeviceStatus and dropped by resetConnection. Its running flag and step index
     * feed locationActive, getReadingCount and the penultimate-screen check in submitInspection.
     */
    private AirLeakRunnable deviceStatus;
    /**
     * Reverse geocoder that each location result updates and then runs on a new thread.
     */
    private ReverseGeocoder printTask;
    public DeviceManager deviceManager;
    public String appVersion;
    /**
     * FileLogger that is created for each session while printing is on. Every save closes it, and
     * switchMode writes the new mode to it.
     */
    public FileLogger printerHelper;
    /**
     * Tag of the last save, and how many saves in a row produced that same tag. saveInspection
     * restarts the count at 1 when the tag changes.
     */
    public String lastDate;
    public int dailyCount;
    /**
     * Cached inspection configuration loaded in onCreate. Subscription, signature, module and
     * trailer questions are asked of it throughout.
     */
    public InspectionCache inspection;
    /**
     * Observes the data, device, status and mode handlers from onCreate onward.
     */
    private DeviceStatus deviceListener;
    /**
     * Refreshed from preferences on every loadPreferences call, and therefore on every
     * buildServerUrl call as well.
     */
    public String unitId;
    /**
     * Passed as the password alongside unitId to the upload, download and server requests; while
     * null, updateData and synch return without doing anything.
     */
    public String serverHost;
    /**
     * The current inspection. Its report object supplies the photo manager and data store that are
     * registered with the device packet handlers.
     */
    public InspectionReport session = new InspectionReport();
    /**
     * When true, a FileLogger is made for each session and closed after each save. The device
     * prompts in submitInspection and the tire check in checkConnectionState are skipped.
     */
    public boolean printEnabled = true;
    public boolean inspectionPending = false;
    public boolean retryStart = false;  // re-ask for the VIN
    public boolean exitPending = false;
    /**
     * Toggled between 1 and 2 by the screen menu item; any other value toggles to 1.
     */
    private int screenState = 1;
    /**
     * One line for each saved inspection that has a trailer id, added by buildFileName.
     */
    public ArrayList logEntries = new ArrayList<>();
    /**
     * File names of the diagnostic transactions saved by runDiagnostic.
     */
    public ArrayList pendingReports = new ArrayList<>();
    /**
     * At most one upload runs at a time: synch drops the call while this thread is alive.
     */
    Thread syncThread = null;
    /**
     * If still alive when startSession runs, the running test is told to stop and the connection
     * state is cleared first.
     */
    public Thread locationThread = null;
    Thread locationWorker = null;
    /**
     * The unitId held before the last loadPreferences; updateData compares the two, ignoring case,
     * to tell the server whether the user changed.
     */
    public String previousUnitId = "";
    /**
     * Consumed by closeDialogs, which then shows the confirm dialog once.
     */
    public boolean showConfirmPending = false;
    /**
     * Together with a loaded cache, this decides inspectionActive, which adds the unit to the
     * title and picks the login or logout menu item.
     */
    public boolean sessionActive = false;
    /**
     * Read only while the session is closed, to disable the login item.
     */
    public boolean logoutDisabled = false;
    /**
     * True from showScanDialog until a dismissal reaches onDismiss. The mode and trailer-report
     * menu items do nothing while it is true.
     */
    private boolean scanDialogShowing = false;
    /**
     * Makes the setup block in closeDialogs run only once per activity instance.
     */
    private boolean pendingRefresh = true;
    /**
     * Set by finishInspection and by setShowPrompt. The inspect-mode menu item then starts a new
     * session once and clears it.
     */
    private boolean inspectionRunning = false;
    /**
     * Set when an inspection is finished. The next inspection start in submitInspection consumes
     * it and switches mode; switchMode itself also clears it.
     */
    private boolean showPrintPrompt = false;
    private boolean sessionClosed = false;
    public boolean awaitingSignature = false;
    public boolean alertShowing = false;  // an error dialog of the data download is up
    public boolean pendingNotice = false;
    public boolean unlockEnabled = false;  // SiteDialog's unlock box is checked
    private boolean online;
    private boolean userModelsExcluded;  // true leaves the custom screens out of the payload
    /**
     * 1 is inspection mode and 2 diagnostic mode, as switchMode's log text names them.
     */
    private int viewMode = 1;
    /**
     * Cleared when the user declines the battery or Bartec prompt, which stops both prompts for
     * the rest of this activity instance.
     */
    private boolean confirmReset = true;

    private void showPrintFieldsDialog() {
        new PrintFieldsDialog().f2(Q(), "Print Form");
    }

    /**
     * Opens TrailerReportsDialog for all trailers rather than for one unit; the confirm dialog's
     * positive button and a menu item both lead here.
     */
    private void showHelpDialog() {
        TrailerReportsDialog helpDialog = new TrailerReportsDialog();
        helpDialog.setForUnit(false);
        helpDialog.f2(Q(), getString(2131887032));
    }

    /**
     * Completes an inspection. It stamps the end time, flags any work order for upload, serialises
     * the report and writes a transaction named by buildFileName. It then uploads, resets the
     * device and refreshes server data. clearUnusedChecks must run before buildPayload so that the
     * payload carries the reset marker and tail channels. toCache is passed unchanged to
     * LocalFiles.saveTransaction; onClick sets it from which of the two save buttons was pressed.
     */
    private void saveInspection(boolean toCache) {
        DateFormat dateFormatter = new SimpleDateFormat("");
        Date now = new Date();
        String report = dateFormatter.format(now);
        session.getReport().getNotes().setEndTime(report);
        // Only work orders, which have a positive id, have a row to flag in the account table.
        if (session.getWorkOrderId() > 0L) {
            getDatabase().accountDao().setWaitingForUpload(session.getWorkOrderId(), 1);
        }
        session.saveReport(false, unitId);
        // buildFileName also appends a line to logEntries when the trailer has an id, so it is
        // called exactly once per save.
        String logStr = buildFileName(inspection.isDotInspection(), inspection.isTanker(), now);
        clearUnusedChecks();
        LocalFiles.saveTransaction(this, logStr, session.collectDamageItems(), session.buildPayload(unitId), toCache, false);

        String tag = new SimpleDateFormat("").format(now);
        // Example: two saves whose tags match give dailyCount 1 and then 2. A third save with a
        // different tag sets lastDate to that tag and dailyCount back to 1.
        if (lastDate != null && lastDate.equals(tag)) {
            dailyCount++;
        } else {
            lastDate = tag;
            dailyCount = 1;
        }
        if (printEnabled) {
            FileLogger logger = printerHelper;
            if (logger != null) {
                logger.close();
            }
        }
        // The upload started here is automatic, not manual. resetDevice then blocks the calling
        // thread for about 750 ms when the device state is 3. updateData(true) opens a progress
        // dialog before goToLast moves the flow.
        synch(false, false);
        resetDevice();
        updateData(true);
        reportManager.goToLast();
    }

    /**
     * Keeps the local manual current with a conditional request. The ETag saved from the last
     * download is offered only when a copy exists, and a 304 reply with the file present ends the
     * work. Any other reply is streamed to the file, and the new ETag is stored only when that
     * download succeeds. A failed download therefore keeps the old tag and is retried on the next
     * run.
     */
    static void updateManualInBackground(MainActivity activity) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean fileExists = new File(LocalFiles.getTelmevioPath(activity.getApplicationContext(), "manual.pdf")).exists();
                // the stored ETag is only sent when a copy of the manual is present
                HttpURLConnection connection = ManualDownloader.openConnection(fileExists
                        ? sharedPref.getString("manual_hash", "") : "");
                int responseCode;
                try {
                    // Any failure while getting the response code is logged and ends the check,
                    // leaving both the file and the stored tag untouched.
                    responseCode = connection.getResponseCode();
                } catch (Exception e) {
                    Log.e("update_manual_in_background", "" + e.getMessage());
                    return null;
                }
                // A 304 without a local file does not skip the download, because the file is still
                // missing.
                if (responseCode == 304 && fileExists) {
                    connection.disconnect();
                    return null;
                }
                // The header is read before the body is consumed. If the server sends no ETag,
                // null is what gets stored.
                String manualEtag = connection.getHeaderField("Etag");
                if (LocalFiles.downloadToFile(connection, LocalFiles.getTelmevioPath(activity.getApplicationContext(), "manual.pdf"))) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("manual_hash", manualEtag);
                    editor.apply();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Collects every open item of the current report into one list for the scan result dialog.
     * Each item gets a label prefix and the flow position of its screen. Bits of getSysModels
     * choose the groups: 2 left lights, 8 navigator lights, 0x10 right lights, 4 or 0x40 axles, 1
     * electrical channels and gauges, 0x80 view-state items. Example: 0x13 scans left lights,
     * right lights and channels. The VIN threshold is attached first, and collectLabeled runs last
     * on the filled queue.
     */
    private ArrayList buildReportList() {
        ArrayList queue = new ArrayList<>();
        InspectionSession vinContext = session.getReport();
        int standardState = session.getSysModels();
        // The threshold found for the vehicle's VIN is attached to the report on every build,
        // before any item is gathered.
        vinContext.addAttachment(inspection.findThreshold(session.getReport().getVehicle().getVin()));
        if ((standardState & 2) > 0) {
            addItems(vinContext.getLeftPanel().getLights().listIterator(), queue, getString(2131886551),
                    reportManager.getLeftLightsIndex());
        }
        if ((standardState & 8) > 0) {
            addItems(vinContext.getNavigator().getLights().listIterator(), queue, getString(2131886901),
                    reportManager.getRearLightsIndex());
        }
        if ((standardState & 0x10) > 0) {
            addItems(vinContext.getRightPanel().getLights().listIterator(), queue, getString(2131886907),
                    reportManager.getRightLightsIndex());
        }
        if ((standardState & 4) > 0 || (standardState & 0x40) > 0) {
            TrailerInfo jobData = vinContext.getVehicle();
            AxleSet axles = vinContext.getReporter();
            // alignTires runs on each axle set before any tire model is read from it. The second
            // set exists only when the vehicle reports trunnion axles.
            axles.alignTires();
            boolean hasSecondSet = jobData.getTrunnionAxles();
            AxleSet secondAxles;
            if (hasSecondSet) {
                secondAxles = vinContext.getAltReporter();
                secondAxles.alignTires();
            } else {
                secondAxles = null;
            }
            // With a power unit, the axle loop starts at -1, which adds one position before axle
            // 0. That position never takes the second tire row, because the mode check below
            // excludes -1.
            boolean rearAxleTandem = vinContext.getVehicle().getPowerUnit();
            boolean rightSide = false;
            // first pass covers the right side, second pass the left side
            do {
                // rightSide starts false, so the first toggle makes it true. After the second pass
                // it is false again and the loop ends, which gives exactly two passes.
                rightSide ^= true;
                for (int i = rearAxleTandem ? -1 : 0; i < axles.getTireCount(); i++) {
                    addReportItems(axles, rightSide, true, i, queue, standardState, hasSecondSet, false);
                    if (secondAxles != null) {
                        addReportItems(secondAxles, rightSide, true, i, queue, standardState, true, true);
                    }
                    // Only axles whose mode is 0 get the second row of tires, the call with
                    // isFirstAxleOfTandem false. addReportItems adds brakes only on the first row,
                    // so they are never listed twice.
                    if (i != -1 && jobData.getAxle(i).getMode() == 0) {
                        addReportItems(axles, rightSide, false, i, queue, standardState, hasSecondSet, false);
                        if (secondAxles != null) {
                            addReportItems(secondAxles, rightSide, false, i, queue, standardState, true, true);
                        }
                    }
                }
            } while (rightSide);
        }
        if ((standardState & 1) > 0) {
            int step = reportManager.getAutoTestsIndex();
            // Marker channels are listed only while hasPendingInspection holds. The tail, left,
            // brake and right channels are always listed when bit 1 is set, all under the
            // auto-tests position.
            if (hasPendingInspection()) {
                addItems(vinContext.getDataStore().getMarker().getChannels().listIterator(), queue,
                        getString(2131886510), step);
            }
            addItems(vinContext.getDataStore().getTail().getChannels().listIterator(), queue, getString(2131886512), step);
            addItems(vinContext.getDataStore().getLeft().getChannels().listIterator(), queue, getString(2131886509), step);
            addItems(vinContext.getDataStore().getBrake().getChannels().listIterator(), queue, getString(2131886508), step);
            addItems(vinContext.getDataStore().getRight().getChannels().listIterator(), queue, getString(2131886511), step);
            // Aux channels appear only for ABS vehicles. The emergency and service gauges appear
            // when the data store is enabled or a nonzero emergency pressure has been recorded.
            if (session.getReport().getVehicle().getAbs()) {
                addItems(vinContext.getDataStore().getAux().getChannels().listIterator(), queue,
                        getString(2131886507), step);
            }
            if (session.getReport().getDataStore().isEnabled() || hasUnitFlag()) {
                addItems(vinContext.getDataStore().getEmergency().getGauges().listIterator(), queue, getString(2131886357), step);
                addItems(vinContext.getDataStore().getService().getGauges().listIterator(), queue, getString(2131886964), step);
            }
        }
        if ((standardState & 0x80) > 0) {
            addItems(vinContext.getViewState().getItems().listIterator(), queue, getString(2131887072),
                    reportManager.getWallThicknessIndex());
        }
        vinContext.collectLabeled(queue);
        return queue;
    }

    /**
     * Package-level static accessors like this one let the anonymous listeners further down reach
     * private fields and methods.
     */
    static ReverseGeocoder getPrintTask(MainActivity activity) {
        return activity.printTask;
    }

    static int getDisplayMode(MainActivity activity) {
        return activity.viewMode;
    }

    /**
     * Used as the yes handler of the dialog shown when the inspection cache failed to load; it
     * closes the activity.
     */
    private void onExitConfirmed(DialogInterface dialogInterface, int which) {
        finish();
    }

    static j2.b_2 getLocationClient(MainActivity activity) {
        return activity.locationClient;
    }

    /**
     * A preview signature is stored as the report's secondary items, and the scan dialog's
     * signature is cleared; nothing is saved at this point.
     */
    private void onSignatureCaptured(LightReport signature) {
        session.getReport().setSecondaryItems(signature);
        reportDialog.setSignature(null);
    }

    static j2.d_2 getLocationCallback(MainActivity activity) {
        return activity.locationCallback;
    }

    /**
     * The final signature becomes the report's primary items, and the inspection is then saved
     * with the toCache flag that onClick chose.
     */
    private void onSignatureConfirmed(boolean toCache, LightReport signature) {
        Log.d("promptSignature", "signature result");
        Log.d("promptSignature", signature.toString());
        session.getReport().setPrimaryItems(signature);
        saveInspection(toCache);
    }

    static void setConfirmReset(MainActivity activity, boolean confirm) {
        activity.confirmReset = confirm;
    }

    private static void onManualDialogClosed(DialogInterface dialog, int which) {}

    static void openHelpDialog(MainActivity activity) {
        activity.showHelpDialog();
    }

    /**
     * Adds the tire and brake items of one axle position on one side to queueRef. Tires need bit 4
     * and a tire model at that position. A set marked for replacement or flagged also gets a
     * synthetic type 9 item with the same prefix. Brakes need bit 0x40 and come only with the
     * first row, so an axle with two tire rows lists its brakes once. Labels show openAxleIndex
     * plus one: index 0 prints as 1, and the power-unit position -1 prints as 0.
     */
    private void addReportItems(AxleSet scanAxles, boolean isRightSide, boolean isFirstAxleOfTandem, int openAxleIndex,
                                ArrayList queueRef, int standardState, boolean isTandem, boolean isLiftAxle) {
        String tandemIndex;
        if (isTandem) {
            if (isLiftAxle) {
                tandemIndex = "";
            } else {
                tandemIndex = "";
            }
        } else {
            tandemIndex = "";
        }
        if ((standardState & 4) > 0) {
            TireReading tires = scanAxles.getTireModel(isRightSide, isFirstAxleOfTandem, openAxleIndex);
            if (tires != null) {
                String prefix = String.format(getString(2131887000), String.valueOf(openAxleIndex + 1) + tandemIndex,
                        isRightSide ? getString(2131886517) : getString(2131886893),
                        getString(isFirstAxleOfTandem ? 2131886807 : 2131886418));
                int step = isRightSide ? reportManager.getLeftTiresIndex() : reportManager.getRightTiresIndex();
                addItems(tires.getItems().listIterator(), queueRef, prefix, step);
                if (tires.isReplaceMarked()) {
                    InspectionItem item = new InspectionItem(prefix + ": " + getString(2131887012), null, 9, false, true);
                    item.setPosition(isRightSide ? reportManager.getLeftTiresIndex() : reportManager.getRightTiresIndex());
                    queueRef.add(item);
                }
                if (tires.isFlagged()) {
                    InspectionItem item = new InspectionItem(prefix + ": " + getString(2131887005), null, 9, false, true);
                    item.setPosition(isRightSide ? reportManager.getLeftTiresIndex() : reportManager.getRightTiresIndex());
                    queueRef.add(item);
                }
            }
        }
        if (isFirstAxleOfTandem && (standardState & 0x40) > 0) {
            addItems(scanAxles.getGrid(isRightSide, openAxleIndex).getBrakes().listIterator(), queueRef,
                    String.format(getString(2131886191), String.valueOf(openAxleIndex + 1) + tandemIndex,
                            isRightSide ? getString(2131886517) : getString(2131886893)), reportManager.getAirBrakesIndex());
        }
    }

    /**
     * Builds one CRLF-terminated line, and the entry argument is not used. Example: formatLine(x,
     * "Model", "A1") returns "Model: A1\r\n".
     */
    public static String formatLine(String entry, String item, String field) {
        return item + ": " + field + "\r\n";
    }

    /**
     * Reached once from closeDialogs when showConfirmPending is set. The positive button opens the
     * trailer reports dialog, and the negative one only closes.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(2131886794);
        alertDialog.setMessage(2131886822);
        alertDialog.setPositiveButton(2131887078, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.openHelpDialog(MainActivity.this);
            }
        });
        alertDialog.setNegativeButton(2131886768, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        alertDialog.create().show();
    }

    /**
     * Runs when the stored database_version differs from 13, including on first run, where it
     * reads 0. It removes DBLastUpdate so the next updateData sends no last-update value, then
     * stores 13 so this happens once. onCreate builds database just before calling it.
     */
    private void checkDatabaseVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getInt("database_version", 0) != 13) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("DBLastUpdate");
            if (database != null) {
                database.f();
            }
            editor.putInt("database_version", 13);
            editor.apply();
        }
    }

    private void checkSystemDate() {
        // Date.getYear counts years from 1900. A clock below offset 110 shows an alert whose only
        // button closes the whole task.
        if (new Date().getYear() < 110) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(2131886373);
            alertDialog.setMessage(2131886198);
            alertDialog.setPositiveButton(2131886801, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finishAndRemoveTask();
                }
            });
            alertDialog.create().show();
        }
    }

    /**
     * By Java precedence this is A || B || (C && D && E). It is true when the marker's first
     * channel has a nonzero rating, or its condition differs from the resource string, or every
     * enabled panel's first light is rated other than 1. A panel whose bit is clear counts as
     * satisfied, so with bits 2, 8 and 0x10 clear it returns true. Each list read at index 0 must
     * be non-empty.
     */
    private boolean hasPendingInspection() {
        InspectionSession vinContext = session.getReport();
        int standardState = session.getSysModels();
        return ((InspectionItem) vinContext.getDataStore().getMarker().getChannels().get(0)).getRatingIndex() != 0
                || !vinContext.getDataStore().getMarker().getCondition().equals(getString(2131886253))
                || ((standardState & 2) <= 0 || ((InspectionItem) vinContext.getLeftPanel().getLights().get(0)).getRatingIndex() != 1)
                && ((standardState & 0x10) <= 0 || ((InspectionItem) vinContext.getRightPanel().getLights().get(0)).getRatingIndex() != 1)
                && ((standardState & 8) <= 0 || ((InspectionItem) vinContext.getNavigator().getLights().get(0)).getRatingIndex() != 1);
    }

    /**
     * Only when bit 1 is set, it resets the marker channel if its condition equals the resource
     * string and every enabled light panel has its first light. It does the same for the tail
     * channel with the second light. Panels whose bits are clear never block the reset, so with no
     * panel bits set both resets happen whenever the conditions match.
     */
    private void clearUnusedChecks() {
        int standardState = session.getSysModels();
        if ((standardState & 1) > 0) {
            if (session.getReport().getDataStore().getMarker().getCondition().equals(getString(2131886253))) {
                boolean result = true;
                if ((standardState & 2) > 0) {
                    result &= session.getReport().getLeftPanel().hasFirstLight();
                }
                if ((standardState & 0x10) > 0) {
                    result &= session.getReport().getRightPanel().hasFirstLight();
                }
                if ((standardState & 8) > 0) {
                    result &= session.getReport().getNavigator().hasFirstLight();
                }
                if (result) {
                    session.getReport().getDataStore().getMarker().resetChannel();
                }
            }
            if (session.getReport().getDataStore().getTail().getCondition().equals(getString(2131886253))) {
                boolean inspectionResult = true;
                if ((standardState & 2) > 0) {
                    inspectionResult &= session.getReport().getLeftPanel().hasSecondLight();
                }
                if ((standardState & 0x10) > 0) {
                    inspectionResult &= session.getReport().getRightPanel().hasSecondLight();
                }
                if ((standardState & 8) > 0) {
                    inspectionResult &= session.getReport().getNavigator().hasSecondLight();
                }
                if (inspectionResult) {
                    session.getReport().getDataStore().getTail().resetChannel();
                }
            }
        }
    }

    /**
     * Returns false only when leaving a tire screen must be blocked: device state 3, printing off,
     * and the reporter says not all tires are ready. An alert explains the block. A tire index of
     * 0 or less means that screen is absent and never matches. The left tire screen passes true to
     * allReady, and the right one passes false.
     */
    private boolean checkConnectionState() {
        int state = deviceManager.getConnection().getState();
        boolean result = true;
        if (state == 3 && !printEnabled
                && (reportManager.getLeftTiresIndex() > 0 && reportManager.getPosition() == reportManager.getLeftTiresIndex()
                || reportManager.getRightTiresIndex() > 0 && reportManager.getPosition() == reportManager.getRightTiresIndex())) {
            boolean lightsOnly = reportManager.getPosition() == reportManager.getLeftTiresIndex();
            result = session.getReport().getReporter().allReady(lightsOnly);
            if (!result) {
                showAlert(2131886659, "", true);
            }
        }
        return result;
    }

    /**
     * Forgets the test runnable and its thread and clears the flow's results. It does not stop
     * them, which is why startSession clears the running flag first.
     */
    public void resetConnection() {
        deviceStatus = null;
        locationThread = null;
        reportManager.clearResults();
    }

    /**
     * Sets inspectionRunning, the flag that the inspect-mode menu item consumes.
     */
    public void setShowPrompt(boolean running) {
        inspectionRunning = running;
    }

    public void clearPrinterState() {
        session.getReport().getDataStore().resetCircuits();
    }

    public void setShowPrintPrompt(boolean show) {
        showPrintPrompt = show;
    }

    /**
     * Yes calls callback.onDelete with the report name; No only closes the dialog.
     */
    public void confirmDelete(String message, String reportName, ReportCallback callback) {
        new AlertDialog.Builder(this).setTitle(2131886285).setMessage(message)
                .setIcon(androidx.core.content.a_2.e(this, 2131230861))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDelete(reportName);
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    public void setSessionClosed(boolean closed) {
        sessionClosed = closed;
    }

    /**
     * Closes the progress dialog, then stops with an exit prompt when no inspection cache is
     * loaded. Its first successful run does the one-time setup: location permission check, session
     * start with the cache and observer registration. It then restores any saved file and
     * position, builds the flow's fragments and picks a carrier if needed. Last it creates the
     * logger, prompts on initial login and offers stored work orders for the unit.
     */
    public void closeDialogs() {
        if (progressDialog != null) {
            try {
                progressDialog.S1();
            } catch (IllegalStateException | NullPointerException e) {
                // not a big deal if the dialog was already closed
            }
            progressDialog = null;
        }
        // Nothing below can run without a loaded cache. The only button finishes the activity, and
        // the one-time setup stays pending.
        if (!inspection.isCacheLoaded()) {
            new AlertDialog.Builder(this).setTitle(2131886781).setMessage(2131886778)
                    .setIcon(androidx.core.content.a_2.e(this, 2131230861))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onExitConfirmed(dialog, which)).show();
            return;
        }
        if (pendingRefresh) {
            pendingRefresh = false;
            // The result is ignored; hasPermission only checks and never requests.
            hasPermission("android.permission.ACCESS_FINE_LOCATION", 1);
            session.initialize(this, inspection);
            // The report objects can be registered only after session.initialize has prepared the
            // report; startSession repeats the same pairing for every later session.
            PacketRouter handlers = deviceManager.getService().getOwner();
            handlers.settingsHandler.addObserver(session.getReport().getPhotoManager());
            handlers.infoHandler.addObserver(this);
            handlers.statusHandler.addObserver(session.getReport().getDataStore());
            handlers.recordHandler.addObserver(session.getReport().getDataStore());
            if (serialNumber != null && serialNumber.length() > 0) {
                session.loadPreviousFile(serialNumber, this);
            }
            if (savedPort != 0) {
                reportManager.setPosition(savedPort);
            }
            reportManager.setupFragments();
            // A carrier is chosen from the lower-cased unit id only when the cache holds no
            // trailers.
            if (inspection.getTrailerCount() <= 0L) {
                inspection.selectCarrier(unitId.toLowerCase());
            }
            if (printEnabled) {
                printerHelper = new FileLogger(this);
            }
            app.dao.User user = inspection.findUser(unitId);
            // A user who is still flagged for initial tablet login gets the update and EULA
            // dialogs; an unknown user (null) skips them.
            if (user != null && user.initialTabletLogin) {
                showUpdatePrompt(true);
            }
            // The DAO result is copied into a new list for the selection fragment, and with no
            // summaries no fragment is made.
            ArrayList workOrders = new ArrayList(database.deviceDao().findSummaries(unitId));
            if (workOrders.size() > 0) {
                new app.views.SelectWorkOrderFragment(workOrders, this).f2(Q(), "SelectWorkOrder");
            }
        }
        if (showConfirmPending) {
            showConfirmPending = false;
            showConfirmDialog();
        }
    }

    public void saveTimestamp() {
        String report = new SimpleDateFormat("").format(new Date());
        session.getReport().getNotes().setStartTime(report);
    }

    /**
     * The last constructor argument is true for any device type other than 0.
     */
    public void createDeviceStatus() {
        deviceStatus = new AirLeakRunnable(deviceManager.getService(), session.getReport().getDataStore(),
                deviceManager.getService().getDeviceType() != 0);
    }

    /**
     * Hides the action bar so the banner takes its place; closeAlert reverses both steps.
     */
    public void showMessageBanner(String message) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        bannerView.setVisibility(View.VISIBLE);
        bannerText.setVisibility(View.VISIBLE);
        bannerText.setText(message);
    }

    /**
     * The button is looked up inside the navigation view, so nothing happens while that view or
     * button is absent.
     */
    public void setNextButtonEnabled(boolean optionFlag) {
        View view = findViewById(2131296271);
        if (view != null) {
            Button btn = (Button) view.findViewById(2131296291);
            if (btn != null) {
                btn.setEnabled(optionFlag);
            }
        }
    }

    /**
     * Writes reset bytes to the device only when its service state is 3; otherwise it returns at
     * once. The sleeps run on the calling thread, about 750 ms in all. The third write happens
     * only if the device handler reports a reply after the first 250 ms wait. An interrupted sleep
     * is printed and the sequence goes on.
     */
    public void resetDevice() {
        byte[] deviceBytes = {};
        byte[] data = {12};
        if (deviceManager.getService().getConnectionState() == 3) {
            deviceManager.getService().write(deviceBytes);
            deviceManager.getService().write(data);
            try {
                Thread.sleep(250L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceManager.getService().getOwner().deviceHandler.isReceived()) {
                deviceManager.getService().write(new byte[]{});
            }
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * copy is a string resource id. A non-empty extra is added after a space, so showAlert(id,
     * "42", true) shows getString(id) + " 42", while a null or empty extra shows the resource
     * alone. modifier picks one of two titles, and the single button only closes.
     */
    public void showAlert(int copy, String extra, boolean modifier) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(modifier ? 2131886373 : 2131887073);
        if (extra != null && extra.length() != 0) {
            alertBuilder.setMessage(getString(copy) + " " + extra);
        } else {
            alertBuilder.setMessage(copy);
        }
        alertBuilder.setPositiveButton(2131886801, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        alertBuilder.create().show();
    }

    /**
     * With no device steps, meaning getLastIndex is 0 or less, it asks whether to finish the
     * inspection instead. Otherwise it saves a diagnostic transaction with sysModels set to 1 for
     * the save and payload, then restored. The diagnostic time since lastTimestamp is added and a
     * new interval starts. The file name is queued in pendingReports, a diagnostic upload starts
     * and a toast confirms.
     */
    public void runDiagnostic() {
        if (reportManager.getLastIndex() <= 0) {
            new AlertDialog.Builder(this).setTitle(2131886960).setMessage(2131886761)
                    .setIcon(androidx.core.content.a_2.e(this, 2131230861))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finishInspection();
                        }
                    }).show();
        } else {
            int savedDisplayFlags = session.getSysModels();
            session.setSysModels(1);
            session.getReport().getNotes().addDiagDuration(System.currentTimeMillis() - lastTimestamp);
            lastTimestamp = System.currentTimeMillis();
            String report = new SimpleDateFormat("").format(new Date());
            session.getReport().getNotes().setEndTime(report);
            session.saveReport(false, null);
            String logStr = "diagnostic_" + new SimpleDateFormat("").format(new Date());
            LocalFiles.saveTransaction(this, logStr, session.collectDamageItems(), session.buildPayload(null), false, true);
            session.setSysModels(savedDisplayFlags);
            if (printEnabled) {
                FileLogger logger = printerHelper;
                if (logger != null) {
                    logger.close();
                }
            }
            pendingReports.add(logStr);
            synch(false, true);
            Toast.makeText(this, 2131886962, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called after a previous file is loaded from the saved-reports list. It starts timing,
     * records the flow's furthest position and goes straight to the scan results.
     */
    public void startNewInspection() {
        setNextButtonEnabled(true);
        lastTimestamp = System.currentTimeMillis();
        reportManager.recordMaxPosition();
        reportManager.showScreen(false);
        showScanDialog();
    }

    /**
     * Does nothing once the session is closed. Otherwise it switches mode, arms showPrintPrompt
     * and inspectionRunning, and starts a fresh session when the flow has device steps.
     */
    public void finishInspection() {
        if (isSessionClosed()) {
            return;
        }
        Q().Y0();
        switchMode();
        showPrintPrompt = true;
        inspectionRunning = true;
        if (reportManager.getLastIndex() > 0) {
            startSession();
        }
    }

    /**
     * With promptUser false, it only opens the resource URL. With true, it shows the update
     * question and then the EULA read from assets, so both dialogs are open at once. Accepting the
     * EULA posts initial_tablet_login false to the server, and declining closes the whole task. An
     * unreadable or empty EULA asset means no EULA dialog.
     */
    public void showUpdatePrompt(boolean promptUser) {
        DialogInterface.OnClickListener onDialogPress = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button opens the URL, the negative one closes, and any other button
                // does nothing.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        MainActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(MainActivity.this.getString(2131887033))));
                    }
                } else {
                    dialog.dismiss();
                }
            }
        };
        if (promptUser) {
            new AlertDialog.Builder(this).setMessage(getString(2131886344)).setPositiveButton(2131887078, onDialogPress)
                    .setNegativeButton(2131886768, onDialogPress).show();
        } else {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(2131887033))));
        }
        DialogInterface.OnClickListener onEulaPress = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // update EULA viewed flag on server
                        RequestPasswordChangeTask serverRequest = new RequestPasswordChangeTask();
                        serverRequest.setUrl(MainActivity.this.buildServerUrl("update-initial-login", false));
                        JSONObject json = new JSONObject();
                        try {
                            json.put("initial_tablet_login", false);
                            serverRequest.setJsonBody(json);
                            MainActivity activity = MainActivity.this;
                            serverRequest.setCredentials(activity.unitId, activity.serverHost);
                            serverRequest.execute(new String[0]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    MainActivity.this.finishAndRemoveTask();
                }
            }
        };
        if (promptUser) {
            AssetManager assets = getAssets();
            String eula = "";
            try (InputStream stream = assets.open("eula.txt")) {
                byte[] buffer = new byte[4096];
                int read;
                // Each chunk is added as its own String, and reading stops when read returns -1.
                while ((read = stream.read(buffer)) >= 0) {
                    eula = eula + new String(buffer, 0, read);
                }
            } catch (IOException e) {}
            if (eula.length() > 0) {
                new AlertDialog.Builder(this).setMessage(eula).setPositiveButton(2131886149, onEulaPress)
                        .setNegativeButton(2131886337, onEulaPress).show();
            }
        }
    }

    /**
     * The prefix is chosen in this order: dot, then tanker, then custom, so a DOT tanker still
     * gets "dot_". A non-empty trailer id is added after LocalFiles.stripNonAlphanumeric, with an
     * underscore. The unstripped id goes into logEntries together with the formatted time.
     */
    public String buildFileName(boolean isDot, boolean isTanker, Date now) {
        DateFormat forFilename = new SimpleDateFormat("");
        DateFormat forLog = new SimpleDateFormat("");
        String tag;
        if (isDot) {
            tag = "dot_";
        } else if (isTanker) {
            tag = "tanker_";
        } else {
            tag = "custom_";
        }
        String brand = session.getReport().getVehicle().getTrailerId();
        if (brand != null && brand.length() > 0) {
            tag = tag + LocalFiles.stripNonAlphanumeric(brand) + "_";
            logEntries.add(forLog.format(now) + "  " + brand);
        }
        return tag + forFilename.format(now);
    }

    /**
     * Starts the background data download when serverHost is set; with serverHost null nothing
     * happens and lastUpdateTime keeps its old value. buildServerUrl reloads preferences, so
     * unitId and previousUnitId are fresh before the parameters are filled. alertUser adds a
     * progress dialog that receives the task's progress, with an update message when a previous
     * update time exists.
     */
    public void updateData(boolean alertUser) {
        if (serverHost != null) {
            String dbLastUpdate = PreferenceManager.getDefaultSharedPreferences(this).getString("DBLastUpdate", null);
            String url = buildServerUrl(getString(2131886223), false) + "?response_version=3";
            url = url + "&app_version=" + session.appVersionCode;
            CacheUpdateTask configTask = new CacheUpdateTask(this, getFilesDir());
            if (alertUser) {
                if (progressDialog != null) {
                    try {
                        progressDialog.S1();
                    } catch (IllegalStateException | NullPointerException e) {
                        // not a big deal if the dialog was already closed
                    }
                    progressDialog = null;
                }
                progressDialog = new SplashFragment();
                progressDialog.setShowProgress(true);
                if (dbLastUpdate != null) {
                    progressDialog.setStatusMessage("Updating Data...");
                }
                progressDialog.f2(Q(), getString(2131886845));
                configTask.setProgressListener(progressDialog);
            }
            String[] params = new String[7];
            params[0] = url;
            String user = params[1] = unitId;
            params[2] = serverHost;
            // Example: previousUnitId "unit7" and a freshly loaded unitId "UNIT7" give "false";
            // any other pair of names gives "true".
            params[3] = user.equalsIgnoreCase(previousUnitId) ? "false" : "true";
            params[4] = dbLastUpdate;
            params[5] = String.valueOf(10000);
            params[6] = "1";
            configTask.execute(params);
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Zero while no test runnable exists.
     */
    public int getReadingCount() {
        AirLeakRunnable status = deviceStatus;
        return status != null ? status.getStepIndex() : 0;
    }

    /**
     * Each mode has its own title and icon; the unit id is added only while inspectionActive
     * holds.
     */
    public void updateActionBar() {
        ActionBar actionBar = getActionBar();
        int mode = getViewMode();
        String suffix = "";
        int resourceId;
        if (mode == 1) {
            actionBar.setTitle(getString(2131886178) + (inspectionActive() ? " - " + unitId : suffix));
            resourceId = 2131230939;
        } else {
            actionBar.setTitle(getString(2131886336) + (inspectionActive() ? " - " + unitId : suffix));
            resourceId = 2131231161;
        }
        actionBar.setIcon(resourceId);
    }

    public AirLeakRunnable getDeviceStatus() {
        return deviceStatus;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Uploads pending reports on a ReportUploader thread. Nothing happens without serverHost. An
     * expired subscription that is not limited-level shows an alert instead. A call made while an
     * earlier upload thread is alive is dropped, not queued, so its manual and diagnostic flags
     * are lost.
     */
    public void synch(boolean manual, boolean diagnostic) {
        if (serverHost != null) {
            if (inspection.isSubExpired() && !inspection.isLimitedSubLevel()) {
                showAlert(2131886380, "", false);
            } else {
                Thread thread = syncThread;
                if (thread != null && thread.isAlive()) {
                    return;
                }
                ServerConfig data = new ServerConfig();
                // buildServerUrl reloads preferences first, so the unitId passed next is the
                // freshly stored one.
                data.setUrl(buildServerUrl(getString(2131887054), false));
                data.setUser(unitId);
                data.setPassword(serverHost);
                (syncThread = new Thread(new ReportUploader(this, this, data, manual, diagnostic))).start();
            }
        }
    }

    /**
     * Fills a resource pattern with scheme, address and path; the boolean is unused. Port 443
     * gives https and the bare host. 8443 gives https with ":8443". Any other port, such as 8080,
     * gives http with ":8080". Each call goes through loadPreferences, which also rewrites unitId,
     * previousUnitId and the device manager's settings.
     */
    public String buildServerUrl(String path, boolean ignored) {
        ServerSettings settings = loadPreferences();
        String host = settings.name;
        String address = settings.port != 443 ? host + ":" + settings.port : host;
        String format = getString(2131886280);
        Object[] args = new Object[3];
        int port = settings.port;
        args[0] = port != 443 && port != 8443 ? "http" : "https";
        args[1] = address;
        args[2] = path;
        return String.format(format, args);
    }

    public int getScreenState() {
        return screenState;
    }

    /**
     * Passes the preview flag to the odometer dialog, and also the current odometer reading when
     * one is recorded and non-empty.
     */
    public void showReportPreview(boolean shouldPreview) {
        OdometerDialog preview = new OdometerDialog();
        Bundle odometerData = new Bundle();
        odometerData.putBoolean(getString(2131886440), shouldPreview);
        FaultReport odo = session.getReport().getPhotoManager();
        if (odo != null && odo.getCurrentMiles() != null && !odo.getCurrentMiles().equals("")) {
            odometerData.putString(getString(2131886121), odo.getCurrentMiles());
        }
        preview.E1(odometerData);
        preview.f2(Q(), getString(2131886798));
    }

    public LCRoomDatabase getDatabase() {
        return database;
    }

    public DeviceStatus getDeviceListener() {
        return deviceListener;
    }

    /**
     * Defaults to 443 when no port is stored, the same default that loadPreferences uses.
     */
    public int getServerPort() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(2131886829), 443);
    }

    public String getAppVersionText() {
        return "" + appVersion;
    }

    /**
     * True once the emergency gauge has recorded any nonzero last pressure, compared exactly with
     * 0.
     */
    public boolean hasUnitFlag() {
        return session.getReport().getDataStore().getEmergency().getLastPressure() != 0.0F;
    }

    /**
     * False before the flow exists and when it has no device steps.
     */
    public boolean hasDevices() {
        InspectionFlow manager = reportManager;
        return manager != null && manager.getLastIndex() > 0;
    }

    public void closeAlert() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        bannerView.setVisibility(View.GONE);
        bannerText.setVisibility(View.GONE);
    }

    /**
     * Disconnects, then clears the session and starts it again without the cache. It marks the
     * session closed, which shrinks the menu to print and login. viewMode ends as 2 in every case:
     * from any other mode it switches and redraws, and in mode 2 only the menu is rebuilt.
     */
    public void resetSession() {
        deviceManager.getService().disconnect();
        session.reset();
        session.initialize(this, null);
        sessionClosed = true;
        if (viewMode != 2) {
            switchMode();
            reportManager.showScreen(false);
        } else {
            invalidateOptionsMenu();
        }
    }

    public boolean isConnected() {
        return deviceManager.isConnecting();
    }

    public boolean isPending() {
        return pendingFlag;
    }

    public boolean isInspectionRunning() {
        return inspectionRunning;
    }

    public boolean isShowPrintPrompt() {
        return showPrintPrompt;
    }

    public boolean isSessionClosed() {
        return sessionClosed;
    }

    /**
     * Handles the upload results. A 200 with a report label restores the named local transaction
     * file, if any, and opens a ReportFragment when successful. Failure codes set flags. After the
     * loop, at most one message is shown, in this order: expired subscription, then 401, 550, 551,
     * 552, 553, 554. Returns true if any transaction file was restored.
     */
    @Override
    public boolean onReportsReceived(ArrayList results) {
        ArrayList mismatches = new ArrayList<>();
        String error = "";
        boolean removed = false;
        int unauthorized = 0;
        boolean mismatched = false;
        boolean rejected551 = false;
        boolean rejected552 = false;
        boolean rejected553 = false;
        boolean rejected554 = false;
        for (SyncReport report : (ArrayList<SyncReport>) results) {
            if (report.getStatusCode().intValue() == 200) {
                String reportId = report.getReportLabel();
                if (reportId != null && reportId.length() > 0) {
                    String fileName = report.getFileName();
                    if (fileName != null && fileName.length() > 0) {
                        try {
                            // The transaction is handled by its file name. An IOException is only
                            // printed, and removed is still set to true.
                            LocalFiles.restoreTransaction(this, fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        removed = true;
                    }
                    if (report.isSuccess()) {
                        // Each successful report gets its own ReportFragment, keyed by report_id.
                        androidx.fragment.app.i_2 fragment = new ReportFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("report_id", reportId);
                        fragment.E1(bundle);
                        Q().m().e(fragment, getString(2131886844)).i();
                    }
                }
            }
            // 550 and 551 go to the else branches below. 401 results are counted, but only whether
            // the count is above zero matters.
            if (report.getStatusCode().intValue() != 550 && report.getStatusCode().intValue() != 551) {
                if (report.getStatusCode().intValue() == 552) {
                    rejected552 = true;
                } else if (report.getStatusCode().intValue() == 553) {
                    rejected553 = true;
                } else if (report.getStatusCode().intValue() == 554) {
                    rejected554 = true;
                } else if (report.getStatusCode().intValue() == 401) {
                    unauthorized++;
                }
            } else if (report.getStatusCode().intValue() == 550) {
                try {
                    // file names are "<inspection>_<unit>"
                    String[] parts = report.getFileName().split("_");
                    // A file name without an underscore throws here; the error is logged and the
                    // group skipped, but mismatched is still set.
                    String unit = parts[1];
                    String inspectionName = parts[0];
                    ItemGroup group = new ItemGroup("Unit: " + unit + "\t\t", "Inspection: " + inspectionName);
                    group.items.add(report.getNote());
                    mismatches.add(group);
                } catch (Exception e) {
                    Log.w("Mismatched report", e.getMessage(), e);
                }
                mismatched = true;
            } else {
                rejected551 = true;
            }
            // Only the last non-null response text survives, so the expired-subscription message
            // appears only if no later result carries a different text.
            if (report.getResponseText() != null) {
                error = report.getResponseText();
            }
        }
        // Example: results 200, 552 and 401 set unauthorized to 1, so the 401 message wins over
        // the 552 one.
        Integer messageId = -1;
        if (error != null && error.equals("expired-subscription")) {
            messageId = 2131886380;
        } else if (unauthorized > 0) {
            messageId = 2131886196;
        } else if (mismatched) {
            messageId = 2131887031;
        } else if (rejected551) {
            messageId = 2131886789;
        } else if (rejected552) {
            messageId = 2131887046;
        } else if (rejected553) {
            messageId = 2131887008;
        } else if (rejected554) {
            messageId = 2131886524;
        }
        if (messageId.intValue() != -1) {
            // When any 550 result was parsed, the first mismatch is shown as an inline entry
            // instead of the chosen message, whatever that message was. Both paths post to the UI
            // thread.
            if (mismatches.size() > 0) {
                showReportEntry(this, (ItemGroup) mismatches.get(0));
            } else {
                showAlertOnUi(messageId);
            }
        }
        return removed;
    }

    /**
     * A fresh session is started before the download so InspectionLoadTask fills an empty report.
     * The report id goes both into the URL and onto the report.
     */
    public void loadRawInspection(long reportId) {
        startSession();
        String[] params = new String[3];
        params[0] = buildServerUrl("raw-inspection-api?report_id=" + reportId, false);
        session.getReport().setSessionId(reportId);
        AsyncTask task = new InspectionLoadTask(this);
        params[1] = unitId;
        params[2] = serverHost;
        task.execute(params);
    }

    /**
     * Registered with the info handler. Each notification is cast to TextFrame, so any other type
     * throws ClassCastException.
     */
    @Override
    public void onNotify(Object data) {
        sendSerialLog((TextFrame) data);
    }

    /**
     * Builds the open-item list and shows it, unless the scanned list dialog looked up here is
     * still showing. Under bit 1, the message is the ABS summary, or a fixed text when the summary
     * is empty. For ABS vehicles without XML, it becomes the resource text when the photo manager
     * is enabled and the fixed text otherwise. scanDialogShowing is set even when no new dialog is
     * made.
     */
    public void showScanDialog() {
        scanDialogShowing = true;
        androidx.fragment.app.q_2 fm = Q();
        androidx.fragment.app.h_2 scannedListDialog = (androidx.fragment.app.h_2) fm.f0(getString(2131886888));
        // dialog can be null on resume after call, etc
        if (scannedListDialog == null || scannedListDialog.U1() == null || !scannedListDialog.U1().isShowing()) {
            InspectionSession cabinet = session.getReport();
            int drawers = 1 & session.getSysModels();
            String reportMsg = "";
            if (drawers > 0) {
                String summary = cabinet.getPhotoManager().getSummary();
                reportMsg = summary.equals("") ? "ABS test not selected" : summary;
                if (cabinet.getVehicle().getAbs() && !cabinet.getPhotoManager().hasXml()) {
                    reportMsg = cabinet.getPhotoManager().isEnabled() ? getString(2131886122) : "ABS test not selected";
                }
            }
            (reportDialog = ScanResultDialog.newInstance(0, buildReportList(), reportMsg, inspection.requiresRoadReady()))
                    .f2(fm, getString(2131886888));
        }
    }

    /**
     * Reads server and device settings from the default shared preferences. As side effects, the
     * current unitId moves into previousUnitId, unitId becomes the stored token, and the device
     * manager's address, name, profile and flags are overwritten. onCreate therefore builds
     * deviceManager before its first call. Defaults are port 443, an empty token, zero times,
     * storage_migrated false and battery warning true.
     */
    public ServerSettings loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ServerSettings settings = new ServerSettings();
        settings.name = ServerSettings.getServerHost(this);
        settings.port = prefs.getInt(getString(2131886829), 443);
        String user = settings.token = prefs.getString(getString(2131886830), "");
        if (unitId != null) {
            previousUnitId = unitId;
        }
        unitId = user;
        settings.lastSync = prefs.getLong("last_connect", 0L);
        settings.lastModified = prefs.getLong("last_reminder", 0L);
        settings.enabled = prefs.getBoolean("storage_migrated", false);
        deviceManager.setAddress(prefs.getString(getString(2131886334), ""));
        deviceManager.setName(prefs.getString(getString(2131886147), ""));
        deviceManager.setProfile(prefs.getString(getString(2131887021), ""));
        deviceManager.setBartecTool(prefs.getBoolean("BartecTool", false));
        deviceManager.setBatteryWarning(prefs.getBoolean(getString(2131886450), true));
        deviceManager.setNullDevice(prefs.getBoolean(getString(2131887020), false));
        return settings;
    }

    /**
     * Ignored while a connection attempt is running. When the service state is not 3, the stored
     * address is cleared so the list has no preselected device. The chosen device comes back to
     * onActivityResult with request code 1.
     */
    public void openDeviceList() {
        if (deviceManager.isConnecting()) {
            return;
        }
        if (deviceManager.getService().getConnectionState() != 3) {
            deviceManager.setAddress("");
        }
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        serverIntent.putExtra("device", deviceManager.getAddress());
        serverIntent.putExtra("", deviceManager.getSerial());
        startActivityForResult(serverIntent, 1);
    }

    /**
     * Needs both an active sign-in and a loaded cache; a null cache counts as not active.
     */
    public boolean inspectionActive() {
        if (sessionActive) {
            InspectionCache config = inspection;
            if (config != null && config.isCacheLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one labelled line for each build property, then the exception message. formatLine
     * ignores its first argument, so each call adds exactly one line.
     */
    public String buildCrashLog(Context context, String exceptionMessage) {
        String result = "" + formatLine("", context.getString(2131886181), "");
        result = result + formatLine(result, context.getString(2131886532), Build.BRAND);
        result = result + formatLine(result, context.getString(2131886534), Build.DEVICE);
        result = result + formatLine(result, context.getString(2131886543), Build.MODEL);
        result = result + formatLine(result, context.getString(2131886535), Build.DISPLAY);
        result = result + formatLine(result, context.getString(2131886544), Build.VERSION.RELEASE);
        result = result + formatLine(result, context.getString(2131886539), Build.HARDWARE);
        result = result + formatLine(result, context.getString(2131886542), Build.MANUFACTURER);
        result = result + formatLine(result, context.getString(2131886545), Build.PRODUCT);
        result = result + formatLine(result, "Version-Code", String.valueOf(100));
        result += "";
        return result + exceptionMessage;
    }

    /**
     * Closing the previous SiteDialog first keeps a single instance tracked.
     */
    public void showStartDialog() {
        if (updateDialog != null) {
            updateDialog.S1();
            updateDialog = null;
        }
        (updateDialog = new SiteDialog()).f2(Q(), getString(2131886935));
    }

    /**
     * Signs out. With serverHost cleared, updateData and synch return without doing anything; the
     * title loses the unit suffix and the start dialog opens.
     */
    public void resetInspection() {
        sessionActive = false;
        serverHost = null;
        updateActionBar();
        showStartDialog();
    }

    /**
     * Starts a new inspection from scratch. A test that is still running is told to stop, and the
     * device is reset. Observers are removed from the report's objects before session.reset and
     * added to those getReport returns after initialize, so the handlers follow the report as it
     * is then. A new flow, reset test helpers, lastTimestamp 0, no retry and a fresh logger when
     * printing follow.
     */
    public void startSession() {
        Thread thread = locationThread;
        if (thread != null && thread.isAlive()) {
            clearLocationActive();
            resetConnection();
        }
        resetDevice();
        Q().a1(null, 1);
        PacketRouter handlers = deviceManager.getService().getOwner();
        handlers.settingsHandler.removeObserver(session.getReport().getPhotoManager());
        handlers.infoHandler.removeObserver(this);
        handlers.statusHandler.removeObserver(session.getReport().getDataStore());
        handlers.recordHandler.removeObserver(session.getReport().getDataStore());
        session.reset();
        session.initialize(this, inspection);
        handlers.settingsHandler.addObserver(session.getReport().getPhotoManager());
        handlers.infoHandler.addObserver(this);
        handlers.statusHandler.addObserver(session.getReport().getDataStore());
        handlers.recordHandler.addObserver(session.getReport().getDataStore());
        (reportManager = new InspectionFlow(this, 0)).setupFragments();
        menuHelper.setStepIndex(0);
        menuHelper.setResultText(2131886951);
        statusHelper.setStepIndex(0);
        statusHelper.setStatusText(2131886951);
        reportManager.showScreen(false);
        lastTimestamp = 0L;
        retryStart = false;
        invalidateOptionsMenu();
        if (printEnabled) {
            printerHelper = new FileLogger(this);
        }
    }

    public boolean locationActive() {
        AirLeakRunnable status = deviceStatus;
        return status != null && status.running;
    }

    /**
     * Sets the label and position on every item the iterator yields, but queues only enabled items
     * whose rating index is neither 1 nor 2. The prefix gets ": " added, so "Tail" becomes "Tail:
     * ". An exception on one element, such as a cast failure, is printed and the loop goes on.
     */
    public void addItems(ListIterator scan, ArrayList queue, String prefix, int step) {
        while (scan.hasNext()) {
            try {
                String label = prefix + ": ";
                InspectionItem item = (InspectionItem) scan.next();
                item.setPrefix(label);
                item.setPosition(step);
                if (item.isEnabled() && item.getRatingIndex() != 1 && item.getRatingIndex() != 2) {
                    queue.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves an ABS serial log as feedback only when printing is on, the vehicle has ABS and no XML
     * result exists. The mode line reads diagnostic when the photo manager is active and DOT
     * otherwise.
     */
    public void sendSerialLog(TextFrame hexBuffer) {
        if (printEnabled && session.getReport().getVehicle().getAbs()
                && !session.getReport().getPhotoManager().hasXml()) {
            Calendar date = Calendar.getInstance();
            new android.text.format.DateFormat();
            String message = android.text.format.DateFormat.format("", date).toString() + "" + appVersion + "\n";
            message = message + "Summary: " + session.getReport().getPhotoManager().getSummary() + "\n";
            message = message + "Mode: " + (session.getReport().getPhotoManager().isActive() ? "diagnostic\n" : "DOT\n")
                    + hexBuffer.getMessage();
            FeedbackLog report = new FeedbackLog();
            report.setSubject("ABS serial log for trailer " + session.getReport().getVehicle().getTrailerId());
            report.setContent(message);
            report.saveFeedbackLog(this);
        }
    }

    /**
     * False while reportDialog is null. Otherwise true when the inspection needsSignature. It is
     * also true when a signature is required and was requested, the photo manager is not flagged,
     * and neither of two ABS states holds. Those states are: no ABS report due with XML present,
     * or an ABS report due with no XML but a fault. The result goes to
     * SignatureDialog.setSignature.
     */
    public boolean canSubmit() {
        int active = session.getSysModels();
        boolean absReport;
        if ((active & 1) > 0 && session.getReport().getVehicle().getAbs()) {
            absReport = true;
        } else {
            absReport = false;
        }
        boolean inspected = session.getReport().getPhotoManager().hasXml();
        boolean hasServerResponse = session.getReport().getPhotoManager().isFlagged();
        boolean hasTrigger = session.getReport().getPhotoManager().isFault();
        return reportDialog == null || !inspection.needsSignature() && (!inspection.requiresSignature()
                || !reportDialog.isSignRequested() || hasServerResponse
                || (!absReport || !inspected && hasTrigger) && (absReport || inspected)) ? false : true;
    }

    /**
     * Handles Next on the current screen and returns a work order file path, or "" in most cases.
     * It stops early when validation fails or checkConnectionState blocks. Past position 0, it
     * saves and either moves on or, at the penultimate screen, opens the scan results. At position
     * 0 it starts the inspection: start time, inspector, tire data request, prepareInspection,
     * device prompts, location updates, odometer preview and the first save.
     */
    public String submitInspection() {
        View focus = getCurrentFocus();
        // Dismiss the keyboard
        if (focus != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        deviceManager.getService().release();
        boolean valid = reportManager.getCurrentScreen().validateItems();
        String message = "";
        if (!valid) {
            return "";
        }
        if (!checkConnectionState()) {
            return "";
        }
        // Time counts only once the flow is past the start screen, and lastTimestamp restarts in
        // either case.
        if (reportManager.getPosition() > 0) {
            session.getReport().getNotes().addInspDuration(System.currentTimeMillis() - lastTimestamp);
        }
        lastTimestamp = System.currentTimeMillis();
        // retryStart reopens the scan results instead of advancing, unless the air leak test is
        // running.
        if (retryStart && !statusHelper.isRunning()) {
            retryStart = false;
            showScanDialog();
        } else {
            boolean result;
            if (reportManager.getPosition() != 0) {
                result = session.saveReport(false, unitId);
                if (reportManager.isAtPenultimate()) {
                    if (!statusHelper.isRunning() && !menuHelper.isRunning()) {
                        AirLeakRunnable status = deviceStatus;
                        // Example: a test runnable at step 3 blocks with an alert, while step 5 or
                        // more, or no runnable at all, opens the scan results.
                        if (status == null || status.getStepIndex() >= 5) {
                            showScanDialog();
                        } else {
                            showAlert(2131886985, "", false);
                        }
                    } else {
                        showAlert(2131886985, "", false);
                    }
                } else {
                    reportManager.showScreen(false);
                }
            } else {
                // starting a new inspection
                if (deviceManager.getConnection().getState() == 3 && deviceManager.getConnection().isBartec()) {
                    deviceManager.getConnection().send(session.getReport().getVehicle().getVin());
                }
                invalidateOptionsMenu();
                reportManager.clearResults();
                saveTimestamp();
                session.getReport().getForm().setInspectorName(unitId);
                // Without an inspection name the alert is shown and result stays true, so no
                // save-failure alert follows it.
                if (session.getInspectionName() == null || session.getInspectionName().length() == 0) {
                    showAlert(2131886770, null, true);
                    result = true;
                } else {
                    // The inspection is prepared only when the flow's last index is not past its
                    // position; otherwise the screen is just shown again.
                    if (reportManager.getLastIndex() <= reportManager.getPosition()) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        // The chosen inspection name is stored with commit, so it is written
                        // before preparation goes on.
                        editor.putString(getString(2131886424), session.getInspectionName());
                        editor.commit();
                        TrailerInfo jobData = session.getReport().getVehicle();
                        if (inspection.hasTireModule()) {
                            String url = buildServerUrl(getString(2131886990) + "?trailer_id=", false) + Uri.encode(jobData.getTrailerId());
                            String company = session.getReport().getCarrier().getCustomer();
                            // With no customer on the report's carrier, the name comes from the
                            // cached trailer's config, or is empty for an unknown trailer;
                            // Uri.encode escapes it for the query.
                            if (company == null) {
                                Config profile = inspection.findTrailer(jobData.getTrailerId());
                                if (profile != null) {
                                    company = inspection.getCarrierName(profile.size);
                                } else {
                                    company = "";
                                }
                            }
                            String[] params = new String[3];
                            params[0] = url + "&carrier=" + Uri.encode(company);
                            AsyncTask task = new TireDataTask(this);
                            params[1] = unitId;
                            params[2] = serverHost;
                            task.execute(params);
                        }
                        int status = inspection.prepareInspection(reportManager, jobData, session.getInspectionName(), this);
                        // prepareInspection returns a string resource id. Any id other than the
                        // one checked here is shown as the error, and the start stops without
                        // saving.
                        if (status != 2131886839) {
                            showAlert(status, null, true);
                            return "";
                        }
                        session.setInspectionType(inspection.isDotInspection() ? "DOT" : inspection.isTanker() ? "tanker" : "custom");
                        // When the flow has no auto-test screen (index -1) and the service state
                        // is 3, one command is written.
                        if (reportManager.getAutoTestsIndex() == -1 && deviceManager.getService().getConnectionState() == 3) {
                            deviceManager.getService().write(new byte[]{});
                        }
                        // The prompts run only while confirmReset holds and printing is off. The
                        // battery prompt needs a trailer without power unit, a service state other
                        // than 3 and any bit of 0x5b set. The Bartec prompt needs a connection
                        // state other than 3 and bit 2 or 0x20 set.
                        if (confirmReset && !printEnabled) {
                            if (!jobData.getPowerUnit() && deviceManager.getService().getConnectionState() != 3
                                    && (session.getSysModels() & 0x5b) > 0) {
                                showBatteryPrompt();
                            }
                            if (deviceManager.getConnection().getState() != 3 && (session.getSysModels() & 0x22) > 0) {
                                showBartecPrompt();
                            }
                        }
                        // A SecurityException from the location client skips location tracking
                        // without notice, and the inspection still starts.
                        try {
                            if (locationCallback != null) {
                                locationClient.b(locationCallback);
                            }
                            locationCallback = new j2.d_2() {
                                @Override
                                public void b(LocationResult locationResult) {
                                    // Each result writes to the form a site text made of the
                                    // absolute latitude and longitude in degrees and minutes, plus
                                    // the raw coordinates and accuracy. It then runs the reverse
                                    // geocoder on a new thread. Afterwards the callback passes
                                    // itself to the client's b call, whether or not a location was
                                    // present.
                                    Location location = locationResult.getLastLocation();
                                    if (location != null) {
                                        String loc = Location.convert(Math.abs(location.getLatitude()), Location.FORMAT_MINUTES);
                                        String text = loc + (location.getLatitude() >= 0.0 ? "" : "")
                                                + Location.convert(Math.abs(location.getLongitude()), Location.FORMAT_MINUTES)
                                                + (location.getLongitude() >= 0.0 ? "" : "");
                                        MainActivity.this.session.getReport().getForm().setSite(text);
                                        MainActivity.this.session.getReport().getForm().setLatitude(location.getLatitude());
                                        MainActivity.this.session.getReport().getForm().setLongitude(location.getLongitude());
                                        MainActivity.this.session.getReport().getForm().setLocationAccuracy((double) location.getAccuracy());
                                        MainActivity.getPrintTask(MainActivity.this).setLocation(location);
                                        // printTask implements Runnable
                                        MainActivity.this.locationWorker = new Thread(MainActivity.getPrintTask(MainActivity.this));
                                        MainActivity.this.locationWorker.start();
                                    }
                                    MainActivity.getLocationClient(MainActivity.this).b(MainActivity.getLocationCallback(MainActivity.this));
                                }
                            };
                            LocationRequest request = new LocationRequest();
                            request.s0(2000L);
                            request.r0(2000L);
                            request.t0(100);
                            locationClient.d(request, locationCallback, null);
                        } catch (SecurityException e) {}
                        if (jobData.getPowerUnit()) {
                            showReportPreview(true);
                        }
                        // A plain inspection saves normally. A work order saves to a path, which
                        // is recorded in the account table along with a started-here flag; getting
                        // back the failure message constant makes result false.
                        if (session.getWorkOrderId() <= 0L) {
                            result = session.saveReport(false, unitId);
                        } else {
                            InspectionReport report = session;
                            message = report.saveReportPath(false, unitId, report.getWorkOrderId());
                            database.accountDao().setInspectionStartedOnThisTablet(report.getWorkOrderId(), 1);
                            database.accountDao().setLocalInspectionFilename(report.getWorkOrderId(), message);
                            if (message.equals(InspectionReport.failedSerializeMessage)) {
                                result = false;
                            } else {
                                result = true;
                            }
                        }
                    } else {
                        result = true;
                    }
                    reportManager.showScreen(false);
                    // showPrintPrompt, set by finishInspection, makes this start switch mode once
                    // and redraw the screen.
                    if (showPrintPrompt) {
                        showPrintPrompt = false;
                        switchMode();
                        reportManager.showScreen(false);
                    }
                }
            }
            // A failed save in either branch ends with the same alert.
            if (!result) {
                showAlert(2131886913, null, true);
            }
        }
        return message;
    }

    /**
     * Only clears the running flag; the runnable has to notice it for the test to stop.
     */
    public void clearLocationActive() {
        AirLeakRunnable status = deviceStatus;
        if (status != null) {
            status.running = false;
        }
    }

    /**
     * A signature label longer than 255 characters is also shown in full in a separate text
     * dialog.
     */
    public void showSignatureDialog(Boolean preview, SignatureListener listener) {
        androidx.fragment.app.q_2 fm = Q();
        SignatureDialog dialog = new SignatureDialog();
        dialog.b2(false);
        dialog.setSignatureListener(listener);
        dialog.setSignature(canSubmit(), inspection.getSignatureLabel());
        dialog.setOwnerSignature(preview);
        dialog.f2(fm, getString(2131886944));
        if (inspection.getSignatureLabel().length() > 255) {
            TextDisplayFragment textDialog = new TextDisplayFragment();
            textDialog.setMessage(inspection.getSignatureLabel());
            textDialog.f2(fm, getString(2131887051));
        }
    }

    /**
     * 2 or more becomes 1, and anything else becomes 2. Entering mode 1 shows the content and
     * navigation views; leaving it hides the keyboard. Elapsed time counts as inspection time when
     * switching to mode 2 past position 0, else as diagnostic time; lastTimestamp 0 adds nothing.
     * The new mode is logged.
     */
    public void switchMode() {
        showPrintPrompt = false;
        viewMode = viewMode > 1 ? 1 : 2;
        if (viewMode == 1) {
            View view = findViewById(2131296273);
            View nav = findViewById(2131296271);
            view.setVisibility(View.VISIBLE);
            nav.setVisibility(View.VISIBLE);
        }
        if (!getActionBar().isShowing()) {
            getActionBar().show();
        }
        invalidateOptionsMenu();
        if (viewMode != 1) {
            View focus = getCurrentFocus();
            // Dismiss the keyboard
            if (focus != null) {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        if (lastTimestamp > 0L) {
            if (viewMode == 2 && reportManager.getPosition() > 0) {
                session.getReport().getNotes().addInspDuration(System.currentTimeMillis() - lastTimestamp);
            } else {
                session.getReport().getNotes().addDiagDuration(System.currentTimeMillis() - lastTimestamp);
            }
        }
        lastTimestamp = System.currentTimeMillis();
        FileLogger logger = printerHelper;
        if (logger != null) {
            logger.write("Switching to " + (viewMode == 1 ? "Inspection Mode" : "Diagnostic Mode"));
        }
    }

    /**
     * Accepting opens the device list. Declining turns confirmReset off, so submitInspection stops
     * asking for the rest of this activity.
     */
    public void showBartecPrompt() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(2131887040);
        alertDialog.setMessage(2131886998);
        alertDialog.setPositiveButton(2131886887, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.openDeviceList();
            }
        });
        alertDialog.setNegativeButton(2131886241, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.setConfirmReset(MainActivity.this, false);
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Accepting reconnects to the last known address when there is one, and otherwise opens the
     * device list. Declining turns confirmReset off like the Bartec prompt.
     */
    public void showBatteryPrompt() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(2131886792);
        alertDialog.setMessage(2131886313);
        alertDialog.setPositiveButton(2131886887, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (MainActivity.this.deviceManager.getLastAddress().length() > 0) {
                    MainActivity.this.deviceManager.reconnect();
                } else {
                    MainActivity.this.openDeviceList();
                }
            }
        });
        alertDialog.setNegativeButton(2131886241, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.setConfirmReset(MainActivity.this, false);
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * The alert is posted to the UI thread, so this may be called from any thread, such as during
     * upload result handling.
     */
    void showAlertOnUi(Integer messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.showAlert(messageId, null, true);
            }
        });
    }

    /**
     * Inflates an entry view into the frame container, with label and value as its heading and
     * each note's ';' turned into line breaks. Its button removes the view again. Like
     * showAlertOnUi, it posts to the UI thread.
     */
    void showReportEntry(Context context, ItemGroup report) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = ((LayoutInflater) MainActivity.this.getApplicationContext()
                        .getSystemService("layout_inflater"))
                        .inflate(2131492930, (ViewGroup) MainActivity.this.findViewById(2131296281), false);
                ((TextView) view.findViewById(2131296923)).setText(report.label + "\t" + report.value);
                TextView body = (TextView) view.findViewById(2131296922);
                Iterator iterator = report.items.iterator();
                String text = "";
                while (iterator.hasNext()) {
                    text = text + (((String) iterator.next()).replace(";", "\n") + "\n").trim();
                }
                body.setText(text);
                ((FrameLayout) MainActivity.this.findViewById(2131296281)).addView(view);
                ((Button) view.findViewById(2131296924)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FrameLayout) MainActivity.this.findViewById(2131296281)).removeView(view);
                    }
                });
                ((FrameLayout) MainActivity.this.findViewById(2131296281)).invalidate();
            }
        });
    }

    public void setPowerState(boolean powerSave) {
        deviceManager.setPowerSave(powerSave);
    }

    public boolean isUserModelsExcluded() {
        return userModelsExcluded;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPurchased() {
        return billing.PurchaseStore.isPurchased();
    }

    public void startPurchase() {
        billing.PurchaseStore.startPurchase(this);
    }

    /**
     * Only checks, and never requests; permCode is unused. 0 is PackageManager.PERMISSION_GRANTED.
     */
    public boolean hasPermission(String perm, int permCode) {
        return androidx.core.content.a_2.a(this, perm) == 0;
    }

    /** The unit's work orders, fetched from the server (the start page's unit entry opens this). */
    public void showWorkOrders(String unit, long trailerId) {
        app.dialogs.WorkOrderListFragment orders = new app.dialogs.WorkOrderListFragment();
        // The list fragment gets the port both alone and joined to the host, the credentials, the
        // database and the requested unit and trailer.
        orders.configure(getServerPort(), ServerSettings.getServerHost(this) + ":" + getServerPort(), unitId, serverHost, database, unit, trailerId);
        orders.setListener(this);
        orders.f2(Q(), "WorkOrders");
    }

    /**
     * A null record changes nothing. Otherwise the work order starts with the inspection name from
     * the log DAO row for ownerId and the unit title from the user DAO row for trailerId.
     */
    @Override
    public void onAction(app.dao.Record record, boolean canceled, boolean confirmed) {
        if (record != null) {
            ((androidx.fragment.app.h_2) Q().f0("WorkOrders")).S1();
            startWorkOrder(record.id, database.logDao().findById(record.ownerId).name, database.userDao().findById(record.trailerId).title);
        }
    }

    /**
     * Orders that belong to another unit are not started here; the selection dialog is dealt with
     * in both cases.
     */
    @Override
    public void onSelectionChanged(app.dao.WorkOrder workOrder, boolean otherUnit) {
        ((androidx.fragment.app.h_2) Q().f0("SelectWorkOrder")).S1();
        if (!otherUnit) {
            startWorkOrder(workOrder.id, workOrder.inspection_title, workOrder.plate_number);
        }
    }

    /**
     * Setting the work order id makes submitInspection save through saveReportPath and makes
     * saveInspection flag the order for upload. The first screen then loads the unit by its id.
     */
    private void startWorkOrder(long workOrderId, String inspectionName, String unit) {
        session.setWorkOrderId(workOrderId);
        session.setInspectionName(inspectionName);
        ((InspectionFragment) reportManager.getScreen(0)).loadUnitById(unit);
    }

    public void setPendingFlag(boolean pending) {
        pendingFlag = pending;
    }

    public void setScreenState(int state) {
        screenState = state;
    }

    public void ShowNotesPic(View view) {
        if (reportManager.getNotesImage() != null) {
            NotesPictureDialog.newInstance(reportManager.getNotesImage()).f2(Q(), getString(2131886145));
        }
    }

    /**
     * Request 1 comes from openDeviceList, and on RESULT_OK the app connects to the chosen device.
     * Request 3 comes from the Bluetooth enable request in onStart, and a refusal only shows a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            if (requestCode == 3 && resultCode != RESULT_OK) {
                Toast.makeText(this, 2131886216, Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK) {
            String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            int type = data.getIntExtra(DeviceListActivity.EXTRA_DEVICE_TYPE, 0);
            String name = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME);
            deviceManager.connect(address, type, name);
        }
    }

    /**
     * Back is handled only in inspection mode, with an open session, no air leak test and the flow
     * past position 0; otherwise it is ignored. With retryStart it reopens the scan results. At
     * position 1 it asks before restarting, turning the Bartec lamp off on tire screens. Past the
     * end it only re-enables Next. Elsewhere it runs the default back handling and takes the
     * position from the last entry's tag.
     */
    @Override
    public void onBackPressed() {
        if (!isSessionClosed() && viewMode <= 1 && !statusHelper.isRunning() && reportManager.getPosition() != 0) {
            int mode = viewMode;
            if (mode == 1 && retryStart) {
                retryStart = false;
                showScanDialog();
            } else {
                if (mode <= 1 && (reportManager.getPosition() == 1 || reportManager.isPastEnd())) {
                    if (reportManager.getPosition() == 1) {
                        new AlertDialog.Builder(this).setTitle(2131886133).setMessage(2131886284)
                                .setIcon(androidx.core.content.a_2.e(this, 2131230861))
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        MainActivity.this.reportManager.refreshFragment();
                                    }
                                }).setPositiveButton(2131887078, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if ((MainActivity.this.reportManager.getPosition() == MainActivity.this.reportManager.getLeftTiresIndex()
                                                || MainActivity.this.reportManager.getPosition() == MainActivity.this.reportManager.getRightTiresIndex())
                                                && MainActivity.this.deviceManager.getConnection().isBartec()) {
                                            MainActivity.this.deviceManager.getConnection().send("lamp state=off");
                                            MainActivity.this.deviceManager.getConnection().send("display_dialog body=Device_Connected");
                                        }
                                        if (MainActivity.getDisplayMode(MainActivity.this) > 1) {
                                            MainActivity.this.switchMode();
                                        }
                                        MainActivity.this.setNextButtonEnabled(true);
                                        MainActivity.this.startSession();
                                    }
                                }).setNegativeButton(2131886768, null).show();
                    }
                } else {
                    super.onBackPressed();
                    // The tag is parsed with Integer.valueOf, so a non-numeric tag throws; a null
                    // tag leaves the position as it is.
                    int entryCount = Q().n0();
                    if (entryCount > 0) {
                        if (reportManager.isTestScreen()) {
                            reportManager.getCurrentScreen().validateItems();
                        } else if ((reportManager.getPosition() == reportManager.getLeftTiresIndex()
                                || reportManager.getPosition() == reportManager.getRightTiresIndex())
                                && deviceManager.getConnection().isBartec()
                                && reportManager.getPosition() - 1 != reportManager.getLeftTiresIndex()
                                && reportManager.getPosition() - 1 != reportManager.getRightTiresIndex()) {
                            // Reached when the position is a tire screen and the position just
                            // before it is not, with a Bartec tool; the lamp is turned off.
                            deviceManager.getConnection().send("lamp state=off");
                            deviceManager.getConnection().send("display_dialog body=Device_Connected");
                        }
                        String tag = Q().m0(entryCount - 1).a();
                        if (tag != null) {
                            reportManager.setPosition(Integer.valueOf(tag));
                        }
                    }
                    reportManager.refreshCurrent();
                }
                setNextButtonEnabled(true);
            }
        }
    }

    /**
     * Dispatches by view id. The banner and its text, registered in onCreate, ask again for denied
     * permissions. One id closes the scan dialog and shows the next screen, one opens a preview
     * signature, and one opens SessionFragment. The two save buttons save normally or to cache.
     * They ask for a signature first unless none is needed or damage items exist. Any other id
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        int index = 0;
        if (id != 2131296408 && view.getId() != 2131296409) {
            if (view.getId() == 2131296925) {
                reportDialog.S1();
                reportManager.showScreen(true);
            }
            Boolean preview;
            SignatureListener listener;
            if (view.getId() == 2131296432) {
                preview = Boolean.TRUE;
                listener = signature -> onSignatureCaptured(signature);
            } else {
                if (view.getId() != 2131297238 && view.getId() != 2131297239) {
                    if (view.getId() == 2131296459) {
                        new SessionFragment().f2(Q(), null);
                    }
                    return;
                }
                if (view.getId() == 2131297239) {
                    index = 1;
                }
                // The sign request flag is read before the dialog is closed.
                boolean signRequested = reportDialog.isSignRequested();
                reportDialog.S1();
                if ((!inspection.requiresSignature() || !signRequested) && !inspection.needsSignature()
                        || session.collectDamageItems().size() != 0) {
                    saveInspection(index != 0);
                    return;
                }
                preview = Boolean.FALSE;
                boolean toCache = index != 0;
                listener = signature -> onSignatureConfirmed(toCache, signature);
            }
            showSignatureDialog(preview, listener);
            return;
        }
        // the permission banner was tapped: ask again for the denied permissions
        int size = selectedPermissions.size();
        String[] permissions = new String[size];
        for (; index < size; index++) {
            permissions[index] = (String) selectedPermissions.get(index);
        }
        PermissionUtils.showPermissionsDialog(permissions, this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * super.onCreate receives null, so no saved fragment state is restored. Order matters here.
     * The crash handler goes in first, and deviceManager must exist before loadPreferences writes
     * to it. database must exist before checkDatabaseVersion. The banner views get their listeners
     * before permissions are requested, because a denial shows the banner.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(null);
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            session.appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        setContentView(2131492895);
        getActionBar().setDisplayOptions(8);
        checkSystemDate();
        locationClient = j2.e_2.a(this);
        printTask = new ReverseGeocoder(this);
        PacketRouter handlers = new PacketRouter(this);
        DeviceStatus listener = deviceListener = new DeviceStatus();
        handlers.dataHandler.addObserver(listener);
        handlers.deviceHandler.addObserver(deviceListener);
        handlers.statusHandler.addObserver(deviceListener);
        handlers.modeHandler.addObserver(deviceListener);
        deviceManager = new DeviceManager(this, handlers);
        // The flag is stored only after a migration succeeds, so migration is tried again on each
        // start until then.
        if (!loadPreferences().enabled && LocalFiles.migrateFromExternalStorage(this)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("storage_migrated", true);
            editor.apply();
        }
        menuHelper = new ElectricalTest(this);
        statusHelper = new AirLeakTest(this);
        // The Handler is made on the main thread here, so the receiver's work is posted back to
        // that thread.
        registerReceiver(connectivityReceiver = new ConnectivityReceiver(new Handler()),
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        database = (LCRoomDatabase) p_2.a(this, LCRoomDatabase.class, "LCRoomDatabase").c().a().b();
        (inspection = new InspectionCache(this)).loadFromCloudCache();
        reportManager = new InspectionFlow(this, 0);
        checkDatabaseVersion();
        hasPermission("android.permission.READ_MEDIA_IMAGES", 0);
        bannerView = findViewById(2131296408);
        bannerText = (TextView) findViewById(2131296409);
        bannerView.setOnClickListener(this);
        bannerText.setOnClickListener(this);
        selectedPermissions = new ArrayList<>();
        PermissionManager.getInstance().requestAppPermissions(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623936, menu);
        return true;
    }

    /**
     * Unregisters the receiver and hands any location callback to the client's b call, as
     * submitInspection does before replacing one. Then it closes the logger.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        if (locationCallback != null) {
            locationClient.b(locationCallback);
        }
        FileLogger logger = printerHelper;
        if (logger != null) {
            logger.close();
        }
    }

    /**
     * Clears scanDialogShowing for any dialog dismissal that reaches this listener, not only the
     * scan dialog's.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        scanDialogShowing = false;
    }

    /**
     * Maps menu ids to actions, and several are ignored while the air leak test runs or the scan
     * dialog is open. The upload item starts a manual upload, a data refresh with progress and a
     * manual check, then refreshes the first screen at position 0. The screen item toggles
     * screenState and writes a command in service state 3.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2131296352) {
            if (!statusHelper.isRunning() && !scanDialogShowing) {
                switchMode();
                reportManager.showScreen(false);
            }
            return true;
        }
        if (itemId == 2131297312) {
            if (!statusHelper.isRunning() && !scanDialogShowing) {
                TrailerReportsDialog reportsDialog = new TrailerReportsDialog();
                Bundle bundle = new Bundle();
                bundle.putString("trailer_id", "01");
                reportsDialog.E1(bundle);
                reportsDialog.f2(Q(), getString(2131887032));
            }
            return true;
        }
        switch (itemId) {
            case 2131296337:
                if (deviceManager.getService().getConnectionState() == 3) {
                    deviceManager.getService().write(new byte[]{});
                }
                (progressDialog = new SplashFragment()).f2(Q(), getString(2131886410));
                return true;
            case 2131296338:
                if (statusHelper.isRunning()) {
                    return true;
                }
                new FaultHelpFragment().f2(Q(), "ABS Help");
                return true;
            case 2131296346:
            case 2131296347:
                openDeviceList();
                return true;
            case 2131296348: {
                if (reportManager.getPosition() == reportManager.getLeftTiresIndex()
                        || reportManager.getPosition() == reportManager.getRightTiresIndex()) {
                    // On a tire screen, the current screen is made an observer of the connection's
                    // text buffer before the device dialog opens.
                    deviceManager.getConnection().getTextBuffer().addObserver((Observer) reportManager.getCurrentScreen());
                }
                BaseFragment deviceDialog;
                androidx.fragment.app.q_2 fm;
                String tag;
                if (deviceManager.getConnection().isBartec()) {
                    deviceDialog = new CalibrationFragment();
                    fm = Q();
                    tag = "BartecDialog";
                } else {
                    deviceDialog = new GaugeFragment();
                    fm = Q();
                    tag = getString(2131886232);
                }
                deviceDialog.f2(fm, tag);
                return true;
            }
            case 2131296349:
                new AlertDialog.Builder(this).setTitle(2131886133).setMessage(2131886284)
                        .setIcon(androidx.core.content.a_2.e(this, 2131230861))
                        .setPositiveButton(2131887078, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (MainActivity.getDisplayMode(MainActivity.this) > 1) {
                                    MainActivity.this.switchMode();
                                }
                                MainActivity.this.setNextButtonEnabled(true);
                                MainActivity.this.startSession();
                            }
                        }).setNegativeButton(2131886768, null).show();
                return true;
            case 2131296354:
                // Allowed when no air leak test is running or the service state is 0; a session
                // armed by finishInspection starts here once.
                if (!statusHelper.isRunning() || deviceManager.getService().getConnectionState() == 0) {
                    Q().Y0();
                    switchMode();
                    if (inspectionRunning) {
                        startSession();
                        inspectionRunning = false;
                    }
                }
                return true;
            case 2131296355:
                new InspectionLogFragment().f2(Q(), getString(2131886961));
                return true;
            case 2131296356: {
                // If no app can open the manual, a dialog explains that it downloads
                // automatically.
                Intent intent = LocalFiles.buildManualViewIntent(this);
                try {
                    startActivity(Intent.createChooser(intent, "View Manual"));
                } catch (Exception e) {
                    Log.e("MainActivity.viewmanual", "" + e.getMessage());
                    new AlertDialog.Builder(this).setTitle("Unable to open Manual")
                            .setMessage("Could not find the Manual on your device. The Manual should download automatically when you are connected to the internet.")
                            .setNeutralButton("", (dialog, which) -> onManualDialogClosed(dialog, which)).show();
                }
                return true;
            }
            case 2131296358: {
                // An empty saved-reports list shows an alert. Otherwise a two-column search dialog
                // opens: a click loads the file and jumps to the scan results, and a long click
                // asks to delete.
                ArrayList list = session.listPreviousFiles();
                if (list.size() == 0) {
                    showAlert(2131886782, null, false);
                } else {
                    SearchDialog dialog = new SearchDialog();
                    dialog.addItems(list);
                    dialog.setHint(getString(2131886265));
                    dialog.setColumnCount(2);
                    dialog.setSelectionListener(new ReportCallback() {
                        @Override
                        public boolean onItemLongClick(String name) {
                            String message = MainActivity.this.getString(2131886332) + " " + name;
                            MainActivity.this.confirmDelete(message, name, this);
                            return true;
                        }

                        @Override
                        public void onDelete(String name) {
                            MainActivity.this.session.deletePreviousFile(name);
                            dialog.S1();
                        }

                        @Override
                        public boolean onItemClick(String name) {
                            MainActivity activity = MainActivity.this;
                            activity.session.loadPreviousFile(name, activity);
                            MainActivity.this.startNewInspection();
                            return true;
                        }
                    });
                    dialog.f2(Q(), getString(2131886428));
                }
                return true;
            }
            case 2131296359:
            case 2131296360:
                resetInspection();
                return true;
            case 2131296366:
                if (deviceManager.getService().getConnectionState() == 3) {
                    ToggleFrame frame = deviceManager.getService().getOwner().sensorHandler;
                    frame.setState(!frame.getState());
                    if (frame.getState()) {
                        deviceManager.getService().write(new byte[]{});
                    } else {
                        deviceManager.getService().write(new byte[]{});
                    }
                }
                return true;
            case 2131296367:
                showPrintFieldsDialog();
                return true;
            case 2131296368:
                showHelpDialog();
                return true;
            case 2131296369:
                new UnitSettingsFragment().f2(Q(), getString(2131886410));
                return true;
            case 2131296370:
                runDiagnostic();
                return true;
            case 2131296371:
                if (!statusHelper.isRunning()) {
                    // The toast counts the transaction files on disk before the upload starts.
                    int pending = LocalFiles.countTransactionFiles(this);
                    if (pending != 0) {
                        String text = "Uploading " + pending + (pending == 1 ? " report..." : " reports...");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }
                    synch(true, false);
                    updateData(true);
                    updateManualInBackground(this);
                    if (reportManager.getPosition() == 0) {
                        // Failures while refreshing the first screen are ignored.
                        try {
                            ((InspectionFragment) reportManager.getScreen(0)).refresh();
                        } catch (Exception e) {}
                    }
                }
                return true;
            case 2131296373:
                if (checkConnectionState()) {
                    reportManager.showScreen(true);
                }
                return true;
            case 2131296374:
                showUpdatePrompt(false);
                return true;
            case 2131296375:
                setScreenState(getScreenState() == 1 ? 2 : 1);
                if (deviceManager.getService().getConnectionState() == 3) {
                    if (getScreenState() == 1) {
                        deviceManager.getService().write(new byte[]{});
                    } else if (getScreenState() == 2) {
                        deviceManager.getService().write(new byte[]{});
                    }
                }
                Q().Y0();
                reportManager.showScreen(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Detaches the data store from the status and record handlers; onResume attaches it again, so
     * no device updates reach it while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        InspectionReport report = session;
        if (report != null && report.getReport() != null && session.getReport().getDataStore() != null) {
            deviceManager.getService().getOwner().statusHandler.removeObserver(session.getReport().getDataStore());
            deviceManager.getService().getOwner().recordHandler.removeObserver(session.getReport().getDataStore());
        }
    }

    /**
     * Sets visibility in stages, and later stages override earlier ones. They are subscription and
     * test state, then mode items, the toggle, restart and logout rules, and login against logout.
     * Last comes a closed session, which hides most items and forces print visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem modeItem = menu.findItem(2131296352);
        MenuItem inspectModeItem = menu.findItem(2131296354);
        MenuItem absHelpItem = menu.findItem(2131296338);
        MenuItem diagnosticReportItem = menu.findItem(2131296370);
        MenuItem printItem = menu.findItem(2131296367);
        MenuItem connectItem = menu.findItem(2131296346);
        MenuItem reconnectItem = menu.findItem(2131296347);
        MenuItem nextItem = menu.findItem(2131296373);
        MenuItem toggleItem = menu.findItem(2131296366);
        MenuItem deviceItem = menu.findItem(2131296348);
        MenuItem loginItem = menu.findItem(2131296359);
        MenuItem logoutItem = menu.findItem(2131296360);
        MenuItem restartItem = menu.findItem(2131296349);
        MenuItem savedReportsItem = menu.findItem(2131296358);
        MenuItem helpItem = menu.findItem(2131296368);
        MenuItem trailerReportsItem = menu.findItem(2131297312);
        MenuItem uploadItem = menu.findItem(2131296371);
        MenuItem settingsItem = menu.findItem(2131296369);
        MenuItem diagnosticsItem = menu.findItem(2131296355);
        MenuItem screenItem = menu.findItem(2131296375);
        // Trailer reports need a report and a subscription that is not limited-level. A disabled
        // item's icon is drawn at alpha 50 of 255.
        if (session.getReport() != null && !inspection.isLimitedSubLevel()) {
            trailerReportsItem.setVisible(hasDevices());
            boolean enabled = !statusHelper.isRunning() && !menuHelper.isRunning();
            trailerReportsItem.setEnabled(enabled);
            trailerReportsItem.setCheckable(enabled);
            trailerReportsItem.getIcon().setAlpha(enabled ? 255 : 50);
            modeItem.getIcon().setAlpha(!statusHelper.isRunning() ? 255 : 50);
            absHelpItem.setVisible(!session.getReport().getPhotoManager().getSummary().equals("") && !statusHelper.isRunning());
        } else {
            trailerReportsItem.setVisible(false);
        }
        // Mode 2 hides the inspection items, including the trailer reports item set just above.
        if (viewMode == 2) {
            inspectModeItem.setVisible(true);
            inspectModeItem.setEnabled(!statusHelper.isRunning());
            diagnosticReportItem.setVisible(!statusHelper.isRunning());
            printItem.setVisible(!statusHelper.isRunning());
            if (deviceManager.getService().getConnectionState() == 3) {
                screenItem.setVisible(deviceManager.getService().getDeviceType() == 3);
                screenItem.setChecked(screenState == 2);
                connectItem.setVisible(false);
                reconnectItem.setVisible(true);
            } else {
                connectItem.setVisible(true);
                reconnectItem.setVisible(false);
            }
            modeItem.setVisible(false);
            nextItem.setVisible(false);
            deviceItem.setVisible(false);
            savedReportsItem.setVisible(false);
            helpItem.setVisible(false);
            trailerReportsItem.setVisible(false);
        } else {
            modeItem.setVisible(deviceManager.getService().getConnectionState() == 3 || printEnabled);
            modeItem.setEnabled(!statusHelper.isRunning() && !menuHelper.isRunning());
            inspectModeItem.setVisible(false);
            diagnosticReportItem.setVisible(false);
            printItem.setVisible(false);
            connectItem.setVisible(false);
            reconnectItem.setVisible(false);
            nextItem.setVisible(reportManager.getLastIndex() > 0);
            nextItem.setEnabled(reportManager.getLastIndex() > 0);
            screenItem.setVisible(false);
            savedReportsItem.setVisible(reportManager.getPosition() == 0);
            // Device icon tint: for a Bartec tool it follows the text buffer's active flag, and
            // status -2 sets color 0. Otherwise the hue is level times 120, so level 0 is red, 0.5
            // yellow and 1 green.
            if (deviceManager.getConnection().getState() == 3) {
                Drawable icon = deviceItem.getIcon();
                if (deviceManager.getConnection().isBartec()) {
                    boolean lampOn = deviceManager.getConnection().getTextBuffer().active;
                    icon.mutate().setColorFilter(lampOn ? Color.parseColor("") : -7829368, PorterDuff.Mode.DST_OVER);
                } else if (deviceManager.getConnection().getTextBuffer().getStatus() == -2) {
                    icon.mutate().setColorFilter(0, PorterDuff.Mode.DST_OVER);
                } else {
                    // hue from red (empty) to green (full)
                    int color = Color.HSVToColor(new float[]{deviceManager.getConnection().getTextBuffer().getLevel() * 120.0F, 1.0F, 1.0F});
                    if (color != 0) {
                        icon.mutate().setColorFilter(color, PorterDuff.Mode.DST_OVER);
                    }
                }
                deviceItem.setVisible(true);
            } else {
                deviceItem.setVisible(false);
            }
            helpItem.setVisible(inspection.isCacheLoaded() && inspection.getSignatureConfig() != null);
        }
        if (deviceManager.getService().getConnectionState() == 3 && deviceManager.getService().getDeviceType() == 2) {
            toggleItem.setVisible(true);
            toggleItem.setChecked(deviceManager.getService().getOwner().sensorHandler.getState());
        } else {
            toggleItem.setVisible(false);
        }
        boolean canRestart;
        // Restart is hidden at the start screen in inspection mode and whenever either test runs.
        if (viewMode == 1 && reportManager.getPosition() <= 0 || statusHelper.isRunning() || menuHelper.isRunning()) {
            canRestart = false;
        } else {
            canRestart = true;
        }
        restartItem.setVisible(canRestart);
        boolean canLogout;
        if (viewMode == 1 && (statusHelper.isRunning() || menuHelper.isRunning())) {
            canLogout = false;
        } else {
            canLogout = true;
        }
        logoutItem.setEnabled(canLogout);
        if (inspectionActive()) {
            loginItem.setVisible(false);
            logoutItem.setVisible(true);
        } else {
            loginItem.setVisible(true);
            logoutItem.setVisible(false);
        }
        // A closed session keeps only print and login, and login is disabled while logoutDisabled
        // is set.
        if (sessionClosed) {
            modeItem.setVisible(false);
            inspectModeItem.setVisible(false);
            restartItem.setVisible(false);
            diagnosticReportItem.setVisible(false);
            uploadItem.setVisible(false);
            settingsItem.setVisible(false);
            diagnosticsItem.setVisible(false);
            printItem.setVisible(true);
            loginItem.setEnabled(!logoutDisabled);
        } else {
            uploadItem.setVisible(true);
            settingsItem.setVisible(true);
            diagnosticsItem.setVisible(true);
        }
        return true;
    }

    /**
     * Collects the permissions that really were denied into selectedPermissions. If none were, it
     * hides the banner and opens the start dialog. Otherwise it counts the denials and shows the
     * banner that onClick turns into a new request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length != grantResults.length) {
            PermissionManager.PermissionState[] requests = PermissionManager.getInstance().createPermissionStates(this);
            if (requests.length > 0) {
                PermissionManager.PermissionState request = requests[0];
                throw null;
            }
        }
        selectedPermissions.clear();
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != 0) {
                // Example: on SDK 30 a denied BLUETOOTH_SCAN is ignored, while on SDK 31 it is
                // recorded; READ_MEDIA_IMAGES is ignored below 33.
                int sdk = Build.VERSION.SDK_INT;
                // permissions that do not exist on older releases are not counted as denied
                if ((sdk >= 31 || !permissions[i].equals("android.permission.BLUETOOTH_CONNECT")
                        && !permissions[i].equals("android.permission.BLUETOOTH_SCAN"))
                        && (sdk >= 33 || !permissions[i].equals("android.permission.READ_MEDIA_AUDIO")
                        && !permissions[i].equals("android.permission.READ_MEDIA_IMAGES")
                        && !permissions[i].equals("android.permission.READ_MEDIA_VIDEO"))) {
                    selectedPermissions.add(permissions[i]);
                    allGranted = false;
                }
            }
        }
        if (allGranted) {
            closeAlert();
            showStartDialog();
        } else {
            PermissionUtils.incrementDenialCounts(selectedPermissions, this);
            showMessageBanner("Needed Permissions Denied. \nClick to Enable.");
        }
    }

    /**
     * Attaches again the data store removed in onPause, and refreshes server data when more than
     * five minutes have passed since the last update.
     */
    @Override
    public void onResume() {
        super.onResume();
        InspectionReport report = session;
        if (report != null && report.getReport() != null && session.getReport().getDataStore() != null) {
            deviceManager.getService().getOwner().statusHandler.addObserver(session.getReport().getDataStore());
            deviceManager.getService().getOwner().recordHandler.addObserver(session.getReport().getDataStore());
        }
        if (System.currentTimeMillis() - lastUpdateTime > 300000L) {
            updateData(true);
        }
    }

    /**
     * Stores the flow position and, when set, the current file name.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(getString(2131886320), reportManager.getPosition());
        String name = session.fileName;
        if (name != null && name.length() > 0) {
            bundle.putString(getString(2131886841), session.fileName);
        }
    }

    /**
     * A missing or disabled Bluetooth adapter leads to an enable request with code 3 when the
     * legacy BLUETOOTH and BLUETOOTH_ADMIN permissions are granted; otherwise the activity
     * finishes.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (deviceManager.getService().getBluetoothAdapter() == null || !deviceManager.getService().getBluetoothAdapter().isEnabled()) {
            if (hasPermission("android.permission.BLUETOOTH", 0) && hasPermission("android.permission.BLUETOOTH_ADMIN", 0)) {
                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                androidx.core.content.a_2.a(this, "android.permission.BLUETOOTH_CONNECT");
                startActivityForResult(intent, 3);
            } else {
                finish();
            }
        }
    }

    /**
     * Leaving the screen turns the Bartec lamp off when that tool is connected in state 3.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (deviceManager.getConnection().getState() == 3 && deviceManager.getConnection().isBartec()) {
            deviceManager.getConnection().send("lamp state=off");
        }
    }

    /**
     * Writes the stack trace to a local text file and saves a crash feedback log with the device
     * details from buildCrashLog. It then hands the crash to the handler saved in onCreate, so
     * normal termination still follows.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Calendar date = Calendar.getInstance();
        new android.text.format.DateFormat();
        String message = android.text.format.DateFormat.format("", date).toString() + "" + appVersion + " "
                + Log.getStackTraceString(ex);
        LocalFiles.writeTextFile(this, getString(2131886537), message, getString(2131886531));
        String log = buildCrashLog(getApplicationContext(), message);
        FeedbackLog report = new FeedbackLog();
        report.setSubject("Tablet crash log");
        report.setContent(log);
        report.saveFeedbackLog(this);
        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Adds a delete step to the search dialog's listener; confirmDelete calls onDelete only on
     * yes.
     */
    interface ReportCallback extends SearchDialog.SelectionListener {
        void onDelete(String reportName);
    }

    /**
     * For each connectivity broadcast, reruns updateData without a progress dialog and then a
     * manual synch, both posted to the Handler given in onCreate.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        private final Handler handler;  // used to execute code on the UI thread

        public ConnectivityReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            if (intent.getExtras() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.updateData(false);
                        MainActivity.this.synch(true, false);
                    }
                });
            }
        }
    }
}
