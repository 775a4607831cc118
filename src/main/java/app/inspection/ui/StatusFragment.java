/*
 * Shows the connected device's voltage and state in a status row and warns about low voltage or a
 * bad tester condition. The fragment registers as a listener on the device service and as an
 * observer of the owner's status and mode handlers in S0, and removes all three in N0; each
 * notification is posted to the UI thread and runs refreshDisplay. refreshDisplay picks the button
 * image and voltage text by connection state and device type, runs the voltage checks and
 * refreshes the options menu when the device mode changes. setRowState lets callers set the row's
 * label and icon. The dialogShowing flag ensures that only one warning dialog is open at a time.
 */
package app.inspection.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import connection.Connection;
import app.observer.Observer;

public class StatusFragment extends androidx.fragment.app.i_2 implements View.OnClickListener, Observer {
    ProgressBar progressBar;
    ImageButton actionButton;
    TextView valueText;
    /**
     * The text colours from the layout, saved so a normal voltage can restore them after a red or
     * amber warning colour.
     */
    private ColorStateList valueColors;
    /**
     * Starts at -2 so the first mode read in state 3 triggers a menu refresh, unless that mode is
     * itself -2.
     */
    private int lastOptionsId = -2;
    private MainActivity mainActivity;
    /**
     * Label resource ids by row index; -1 makes setRowState show an empty label.
     */
    private final int[] labelIds = {2131887030, 2131886975, -1};
    private final int[] iconsOff = new int[6];
    private final int[] iconsOn = new int[6];
    private boolean useAlternateIcons = false;
    private boolean dialogShowing;
    private final float okThreshold = 12.2f;
    private final float cautionThreshold = 12.0f;
    /**
     * Voltage bands: 11.6 or lower opens a dialog; below 12.0 is red; below 12.2 is amber; 12.2 or
     * more uses the saved colours.
     */
    private final float dangerThreshold = 11.6f;

    public StatusFragment() {
    }

