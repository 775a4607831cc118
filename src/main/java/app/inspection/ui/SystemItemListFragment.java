/*
 * Lists the first four lights of the report's left panel through a CheckStatusAdapter. Their
 * toggle buttons stay enabled only while the device service reports state 3 and neither
 * activity.statusHelper nor activity.menuHelper is running. Both the statusHelper observer,
 * attached in S0 and removed in N0, and the validateItems override call refreshToggles.
 * validateItems also sends an empty command while both helpers are idle.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import app.alnolio.ToggleFrame;
import app.checklist.CheckStatusAdapter;
import app.observer.Observer;
import app.inspection.TrailerInspection;

public class SystemItemListFragment extends BaseInspectionFragment implements Observer {

    private TrailerInspection systemRecord;
    private ArrayList itemList;
    private ListView itemListView;
    CheckStatusAdapter itemAdapter;


    private final byte[] emptyBytes = {};


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // The left panel's lights list becomes items and must hold at least four entries, or
        // get(3) throws IndexOutOfBoundsException.
        systemRecord = activity.session.getReport().getLeftPanel();
        items = systemRecord.getLights();

        itemList = new ArrayList();
        itemList.add(items.get(0));
        itemList.add(items.get(1));
        itemList.add(items.get(2));
        itemList.add(items.get(3));

        activity.deviceManager.getService().requestStatus();

        View v = layoutInflater.inflate(R.layout.item_gridview_fragment, parent, false);
        itemListView = (ListView) v.findViewById(R.id.systemItemGridView);

        itemAdapter = new CheckStatusAdapter(r(), R.layout.check_status_item, itemList, activity.deviceManager.getService());
        itemListView.setAdapter(itemAdapter);
        refreshToggles();


        // When the connection state is 3 and statusHelper is idle, sends an empty command followed
        // by the one-byte command 0x0c.
        byte[] zeroArray = {0x0c};
        byte[] nothing = emptyBytes;
        if (activity.deviceManager.getService().getConnectionState() == 3) {

            if (!activity.statusHelper.isRunning()) {
                activity.deviceManager.getService().write(nothing);
                activity.deviceManager.getService().write(zeroArray);
            }

        }

        // The rating method label is hidden for road-ready inspections.
        if (activity.inspection.requiresRoadReady()) {
            TextView text = v.findViewById(R.id.rating_methodLabel);
            text.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * C0 re-runs validateItems, which resends the idle empty command and refreshes the toggles.
     */
    @Override
    public void C0() {
        super.C0();
        validateItems();
    }

    @Override
    public void N0() {
        super.N0();
        activity.statusHelper.removeObserver(this);
    }

    @Override
    public void S0() {
        super.S0();
        activity.statusHelper.addObserver(this);
    }

    /**
     * Unlike the base version, it checks no items and always returns true. The empty command is
     * written only when the inspection is active and both helpers are idle.
     */
    @Override
    public boolean validateItems() {

        if (isInspectionActive()) {
            if (!activity.statusHelper.isRunning()) {
                if (!activity.menuHelper.isRunning()) {
                    byte[] nothing = emptyBytes;
                    activity.deviceManager.getService().write(nothing);
                }
            }
        }
        if (activity != null) {
            refreshToggles();
        }
        return true;
    }

    // Toggles are usable only while connected and no test is running
    public void refreshToggles() {

        boolean active = isInspectionActive();
        boolean power_on = activity.statusHelper.isRunning() || activity.menuHelper.isRunning();

        ToggleFrame pstate = activity.deviceManager.getService().getOwner().sensorHandler;
        pstate.getCode();
        // ListView.getChildCount counts only the rows currently attached, so only those rows are
        // updated; a null list view skips the loop.
        for (int i = 0; itemListView != null && i < itemListView.getChildCount(); i++) {
            View v = itemListView.getChildAt(i);
            ToggleButton button = (ToggleButton) v.findViewById(R.id.iconBtn);
            button.setEnabled(active && !power_on);
        }

    }

    @Override
    public void onNotify(Object o) {
        // Posted to the UI thread because the toggles are views.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                refreshToggles();
            }
        });

    }
}
