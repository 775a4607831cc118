/*
 * Lists six light readings from a LightController in a dialog and updates the shown rows whenever
 * the controller notifies. newInstance fixes the row order and stores the controller and activity
 * in plain fields, so the instance has to come from newInstance before B0 runs. B0 binds the list
 * through StatsAdapter and subscribes; onDestroyView unsubscribes. Notifications are moved to the
 * UI thread, where refreshItems rebinds the visible rows in place instead of rebuilding the
 * adapter.
 */
package app.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.telmevio.verifier1010.telmevio_dot.R;

import app.checklist.StatsAdapter;
import app.inspection.LightController;
import app.inspection.SensorReading;
import app.observer.Observer;

import java.util.ArrayList;

public class ReadingListDialog extends BaseFragment implements View.OnClickListener, Observer {

    LightController readings;
    public ArrayList items;
    StatsAdapter adapter;
    ListView listView;
    Button closeButton;
    Activity activity;

    /**
     * Rows are always in the order brake, marker, aux, left, tail, right. The title travels in the
     * arguments bundle, while the readings and activity are set directly on the new instance.
     */
    public static ReadingListDialog newInstance(int title, LightController readings, Activity activity) {
        ReadingListDialog frag = new ReadingListDialog();
        ArrayList items = new ArrayList();
        items.add(readings.getBrake());
        items.add(readings.getMarker());
        items.add(readings.getAux());
        items.add(readings.getLeft());
        items.add(readings.getTail());
        items.add(readings.getRight());
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.E1(args);
        frag.items = items;
        frag.readings = readings;
        frag.activity = activity;
        return frag;
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_numpad, null, false);
        U1().setTitle(R.string.display_readings);

        listView = (ListView)view.findViewById(R.id.readingList);
        closeButton = (Button)view.findViewById(R.id.closeButton);
        adapter = new StatsAdapter(
                listView.getContext(),
                R.layout.listitem_stats,
                items
        );
        closeButton.setOnClickListener(this);
        // add ourselves as listener so we can receive updates
        readings.addObserver(this);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        readings.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void S0() {
        // The window is sized to full width and to its content's height.
        WindowManager.LayoutParams params = U1().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        U1().getWindow().setAttributes(params);
        // Call super after sizing
        super.S0();
    }

    /**
     * Pairs item k with the list child that shows it; rows scrolled out of view are skipped.
     */
    public void refreshItems() {
        // Child views are indexed from the first visible row; for example, with position 2 first
        // on screen, item 3 is bound to child 1.
        for (int k = 0; k < items.size(); ++k) {
            SensorReading reading = (SensorReading)items.get(k);
            adapter.bindStats(listView.getChildAt(k - listView.getFirstVisiblePosition()), reading);
        }
    }

    @Override
    public void onNotify(Object notification) {
        // The stored activity supplies the UI thread, because list children may only be touched
        // there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                refreshItems();
            }
        });
    }

    @Override
    public void onClick(View view) {
        S1();
    }

    @Override
    public void r0(Bundle savedInstanceState) {
        super.r0(savedInstanceState);
        d2(
                android.R.style.Theme_Holo_Light_Dialog,
                1
        );
    }

}
