/*
 * Shows scan results: a list of items through PhotoNoteAdapter, a log message, a connection status
 * line and an overall pass/fail label. The connect, refresh, repair, scan and version buttons all
 * use MainActivity as their click listener. Connection status is fetched on a single-thread
 * executor and applied to the refresh button on the main thread. updateStatus combines report
 * checks with the adapter's flagged notes, and RepairDialog calls onRepaired to apply a repair and
 * recompute that status. Tapping a row moves the report manager to the item's screen.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.checklist.PhotoNoteAdapter;

import network.ConnectivityHelper;

import app.inspection.InspectionItem;
import app.inspection.LightReport;

/**
 * Scan results dialog.
 */
public class ScanResultDialog extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    Button connectButton, refreshButton, repairButton, scanButton;
    TextView logView;
    View rootView;
    /**
     * Assigned from newInstance without copying, so the caller's list, the adapter and onItemClick
     * all share it.
     */
    public ArrayList items;
    String message = "";
    String connectionState = "";

    PhotoNoteAdapter adapter;
    /**
     * Boxed and set only by newInstance; it is unboxed in updateStatus.
     */
    Boolean allowConnect;
    MainActivity activity;
    /**
     * Null until setSignature stores one; isSignRequested reports null as true.
     */
    LightReport signature;

    public ScanResultDialog() {

    }

    private void updateRefreshButton() {
        // Enabled only when the status text equals "CONNECTED", ignoring case.
        refreshButton.setEnabled(connectionState.equalsIgnoreCase("CONNECTED"));
    }

    /**
     * Runs on the executor thread, and the view change is posted to the main looper because
     * Android views must be changed there.
     */
    private void refreshConnection(Handler handler) {
        connectionState = ConnectivityHelper.getConnectionStatus(activity);
        handler.post(() -> updateRefreshButton());
    }

    public static ScanResultDialog newInstance(int num, ArrayList elements, String msg, boolean allowConnect) {
        ScanResultDialog f = new ScanResultDialog();
        f.items = elements;
        f.message = msg;
        f.allowConnect = allowConnect;

        return f;
    }

    /**
     * Does nothing unless the inspection allows tablet edits. The label reads "repairs done" when
     * damage items exist and "estimate pending" otherwise.
     */
    private void updateRepairButton() {
        if (activity.inspection.canEditFromTablet()) {
            repairButton.setVisibility(View.VISIBLE);
            if (activity.session.collectDamageItems().size() > 0) {
                repairButton.setText(R.string.label_repairs_done);
                repairButton.setTextColor(ContextCompat.getColor(activity, R.color.webAppTitleColor));
            } else {
                repairButton.setText(R.string.label_estimate_pending);
                repairButton.setTextColor(ContextCompat.getColor(activity, R.color.inspRed));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) r();

        rootView = inflater.inflate(R.layout.fragment_scan_result_dialog, null, false);
        U1().setTitle(R.string.title_scan_result);
        listView = (ListView) rootView.findViewById(R.id.list_items);

        connectButton = (Button) rootView.findViewById(R.id.connect_button);
        connectButton.setOnClickListener(activity);

        refreshButton = (Button) rootView.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(activity);

        repairButton = (Button) rootView.findViewById(R.id.repair_button);
        repairButton.setOnClickListener(activity);

        scanButton = (Button) rootView.findViewById(R.id.scan_button);

        // A new executor per view creation; shutdown lets the one queued task finish before its
        // thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> refreshConnection(handler));
        executor.shutdown();

        scanButton.setOnClickListener(activity);

        Button versionButton = (Button) rootView.findViewById(R.id.version_button);
        versionButton.setOnClickListener(activity);
        // The version button is visible only on a limited subscription level that has not expired.
        versionButton.setVisibility(((activity.inspection.isLimitedSubLevel() == false) || (activity.inspection.isSubExpired() == true)) ? View.INVISIBLE : View.VISIBLE);

        logView = (TextView) rootView.findViewById(R.id.edit_text_out);
        logView.setMovementMethod(new ScrollingMovementMethod());
        logView.setText(message);
        // Telegraph the present connection status.
        TextView connectionStatusView = (TextView) rootView.findViewById(R.id.connectionStatusText);

        // Position -1 hides the gauge, log and status views, and updateStatus skips the report
        // checks.
        if (activity.reportManager.getPosition() == -1) {

            rootView.findViewById(R.id.gauge).setVisibility(View.GONE);
            rootView.findViewById(R.id.edit_text_out).setVisibility(View.GONE);
            rootView.findViewById(R.id.textView17).setVisibility(View.GONE);
            rootView.findViewById(R.id.whowwomtext).setVisibility(View.GONE);
            rootView.findViewById(R.id.connectionStatusText).setVisibility(View.GONE);
            rootView.findViewById(R.id.textView3).setVisibility(View.GONE);
        } else {

            // With the data store testing or enabled, getScreenState() picks the message while the
            // location thread runs. Otherwise the status shows passed or skipped for the emergency
            // and service parts.
            if (activity.session.getReport().getDataStore().isTesting() || activity.session.getReport().getDataStore().isEnabled()) {

                if ((activity.locationThread != null) && activity.locationThread.isAlive()) {
                    if (activity.getScreenState() == 4)
                        connectionStatusView.setText(R.string.message_daemon_report_active);
                    else if (activity.getScreenState() == 6)
                        connectionStatusView.setText(R.string.message_receiving_report);
                    else
                        connectionStatusView.setText(String.format("%s%s",X(R.string.message_receiving_dyno_data), activity.deviceManager.getDeviceName()));
                } else {
                    connectionStatusView.setText(String.format("%s: %s\n%s: %s",
                            X(R.string.message_whowheel_status), X(activity.session.getReport().getDataStore().getEmergency().isActive() ? R.string.label_passed : R.string.label_skipped),
                           X(R.string.message_omm_status), X(activity.session.getReport().getDataStore().getService().isActive() ? R.string.label_passed : R.string.label_skipped)
                    ));
                }
            } else
                connectionStatusView.setText(R.string.message_connected_to_diag);
        }

        // textView9 is hidden when there are no items.
        if (items.size() == 0)
            rootView.findViewById(R.id.textView9).setVisibility(View.INVISIBLE);

        adapter = new PhotoNoteAdapter(activity, R.layout.note_list_item, items, this,activity.inspection.isSubExpired());
        listView.setAdapter(adapter);
        // Row taps are handled only while the subscription has not expired; the adapter also
        // receives that flag.
        if(!activity.inspection.isSubExpired())
        listView.setOnItemClickListener(this);


        // Called after the adapter is set, since updateStatus reads adapter.hasFlaggedNote().
        updateStatus();
        updateRepairButton();
        return rootView;
    }

    @Override
    public void onStart() {
        // Widens the window to full width with content height, and refreshes the repair button
        // each time the dialog starts.
        WindowManager.LayoutParams params = U1().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        U1().getWindow().setAttributes(params);

        updateRepairButton();

        super.onStart();
    }

    /**
     * A null bundle skips the adapter update, but status and repair button are still recomputed.
     */
    public void onRepaired(Bundle parms) {
        if (parms != null)
            adapter.applyDescriptionResult(parms, listView);

        updateStatus();
        updateRepairButton();
    }

    /**
     * Keeps the signature given for the report; null asks for one again on save.
     */
    public void setSignature(LightReport signature) {
        this.signature = signature;
    }

    /**
     * True while no signature is kept, so MainActivity asks for one when the inspection requires it.
     */
    public boolean isSignRequested() {
        return signature == null;
    }

    /**
     * With no main result, s1 fails only when estimateOnly and dynoActive are both true. With a
     * result, when estimateOnly holds or XML exists, it must equal "PASS". s2 needs both the
     * emergency and service parts active, unless the data store is disabled. Example: no result,
     * estimate only, dyno active, so s1 is false and the label shows failed.
     */
    public boolean updateStatus() {
        boolean passed = true;
        if (activity.reportManager.getPosition() != -1) {
            boolean estimateOnly = activity.session.getReport().getVehicle().getAbs();
            boolean dynoActive = activity.session.getReport().getPhotoManager().isActive();
            boolean mainReport = activity.session.getReport().getPhotoManager().getResult() != null;

            boolean s1 = mainReport && (estimateOnly || activity.session.getReport().getPhotoManager().hasXml()) ? activity.session.getReport().getPhotoManager().getResult().equals("PASS") : !estimateOnly || !dynoActive;
            boolean s2 = (activity.session.getReport().getDataStore().getEmergency().isActive() && activity.session.getReport().getDataStore().getService().isActive()) || (!activity.session.getReport().getDataStore().isEnabled() && !activity.session.getReport().getDataStore().isEnabled());
            passed = s1 && s2;
        }

        // Any flagged note fails the check, even at position -1.
        passed = passed && adapter.hasFlaggedNote() == false;
        TextView txtstatus = (TextView) rootView.findViewById(R.id.txtStatus);

        if (txtstatus != null) {
            if (passed) {
                txtstatus.setText(R.string.message_check_pass);
                txtstatus.setTextColor(ContextCompat.getColor(activity, R.color.inspectionGreen));
            } else {
                // Shows "ESTIMATE" instead of the failed message on a limited subscription level
                // without a licence.
                txtstatus.setText(activity.inspection.isLimitedSubLevel() && (billing.LicenceCheck.isLicensed() == false) ? "ESTIMATE" : activity.getString(R.string.message_check_failed));
                txtstatus.setTextColor(Color.RED);
            }
        }

        // When connecting is allowed, the connect button tracks the result: enabled only on a
        // pass.
        if (allowConnect)
            ((Button) rootView.findViewById(R.id.connect_button)).setEnabled(passed);

        return passed;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        // The activity is notified before the fragment's own dismiss handling.
        activity.onDismiss(dlg);
        super.onDismiss(dlg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are 1-based. A position of 0 or less is looked up by the prefix minus its last
        // two characters, so a prefix of "BRK01" searches for "BRK".
        InspectionItem item = (InspectionItem) items.get(position);
        int iPos = item.getPosition();
        if (item.getPosition() <= 0)
            iPos = activity.reportManager.indexOfScreen(item.getPrefix().substring(0, item.getPrefix().length() - 2));
        // Nothing happens when no screen is found; otherwise S1() runs, the manager moves to iPos
        // - 1 and retryStart is set.
        if (iPos > 0) {
            S1();
            activity.reportManager.setPosition(iPos - 1);
            activity.reportManager.showScreen(false);
            activity.retryStart = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d2(android.R.style.Theme_Holo_Light_Dialog, 1);

    }
}