    private void updateWarnings() {
        Float voltage = null;
        // A device type other than 0 takes the master's voltage; type 0 parses the tester's
        // formatted text instead.
        if (mainActivity.deviceManager.getService().getDeviceType() != 0) {
            voltage = mainActivity.session.getReport().getDataStore().getMaster().getVoltage();
        } else {
            try {
                // A comma is replaced with a dot so a decimal-comma string still parses. If the
                // text is missing or not a number, voltage stays null and the colour is left
                // unchanged.
                voltage = Float.parseFloat(mainActivity.session.getReport().getDataStore().getTester().formatVoltage().replace(',', '.'));
            } catch (NullPointerException | NumberFormatException ignored) {
            }
        }
        // Example: 11.9 is above 11.6 but below 12.0, so the text turns red. 11.5 opens the dialog
        // and leaves the colour unchanged.
        if (voltage != null && voltage >= 0.0f) {
            if (voltage <= dangerThreshold) {
                showDialog(R().getString(2131887067), R().getString(2131887066));
            } else if (voltage < cautionThreshold) {
                valueText.setTextColor(-65536);
            } else if (voltage < okThreshold) {
                valueText.setTextColor(Color.argb(255, 207, 120, 14));
            } else {
                valueText.setTextColor(valueColors);
            }
        }
        // This check runs even when no voltage could be read.
        if (mainActivity.session.getReport().getDataStore().getTester().getCondition().equals(getString(R.string.bad))) {
            showDialog(R().getString(2131886160), R().getString(2131886159));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(2131492958, container, false);
        mainActivity = (MainActivity) r();
        actionButton = fragmentView.findViewById(2131297088);
        actionButton.setOnClickListener(this);
        valueText = fragmentView.findViewById(2131297442);
        valueText.setText("");
        valueColors = valueText.getTextColors();
        progressBar = fragmentView.findViewById(2131296423);
        TextView textView = fragmentView.findViewById(2131297156);
        textView.setText(labelIds[0]);
        View iconFrame = fragmentView.findViewById(2131296763);
        ImageView iconView = fragmentView.findViewById(2131296777);
        ImageView resultView = fragmentView.findViewById(2131296781);
        iconFrame.setVisibility(View.INVISIBLE);
        resultView.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        // Cleared on each view creation so a flag left over from an earlier view cannot block
        // warnings.
        dialogShowing = false;
        refreshDisplay();
        return fragmentView;
    }

    @Override
    public void N0() {
        super.N0();
        mainActivity.deviceManager.getService().removeListener(this);
        mainActivity.deviceManager.getService().getOwner().statusHandler.removeObserver(this);
        mainActivity.deviceManager.getService().getOwner().modeHandler.removeObserver(this);
    }

    public void setAlternateIcons(boolean useAlt) {
        useAlternateIcons = useAlt;
    }

    @Override
    public void S0() {
        super.S0();
        mainActivity.deviceManager.getService().addListener(this);
        mainActivity.deviceManager.getService().getOwner().statusHandler.addObserver(this);
        mainActivity.deviceManager.getService().getOwner().modeHandler.addObserver(this);
        refreshDisplay();
    }

    public void showDialog(String title, String message) {
        // While a dialog is open, more calls are ignored; both the OK button and dismissal clear
        // the flag.
        if (mainActivity != null && !dialogShowing) {
            dialogShowing = true;
            new AlertDialog.Builder(mainActivity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogShowing = false;
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }
                    })
                    .setIcon(androidx.core.content.a_2.e(mainActivity, 2131230861))
                    .show();
        }
    }

    public void setRowState(int rowIndex, String message, int iconIndex) {
        // Does nothing when the fragment has no view. rowIndex must be 0 to 2, the range of
        // labelIds.
        View fragmentView = b0();
        if (fragmentView != null) {
            TextView label = fragmentView.findViewById(2131297156);
            // A null message falls back to the label stored for rowIndex.
            if (message == null) {
                int textId = labelIds[rowIndex];
                label.setText(textId == -1 ? "" : X(textId));
            } else {
                label.setText(message);
            }
            View iconFrame = fragmentView.findViewById(2131296763);
            ImageView iconView = fragmentView.findViewById(2131296777);
            ImageView resultView = fragmentView.findViewById(2131296781);
            // A negative icon index shows an empty icon with the frame hidden. Indices 0, 2, 4 and
            // 5 use the result image inside the frame, and the rest use the icon image. Every
            // non-negative index must be below 6.
            if (iconIndex < 0) {
                iconFrame.setVisibility(View.INVISIBLE);
                resultView.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(null);
            } else if (iconIndex == 0 || iconIndex == 2 || iconIndex == 4 || iconIndex == 5) {
                iconFrame.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.INVISIBLE);
                resultView.setVisibility(View.VISIBLE);
                resultView.setImageResource(useAlternateIcons ? iconsOn[iconIndex] : iconsOff[iconIndex]);
            } else {
                iconFrame.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(useAlternateIcons ? iconsOn[iconIndex] : iconsOff[iconIndex]);
            }
        }
    }

    public void refreshDisplay() {
        if (mainActivity != null) {
            Connection device = mainActivity.deviceManager.getService();
            // Connection state 3 shows the voltage and runs the warning checks; otherwise the
            // voltage text is hidden and a second pair of button images is used.
            if (device != null && mainActivity.deviceManager.getService().getConnectionState() == 3) {
                actionButton.setImageResource(mainActivity.isConnected() ? 2131230893 : 2131230892);
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(mainActivity.deviceManager.getService().getDeviceType() != 0 ? mainActivity.session.getReport().getDataStore().getMaster().formatVoltage() : mainActivity.session.getReport().getDataStore().getTester().formatVoltage());
                updateWarnings();
            } else if (actionButton != null) {
                actionButton.setImageResource(mainActivity.isConnected() ? 2131230895 : 2131230894);
                valueText.setVisibility(View.INVISIBLE);
            }
            // The menu is invalidated only when the mode differs from the last one seen, so
            // repeated notifications with the same mode do not rebuild it.
            if (mainActivity.deviceManager.getService() != null && mainActivity.deviceManager.getService().getConnectionState() == 3 && lastOptionsId != mainActivity.deviceManager.getService().getMode()) {
                lastOptionsId = mainActivity.deviceManager.getService().getMode();
                mainActivity.invalidateOptionsMenu();
            }
            progressBar.setVisibility(mainActivity.isConnected() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onNotify(Object entity) {
        // runOnUiThread keeps the view updates on the UI thread whichever thread sends the
        // notification.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshDisplay();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == 2131297088) {
            mainActivity.openDeviceList();
        }
    }
}
