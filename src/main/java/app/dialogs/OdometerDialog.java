/*
 * Asks for a vehicle odometer reading and stores it with an optional "skip" flag in the activity's
 * session. onCreateView reads the arguments bundle first. The ignore flag hides the skip checkbox,
 * and a usable last value is shown and used as a fallback prefill. The session's own total takes
 * precedence. onClick accepts only a whole number from 0 to 10,000,000 and passes it to
 * session.setOdometer together with the checkbox state. Any other input raises the same alert.
 */
package app.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

public class OdometerDialog extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
      EditText odometerInput;

      MainActivity activity;View rootView;
    /**
     * Stays 0 when no usable previous value exists; 0 also means it is never used as a prefill.
     */
    int lastOdometer;
    public OdometerDialog() {
        // Required empty public constructor
    }


    /**
     * Shared by parse failures and out-of-range values, so the user sees one message for both.
     */
    private void showOdometerError()
    {
        activity.showAlert(R.string.message_odometer_value,"odometer reading.  Must be numeric and positive.",true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_odometer_dlg, container, false);
        U1().setTitle(X(R.string.title_enter_odometer_value));
        b2(false);
        CheckBox skipOdometerCheckBox = (CheckBox)rootView.findViewById(R.id.checkBoxSkipOdometer);

        Bundle bundle = w();

        if(bundle != null)
        {
            if (bundle.getBoolean(X(R.string.key_ignore_odometer), false))
                skipOdometerCheckBox.setVisibility(View.GONE);
            // Shows the last value only when it is not ignored and the stored string is neither
            // the "NA" default nor empty.
            if((bundle.getBoolean(X(R.string.key_ignore_odometer), false) == false) && !bundle.getString(X(R.string.key_odometer), "NA").equals("NA") && (!bundle.getString(X(R.string.key_odometer), "NA").equals("")))
            {
                try {
                    // Parsed as a float and rounded, so "12345.6" shows as 12346.
                    lastOdometer = Math.round(Float.parseFloat(bundle.getString(X(R.string.key_odometer))));
                }
                catch (NumberFormatException ex)
                {
                    // Unparsable text such as "abc" falls back to 0, yet the last-value labels
                    // below are still shown, with "0".
                    lastOdometer = 0;
                    Log.d(Y(),ex.toString());
                    ex.printStackTrace();
                }
                TextView tv = (TextView)rootView.findViewById(R.id.txtLastRecordedOdometer);
                tv.setVisibility(View.VISIBLE);

                tv = (TextView)rootView.findViewById(R.id.txtLastRecordedValue);
                tv.setText(String.valueOf(lastOdometer));
                tv.setVisibility(View.VISIBLE);
            }
        }
        // The listener is attached only when the checkbox is visible, so a hidden checkbox never
        // shows the omitted notice.
        if(skipOdometerCheckBox.getVisibility() == View.VISIBLE)
        skipOdometerCheckBox.setOnCheckedChangeListener(this);
        // Must be set before the session is read for the prefill below.
        activity = (MainActivity)r();


         odometerInput = (EditText)rootView.findViewById(R.id.etOdometerValue);


         // A positive session total wins over the bundle value. With a total of 0 and a last value
         // of 12346, the field shows "12346"; with both at 0 it stays empty.
         if(activity.session.getTotalOdometer() > 0)
             odometerInput.setText(String.valueOf(activity.session.getTotalOdometer()));
         else
             if(lastOdometer > 0)
                 odometerInput.setText(String.valueOf(lastOdometer));
         Button okButton = (Button)rootView.findViewById(R.id.button_ok);
         okButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        TextView tv = (TextView)rootView.findViewById(R.id.txtOdometerOmitted);
        tv.setVisibility(b?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.button_ok) {

            try {
               // Integer.parseInt rejects decimals like "123.5" and empty text, and both land in
               // the catch below.
               int odometer = Integer.parseInt(odometerInput.getText().toString());
                if((odometer < 0)||(odometer > 10000000))
                    showOdometerError();
                else {
                    CheckBox skipOdometerCheckBox = (CheckBox)rootView.findViewById(R.id.checkBoxSkipOdometer);
                    // The skip flag is read from the checkbox's current checked state at the
                    // moment OK is pressed.
                    activity.session.setOdometer(odometer, skipOdometerCheckBox.isChecked());
                    // Reached only after a valid value has been stored; on error the inputs stay
                    // as entered.
                    S1();
                }
            }catch(NumberFormatException ex)
            {
                showOdometerError();
            }

        }

    }


}
