/*
 * Lists the navigator's lights, leaving out the last one, in CheckStatusAdapter rows driven over
 * the tester link. Each row's toggle button is enabled only while an inspection is active and
 * neither statusHelper nor menuHelper is running. The fragment observes statusHelper and refreshes
 * the toggles on every notification. When the view is made, with the tester connected and
 * statusHelper idle, it writes an empty frame and then a one-byte frame. validateItems writes the
 * empty frame again when both helpers are idle.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import app.alnolio.ToggleFrame;
import app.checklist.CheckStatusAdapter;
import app.observer.Observer;
import app.inspection.TractorInspection;

public class RearLightListFragment extends BaseInspectionFragment implements Observer {

    private TractorInspection itemRecord;
    private ArrayList itemList;
    private ListView itemListView;
    CheckStatusAdapter itemAdapter;


    /**
     * Zero-length frame shared by every write of an empty message.
     */
    private final byte[] emptyBytes = {};


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        itemRecord = activity.session.getReport().getNavigator();
        items = itemRecord.getLights();

        // With zero or one light the copied list stays empty, since the loop bound size() - 1 is
        // at most 0.
        itemList = new ArrayList();
        // All items except the last one
        for (int i = 0; i < items.size() - 1; i++) {
            itemList.add(items.get(i));
        }

        View v = layoutInflater.inflate(R.layout.item_gridview_fragment2, parent, false);
        itemListView = (ListView) v.findViewById(R.id.itemGridView2);

        itemAdapter = new CheckStatusAdapter(r(), R.layout.check_status_item, itemList, activity.deviceManager.getService());
        itemListView.setAdapter(itemAdapter);
        // This first refresh runs right after the adapter is set, when the list may have no child
        // rows yet.
        refreshToggles();

        activity.statusHelper.addObserver(this);

        byte[] zeroArray = {0x0c};
        byte[] nothing = emptyBytes;
        // State 3 is the tester link's connected state; in any other state nothing is written.
        if (activity.deviceManager.getService().getConnectionState() == 3) {

            if (!activity.statusHelper.isRunning()) {
                activity.deviceManager.getService().write(nothing);
                activity.deviceManager.getService().write(zeroArray);
            }

        }

        return v;
    }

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


    @Override
    public boolean validateItems() {

        if (isInspectionActive()) {
            if (!activity.statusHelper.isRunning()) {
                if (!activity.menuHelper.isRunning())
                {
                    byte[] nothing = emptyBytes;
                    activity.deviceManager.getService().write(nothing);
                }
            }

        }

        if(activity != null) {
            refreshToggles();
        }
        return true;
    }


    public void refreshToggles() {

        boolean active = isInspectionActive();
        boolean power_on = activity.statusHelper.isRunning() || activity.menuHelper.isRunning();
        ToggleFrame pstate = activity.deviceManager.getService().getOwner().sensorHandler;
        pstate.getCode();
        // Only rows that are currently laid out as children are touched. A null list, or one with
        // no children, leaves every button as it was.
        for (int i=0; itemListView != null && i<itemListView.getChildCount(); i++) {
            View v = itemListView.getChildAt(i);
            ToggleButton button = (ToggleButton)v.findViewById(R.id.iconBtn);
            button.setEnabled(active && !power_on);
        }

    }


    @Override
    public void onNotify(Object o) {
        // The refresh is posted to the UI thread because it changes views, and nothing here fixes
        // which thread onNotify is called on.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                refreshToggles();
            }
        });

    }
}
