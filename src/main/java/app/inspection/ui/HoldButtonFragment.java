/*
 * Drives the bottom bar: the reset and next buttons, a status line and a press-and-hold control
 * that resets the device. updateButtons is called with the current screen index and decides which
 * buttons and whether the status line are visible, using indices from the report manager. The
 * fragment observes the device owner's data and status handlers; each notification is posted to
 * the UI thread and runs refreshStatus, which shows the hold control only for a particular
 * connection state and status bit. Pressing the hold label starts a short countdown that fills a
 * progress bar and, if not released early, resets activity and device state. Repeated taps on the
 * version label can switch on printing.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.observer.Observer;

/**
 * Bottom bar with the navigation buttons, the status line and the hold-to-reset control.
 */
public class HoldButtonFragment extends BaseInspectionFragment implements View.OnClickListener, Observer, View.OnTouchListener {
    Button nextButton;
    Button resetButton;
    TextView holdLabel;
    TextView statusText;
    ProgressBar holdProgressBar;
    /**
     * Hold progress from 0 to 100, shared by the timer ticks and stopHold.
     */
    private int progress = 0;
    /**
     * Counts taps on the version label while the report is at position 0; any tap at another
     * position sets it back to 0.
     */
    private int tapCount;
    /**
     * Recreated on every press by startHold; stopHold cancels whichever timer was created last.
     */
    CountDownTimer holdTimer;

    private void stopHold() {
        // Cancelling stops onFinish from running if the label is released before the countdown
        // ends. Progress and the bar are then set back to zero.
        holdTimer.cancel();
        progress = 0;
        holdProgressBar.setProgress(progress);
    }

