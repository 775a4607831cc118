package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

/**
 * Progress mode and its message are read only while the view is built. setShowProgress and
 * setStatusMessage must therefore be called before that to take effect.
 */
public class SplashFragment extends BaseFragment
        implements View.OnClickListener
{

    private View rootView;
    private TextView statusText;
    private boolean showProgress = false;
    private String statusMessage = "Initializing Data...";

    private MainActivity mainActivity;

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStatus )
    {

        rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        mainActivity= (MainActivity) r();

        // Hide the title bar for a cleaner look
        U1().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        b2(false);

        // Get references to the button and set the click listener
        Button doneButton = rootView.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        // If progress is required for initialization, update UI accordingly
        if (showProgress)
        {
            doneButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.progress_bar2).setVisibility(View.VISIBLE);

            TextView statusMessageTextView = rootView.findViewById(R.id.txt_status_msg);
            statusMessageTextView.setText(statusMessage);
            statusMessageTextView.setVisibility(View.VISIBLE);

            // statusText is assigned only here, so updateStatusText does nothing unless progress
            // mode was on.
            statusText = rootView.findViewById(R.id.txt_status);
            statusText.setText("Initializing...");

            // Start blinking animation for status message
            Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
            // Alpha goes from 0 to 1 over 2000 ms and then back in reverse. One full blink takes 4
            // seconds and repeats with no end.
            blinkAnimation.setDuration(2000);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            statusMessageTextView.startAnimation(blinkAnimation);
        }

        // Display app version information
        TextView versionTextView = rootView.findViewById(R.id.txt_version);
        // Shows "Version <app version> (<build id>)".
        versionTextView.setText("Version " + mainActivity.getAppVersionText() + " (" + mainActivity.session.appVersionCode + ")");

        // If already connected to a tire tool, display connection info
        if (mainActivity.deviceManager.getService().getConnectionState() == 3)
        {
            try
            {
                // Blocks the calling thread for 100 ms before the device fields are read. An
                // interrupt only cuts the wait short.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // Ignore, continue with update
            }

            TextView toolIdLabelTextView = rootView.findViewById(R.id.txt_tool_id_label);
            toolIdLabelTextView.setVisibility(View.VISIBLE);
            toolIdLabelTextView.setText(String.format("Connected to %s", mainActivity.deviceManager.getDeviceName()));

            TextView vendorTextView = rootView.findViewById(R.id.txt_model);
            vendorTextView.setVisibility(View.VISIBLE);
            vendorTextView.setText(mainActivity.deviceManager.getModel());
        }

        return rootView;
    }

    /**
     * Set whether to show the progress bar and "Initializing..." animation.
     *
     * @param showProgress True to show progress, false otherwise.
     */

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Update the status text displayed.
     *
     * @param statusMessage The new status message.
     */

    public void updateStatusText(String statusMessage) {
        // Null until a view has been built in progress mode, so calls made before that are
        // dropped.
        if (statusText != null) {
            statusText.setText(statusMessage);
            statusText.invalidate();
        }
    }
    /**
     * Set the status message displayed.
     *
     * @param statusMessage The new status message.
     */

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public void onClick(View view) {
        final int i = view.getId();
        if (i == R.id.btn_done) {
            S1();
        }
    }

}
