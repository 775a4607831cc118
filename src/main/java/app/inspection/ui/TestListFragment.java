/*
 * Lists the first three light items from the report's right panel, each with a toggle button, and
 * keeps those toggles in step with whether testing is possible. On view creation, the fragment
 * builds an adapter over those three items and the device service, updates the toggles and, when
 * the connection state is 3 and no status test is running, writes two prepared sequences to the
 * device. It observes the activity's status helper, and each notification re-runs
 * updateToggleStates on the UI thread. validateItems writes a payload when the inspection is
 * active and no helper test is running, then updates the toggles.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import app.checklist.CheckStatusAdapter;
import app.observer.Observer;
import app.inspection.InspectionItem;
import app.inspection.TrailerInspection;

/**
 * Displays the first three inspection items and enables their toggles while testing is possible.
 */
public class TestListFragment extends BaseInspectionFragment implements Observer {
    private TrailerInspection repository;
    /**
     * The subset shown in the list: the first three entries of the right panel's lights, so that
     * list must hold at least three items.
     */
    private ArrayList<InspectionItem> items2;
    CheckStatusAdapter adapter;
    private ListView listView;
    private final byte[] emptyPayload = {};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        repository = activity.session.getReport().getRightPanel();
        items = repository.getLights();
        items2 = new ArrayList<>();
        items2.add((InspectionItem) items.get(0));
        items2.add((InspectionItem) items.get(1));
        items2.add((InspectionItem) items.get(2));

        View fragmentView = inflater.inflate(2131492956, container, false);
        listView = fragmentView.findViewById(2131296285);
        adapter = new CheckStatusAdapter(r(), 2131492898, items2, activity.deviceManager.getService());
        listView.setAdapter(adapter);
        updateToggleStates();
        activity.statusHelper.addObserver(this);

        // Send the start sequence when connected and no other test is running.
        byte[] activateTest = new byte[]{12};
        byte[] deactivateTest = new byte[]{};
        // The empty sequence is written before the one-byte sequence; neither is sent unless the
        // state is 3 and the status helper is idle.
        if (activity.deviceManager.getService().getConnectionState() == 3) {
            if (!activity.statusHelper.isRunning()) {
                activity.deviceManager.getService().write(deactivateTest);
                activity.deviceManager.getService().write(activateTest);
            }
        }
        return fragmentView;
    }

    @Override
    public void C0() {
        super.C0();
        // Runs the same device write and toggle update as validation.
        validateItems();
    }

    @Override
    public void N0() {
        super.N0();
        // Removes the status-helper observer; S0 adds it again.
        activity.statusHelper.removeObserver(this);
    }

    @Override
    public void S0() {
        super.S0();
        activity.statusHelper.addObserver(this);
    }

    @Override
    public boolean validateItems() {
        if (isInspectionActive()) {
            if (!(activity.statusHelper.isRunning() || activity.menuHelper.isRunning())) {
                activity.deviceManager.getService().write(emptyPayload);
            }
        }
        if (activity != null) {
            updateToggleStates();
        }
        // Always returns true, so this fragment never blocks validation.
        return true;
    }

    /**
     * Enable each toggle button in the list only while the inspection is active and no
     * other test is running.
     */
    public void updateToggleStates() {
        boolean active = isInspectionActive();
        // A test running in either the status or the menu helper disables every toggle.
        boolean browserActive = activity.statusHelper.isRunning() || activity.menuHelper.isRunning();
        int testValue = activity.deviceManager.getService().getOwner().stateHandler.firstReading;
        // Only rows that currently exist as list children are updated; a null list or a list with
        // no children leaves the loop immediately.
        for (int index = 0; listView != null && index < listView.getChildCount(); index++) {
            View child = listView.getChildAt(index);
            ToggleButton button = child.findViewById(2131297302);
            button.setEnabled(active && !browserActive);
        }
    }

    @Override
    public void onNotify(Object entity) {
        // Posts the update to the UI thread, since it changes view state.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateToggleStates();
            }
        });
    }
}