    private void startHold() {
        // A 500 ms countdown with 20 ms ticks. Each tick adds 5, so progress reaches the cap of
        // 100 after about 20 ticks, before the countdown ends.
        holdTimer = new CountDownTimer(500L, 20L) {
            @Override
            public void onFinish() {
                // Hold completed; reset the activity state and the device.
                if (HoldButtonFragment.this.activity.getReadingCount() != 5) {
                    HoldButtonFragment.this.activity.clearLocationActive();
                    HoldButtonFragment.this.activity.clearPrinterState();
                }
                HoldButtonFragment.this.activity.resetDevice();
                HoldButtonFragment.this.progress = 0;
                HoldButtonFragment.this.holdProgressBar.setVisibility(View.GONE);
                HoldButtonFragment.this.holdLabel.setVisibility(View.GONE);
                // Writes a payload, pauses 100 ms, then writes the same payload a second time only
                // if bit 0 of the data handler's code is set. The pause blocks the thread that
                // runs onFinish.
                HoldButtonFragment.this.activity.deviceManager.getService().write(new byte[]{});
                try {
                    Thread.sleep(100L);
                } catch (Exception ignored) {
                }
                if ((HoldButtonFragment.this.activity.deviceManager.getService().getOwner().dataHandler.getCode() & 1) != 0) {
                    HoldButtonFragment.this.activity.deviceManager.getService().write(new byte[]{});
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Clamps progress at 100 so later ticks cannot push the bar past full.
                HoldButtonFragment.this.progress = HoldButtonFragment.this.progress < 100 ? HoldButtonFragment.this.progress + 5 : 100;
                HoldButtonFragment.this.holdProgressBar.setProgress(HoldButtonFragment.this.progress);
            }
        };
        holdTimer.start();
    }

    private void refreshStatus() {
        // The hold label and bar are shown only when the connection state is 3 and bit 0 of the
        // data handler's code is set; any other combination hides them.
        if (activity.deviceManager.getService().getConnectionState() != 3 || (activity.deviceManager.getService().getOwner().dataHandler.getCode() & 1) == 0) {
            holdLabel.setVisibility(View.GONE);
            holdProgressBar.setVisibility(View.GONE);
        } else {
            holdLabel.setVisibility(View.VISIBLE);
            holdProgressBar.setVisibility(View.VISIBLE);
        }
        if (activity.locationActive() && activity.deviceManager.getService().getConnectionState() == 3) {
            // While either helper reports a test running, the status line shows the waiting
            // message and the countdown is skipped.
            if (activity.statusHelper.isRunning() || activity.menuHelper.isRunning()) {
                statusText.setText(X(2131886175) + "Waiting for other tests to finish.");
                return;
            }
            // Seconds left out of 30, clamped at 0. Example: 12 elapsed seconds gives 18; 35 gives
            // 0. The number is appended only when the reading count is 4.
            int ready = 30 - activity.session.getReport().getDataStore().getEmergency().getElapsedSeconds();
            if (ready < 0) {
                ready = 0;
            }
            statusText.setText(X(2131886175) + activity.getDeviceStatus().getLabel() + (activity.getReadingCount() == 4 ? " (" + ready + "" : ""));
            return;
        }
        statusText.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(2131492957, container, false);
        resetButton = fragmentView.findViewById(2131296291);
        nextButton = fragmentView.findViewById(2131297050);
        statusText = fragmentView.findViewById(2131297325);
        holdLabel = fragmentView.findViewById(2131297351);
        holdProgressBar = fragmentView.findViewById(2131297101);
        resetButton.setOnClickListener(this);
        // Next and the status line start invisible, and the hold controls start gone, until
        // updateButtons or refreshStatus changes them.
        nextButton.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        holdLabel.setVisibility(View.GONE);
        holdProgressBar.setVisibility(View.GONE);
        TextView versionText = fragmentView.findViewById(2131297407);
        versionText.setText("" + activity.appVersion);
        versionText.setOnClickListener(this);
        // Only the hold label gets the touch listener; the reset button and version label use
        // click handling.
        holdLabel.setOnTouchListener(this);
        return fragmentView;
    }

    @Override
    public void N0() {
        super.N0();
        // Removes the two observers added in S0, so notifications stop while the fragment is not
        // in that state.
        activity.deviceManager.getService().getOwner().dataHandler.removeObserver(this);
        activity.deviceManager.getService().getOwner().statusHandler.removeObserver(this);
    }

    @Override
    public void S0() {
        super.S0();
        activity.deviceManager.getService().getOwner().dataHandler.addObserver(this);
        activity.deviceManager.getService().getOwner().statusHandler.addObserver(this);
    }

    public void updateButtons(int currentScreen) {
        boolean shouldShowStatus = false;
        int browserStep = activity.reportManager.getAutoTestsIndex();
        // The status line is shown only on screens after the auto-tests index, and only when that
        // index is not negative and a location is active.
        if (activity.locationActive() && browserStep >= 0 && currentScreen > browserStep) {
            shouldShowStatus = true;
        }
        statusText.setVisibility(shouldShowStatus ? 0 : 4);
        // On the first screen, the auto-tests screen, either tires screen, the summary and the
        // screen before it, only reset is shown.
        if (currentScreen == browserStep || currentScreen == 0 || currentScreen == activity.reportManager.getLeftTiresIndex() ||
                currentScreen == activity.reportManager.getRightTiresIndex() || activity.reportManager.isAtSummary() ||
                activity.reportManager.isAtPenultimate()) {
            resetButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            return;
        }
        // Example: with a last index of 9, screen 10 hides both buttons; any other screen not
        // matched above shows both.
        if (currentScreen != activity.reportManager.getLastIndex() + 1) {
            resetButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNotify(Object entity) {
        // runOnUiThread makes the view changes in refreshStatus happen on the UI thread, whichever
        // thread calls onNotify.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshStatus();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handle the main button and the five-tap sequence on the version label.
        int viewId = view.getId();
        // The reset button's handler calls the activity's submit step.
        if (viewId == 2131296291) {
            activity.submitInspection();
        }
        if (viewId == 2131297407) {
            if (activity.reportManager.getPosition() == 0) {
                tapCount++;
                // Printing is enabled only on the fifth tap; taps after that keep counting but
                // have no further effect.
                if (tapCount == 5) {
                    activity.printEnabled = true;
                    ((TextView) view).setText("" + activity.appVersion + "");
                }
            } else {
                tapCount = 0;
            }
        }
    }

    @Override
    public boolean onTouch(View touchView, MotionEvent motionEvent) {
        if (touchView.getId() == 2131297351) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions neither start nor stop the
            // hold.
            switch (motionEvent.getAction()) {
                case 0:
                    startHold();
                    break;
                case 1:
                    stopHold();
                    break;
            }
        } else {
            touchView.performClick();
        }
        // Every touch is consumed, so views other than the hold label receive their click only
        // through the performClick call above.
        return true;
    }
}
