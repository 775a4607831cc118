/*
 * Shows a rating prompt that cannot be cancelled and has two buttons, "rate now" and "later". When
 * attempts is above 1, it also shows a formatted attempt message. "Rate now" opens this package's
 * store listing and falls back to the web listing if nothing handles the market link. Either
 * button then calls S1().
 */
package app.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;

public class RateAppFragment extends BaseFragment
        implements View.OnClickListener
{
    private int attempts;

    @Override
    public View B0(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle)
    {
        View rootView = inflater.inflate(R.layout.dialog_rating_ui, viewGroup, false);

        U1().setTitle(X(R.string.txt_rate_title));

        U1().setCancelable(false);

        Button rate_now_button = rootView.findViewById(R.id.btn_rate_now);

        rate_now_button.setOnClickListener(this);

        Button later_button = rootView.findViewById(R.id.btn_later);

        later_button.setOnClickListener(this);

        // A count of 0 or 1 leaves the message at its layout visibility. A count of 3, for
        // example, is formatted into txt_attempt and the message is shown.
        if (attempts > 1)
        {
            TextView msg = rootView.findViewById(R.id.txt_msg_rate);
            msg.setText(String.format(X(R.string.txt_attempt), attempts));
            msg.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * The count is read only while B0 builds the view, so call this before the view is created.
     */
    public void setAttempts(int attempts)
    {
        this.attempts = attempts;
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.btn_rate_now)
        {

            // Fall back to the web store page when no market app is installed
            try {
                L1(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + r().getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                L1(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + r().getPackageName())));
            }


        }
        else
        {
            // Clicks from any other view return here, so only the two buttons ever reach S1().
            if (i != R.id.btn_later) {return;}
        }

        S1();
    }

}
