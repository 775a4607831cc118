/*
 * Shows ten pin readings from the report's data store as rows with toggles, and copies the
 * selected pin into a detail panel. B0 finds the views, wraps each pin's SensorReading in a PinRow
 * and maps each toggle's view id to a four-byte command. Pressing a toggle writes that command to
 * the device service, resets every row and reactivates the pressed one if it is checked. S0
 * registers this fragment with three handlers and the service, and N0 removes the same four
 * registrations. Every notification calls refresh, which enables the toggles only while the
 * service reports mode 3 and posts all view updates to the UI thread.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Locale;

import app.observer.Observer;

import app.inspection.LightController;
import app.inspection.SensorReading;

import com.telmevio.verifier1010.telmevio_dot.R;

public class PinGridFragment extends BaseInspectionFragment implements Observer, View.OnClickListener {

    // cached colors
    private int activeColor, inactiveColor;

    private GridLayout grid;
    private LinearLayout tableLayout;
    private ScrollView gridScrollView;

    /**
     * Detail panel for the selected pin; PinRow's fields of the same names shadow these, so PinRow
     * must qualify them with PinGridFragment.this.
     */
    private TextView pinNameView, voltageView, currentView, statusView, summaryView;

    private Button tableToggleButton;

    /**
     * Binds one SensorReading to its row's four text views and its toggle.
     */
    private class PinRow {
        private TextView nameView, voltageView, currentView, statusView;
        private ToggleButton toggle;
        private SensorReading source;

        public PinRow(SensorReading source, TextView nameView, TextView voltageView, TextView currentView, TextView statusView, ToggleButton toggle) {
            this.source = source;
            this.nameView = nameView;
            this.voltageView = voltageView;
            this.currentView = currentView;
            this.statusView = statusView;
            this.toggle = toggle;
        }

        /**
         * Voltage gets one decimal and current two, in the default locale, e.g. 12.34 becomes
         * "12.3" and 0.5 becomes "0.50". A checked row also pushes its fresh values into the
         * detail panel.
         */
        private void refreshValues() {
            voltageView.setText(String.format(Locale.getDefault(), "%2.1f", source.getVoltage()));
            currentView.setText(String.format(Locale.getDefault(), "%1.2f", source.getCurrent()));
            // Only the "Circuit Short" condition has the reading's note appended in parentheses.
            statusView.setText(source.getCondition().equals("Circuit Short") ? source.getCondition() + " (" + source.getNote() + ")" : source.getCondition());
            if (toggle.isChecked()) {
                setActive(true);
            }
        }

        public ToggleButton getToggle() {
            return this.toggle;
        }

        /**
         * Colors the row, sets its toggle to match, and when active copies the row's texts into
         * the detail panel. The panel's status turns pin_good only for the exact text "Good" and
         * red for anything else.
         */
        public void setActive(boolean active) {
            int color = active ? activeColor : inactiveColor;
            nameView.setTextColor(color);
            voltageView.setTextColor(color);
            currentView.setTextColor(color);
            statusView.setTextColor(color);
            toggle.setChecked(active);
            if (active) {
                pinNameView.setText(String.format("Pin %s", nameView.getText()));
                PinGridFragment.this.voltageView.setText(this.voltageView.getText());
                PinGridFragment.this.currentView.setText(this.currentView.getText());
                PinGridFragment.this.statusView.setText(this.statusView.getText());
                PinGridFragment.this.statusView.setTextColor(statusView.getText().equals("Good") ? activity.getColor(R.color.pin_good) : activity.getColor(R.color.red));
            }
        }

        public void setToggleEnabled(boolean enabled) {
            toggle.setEnabled(enabled);
        }

        /**
         * Posts the refresh to the UI thread, so observer callbacks can trigger it from whatever
         * thread they run on.
         */
        public void refreshOnUiThread() {
            activity.runOnUiThread(() -> refreshValues());
        }
    }

    private void resetOnUiThread() {
        activity.runOnUiThread(() -> resetDisplay());
    }

    private void setRowsEnabledOnUiThread(boolean enabled) {
        activity.runOnUiThread(() -> setRowsEnabled(enabled));
    }

    /**
     * Clears every row's active state, then puts the panel back to its prompt with zeroed
     * readings.
     */
    private void resetDisplay() {
        for (PinRow r : pinRows) {
            r.setActive(false);
        }
        pinNameView.setText(activity.getString(R.string.toggle_a_pin));
        statusView.setText("");
        currentView.setText("0.00");
        voltageView.setText("0.0");
    }

    private void setRowsEnabled(boolean enabled) {
        for (PinRow r : pinRows) {
            r.setToggleEnabled(enabled);
        }
    }

    /**
     * Flips tableMode and shows exactly one of the two containers. Because B0 starts in tableMode,
     * the first press switches to the grid scroll view.
     */
    private void toggleTableView(View view) {
        tableMode = !tableMode;
        ((Button) view).setText(tableMode ? "Table View" : "Normal View");
        tableLayout.setVisibility(tableMode ? View.VISIBLE : View.GONE);
        gridScrollView.setVisibility(tableMode ? View.GONE : View.VISIBLE);

    }

    private PinRow pinRow1, pinRow2, pinRow3, pinRow4, pinRow5, pinRow6, pinRow7, pinRow8, pinRow9, pinRow10;
    private PinRow[] pinRows;

    public boolean isPinsOn() {
        return pinsOn;
    }

    public void setPinsOn(boolean pinsOn) {
        this.pinsOn = pinsOn;
    }

    /**
     * Last enabled state pushed to the toggles; refresh compares against it so toggles change only
     * when the mode changes. B0 sets it true, so a first refresh outside mode 3 disables them.
     */
    private boolean pinsOn;

    private boolean tableMode;

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sensors, container, false);
        // Hides the activity's previous and next buttons while this view is built.
        activity.findViewById(R.id.previousButton).setVisibility(View.GONE);
        activity.findViewById(R.id.nextButton).setVisibility(View.GONE);
        // cache display components
        LightController lightModel = activity.session.getReport().getDataStore();
        grid = (GridLayout) root.findViewById(R.id.pinGrid);
        tableLayout = (LinearLayout) root.findViewById(R.id.pinTableLayout);
        gridScrollView = (ScrollView) root.findViewById(R.id.gridScollView);
        tableToggleButton = (Button) root.findViewById(R.id.tableToggleButton);
        pinNameView = (TextView) root.findViewById(R.id.selectedPinName);
        statusView = (TextView) root.findViewById(R.id.selectedPinStatus);
        voltageView = (TextView) root.findViewById(R.id.selectedPinVoltage);
        currentView = (TextView) root.findViewById(R.id.selectedPinCurrent);
        summaryView = (TextView) root.findViewById(R.id.sensorSummary);
        activeColor = activity.getColor(R.color.pin_selected);
        inactiveColor = activity.getColor(R.color.pin_unselected);
        tableToggleButton.setOnClickListener(v -> toggleTableView(v));
        pinRow1 = new PinRow(lightModel.getPinA(), (TextView) root.findViewById(R.id.pinName1), (TextView) root.findViewById(R.id.pinVoltage1), (TextView) root.findViewById(R.id.pinCurrent1), (TextView) root.findViewById(R.id.pinStatus1), (ToggleButton) root.findViewById(R.id.pinToggle1));
        pinRow2 = new PinRow(lightModel.getPinB(), (TextView) root.findViewById(R.id.pinName2), (TextView) root.findViewById(R.id.pinVoltage2), (TextView) root.findViewById(R.id.pinCurrent2), (TextView) root.findViewById(R.id.pinStatus2), (ToggleButton) root.findViewById(R.id.pinToggle2));
        pinRow3 = new PinRow(lightModel.getPinC(), (TextView) root.findViewById(R.id.pinName3), (TextView) root.findViewById(R.id.pinVoltage3), (TextView) root.findViewById(R.id.pinCurrent3), (TextView) root.findViewById(R.id.pinStatus3), (ToggleButton) root.findViewById(R.id.pinToggle3));
        pinRow4 = new PinRow(lightModel.getPinE(), (TextView) root.findViewById(R.id.pinName4), (TextView) root.findViewById(R.id.pinVoltage4), (TextView) root.findViewById(R.id.pinCurrent4), (TextView) root.findViewById(R.id.pinStatus4), (ToggleButton) root.findViewById(R.id.pinToggle4));
        pinRow5 = new PinRow(lightModel.getPinF(), (TextView) root.findViewById(R.id.pinName5), (TextView) root.findViewById(R.id.pinVoltage5), (TextView) root.findViewById(R.id.pinCurrent5), (TextView) root.findViewById(R.id.pinStatus5), (ToggleButton) root.findViewById(R.id.pinToggle5));
        pinRow6 = new PinRow(lightModel.getPinH(), (TextView) root.findViewById(R.id.pinName6), (TextView) root.findViewById(R.id.pinVoltage6), (TextView) root.findViewById(R.id.pinCurrent6), (TextView) root.findViewById(R.id.pinStatus6), (ToggleButton) root.findViewById(R.id.pinToggle6));
        pinRow7 = new PinRow(lightModel.getPinJ(), (TextView) root.findViewById(R.id.pinName7), (TextView) root.findViewById(R.id.pinVoltage7), (TextView) root.findViewById(R.id.pinCurrent7), (TextView) root.findViewById(R.id.pinStatus7), (ToggleButton) root.findViewById(R.id.pinToggle7));
        pinRow8 = new PinRow(lightModel.getPinK(), (TextView) root.findViewById(R.id.pinName8), (TextView) root.findViewById(R.id.pinVoltage8), (TextView) root.findViewById(R.id.pinCurrent8), (TextView) root.findViewById(R.id.pinStatus8), (ToggleButton) root.findViewById(R.id.pinToggle8));
        pinRow9 = new PinRow(lightModel.getPinM(), (TextView) root.findViewById(R.id.pinName9), (TextView) root.findViewById(R.id.pinVoltage9), (TextView) root.findViewById(R.id.pinCurrent9), (TextView) root.findViewById(R.id.pinStatus9), (ToggleButton) root.findViewById(R.id.pinToggle9));
        pinRow10 = new PinRow(lightModel.getPinN(), (TextView) root.findViewById(R.id.pinName10), (TextView) root.findViewById(R.id.pinVoltage10), (TextView) root.findViewById(R.id.pinCurrent10), (TextView) root.findViewById(R.id.pinStatus10), (ToggleButton) root.findViewById(R.id.pinToggle10));
        pinRows = new PinRow[]{pinRow1, pinRow2, pinRow3, pinRow4, pinRow5, pinRow6, pinRow7, pinRow8, pinRow9, pinRow10};
        pinsOn = true;
        tableMode = true;
        // i holds the low byte and pin the high byte of a 16-bit mask in which row k sets bit k-1.
        int i = 1;
        int pin = 0;
        // hash map lookup of the command bytes for the button at each row
        rowByButtonId = new HashMap();
        // Traced: rows 1 to 8 get low byte 1, 2, 4 … 128 with high byte 0; row 9 gets high byte 1
        // and low byte 0, row 10 high byte 2 and low byte 0.
        for (PinRow r : pinRows) {
            r.getToggle().setOnClickListener(this);
            // The id is autoboxed to an Integer key, which matches the boxed v.getId() lookup in
            // onClick.
            rowByButtonId.put(r.getToggle().getId(), new byte[]{46, 1, (byte) pin, (byte) i});
            // shift bit to next position; after the low byte's top bit, continue in the high byte
            if (i == 128) {
                i = 0;
                pin = 1;
            } else {
                i = i << 1;
                pin = pin << 1;
            }
        }
        refresh();
        return root;
    }

    @Override
    public void N0() {
        // Undoes exactly the four registrations made in S0, so notifications stop reaching this
        // fragment.
        super.N0();
        activity.deviceManager.getService().getOwner().modeHandler.removeObserver(this);
        activity.deviceManager.getService().getOwner().recordHandler.removeObserver(this);
        activity.deviceManager.getService().getOwner().sensorHandler.removeObserver(this);
        activity.deviceManager.getService().removeListener(this);
    }

    @Override
    public void S0() {
        super.S0();
        // Registers with the mode, record and sensor handlers and the service, then refreshes to
        // show the current state without waiting for a notification.
        activity.deviceManager.getService().getOwner().modeHandler.addObserver(this);
        activity.deviceManager.getService().getOwner().recordHandler.addObserver(this);
        activity.deviceManager.getService().getOwner().sensorHandler.addObserver(this);
        activity.deviceManager.getService().addListener(this);
        refresh();
    }

    HashMap rowByButtonId;

    @Override
    public void onNotify(Object t) {
        // The notification payload is ignored; any event triggers a full refresh.
        refresh();
    }

    private void refresh() {
        if (this.h0() && activity.session.getReport() != null) {
            // the pins can only be used while the device is in mode 3
            int position = activity.deviceManager.getService().getMode();
            // Outside mode 3 the rows are not refreshed, so they keep the last values shown.
            boolean on = position == 3;
            if (on != isPinsOn()) {
                // state changed, so enable or disable the pins
                setRowsEnabledOnUiThread(on);
                setPinsOn(on);
            }
            if (on) {
                // The summary shows the note of the data store's tester.
                activity.runOnUiThread(() -> summaryView.setText(activity.session.getReport().getDataStore().getTester().getNote()));
                for (PinRow r : pinRows) {
                    r.refreshOnUiThread();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // press a toggle
        final byte[] command = (byte[]) rowByButtonId.get(v.getId());
        if (command != null) {
            activity.deviceManager.getService().write(command);
            // loop through and fix toggle state
            for (PinRow r : pinRows) {
                if (r.getToggle().getId() == v.getId()) {
                    // A ToggleButton flips its checked state before calling its click listener, so
                    // this is the state after the press.
                    boolean toggleState = r.getToggle().isChecked();
                    // turn everything off
                    resetOnUiThread();
                    if (toggleState) {
                        // only change if we're setting the pin on
                        r.setActive(true);
                    }
                }
            }
        }
        // update state
        refresh();

    }
}
