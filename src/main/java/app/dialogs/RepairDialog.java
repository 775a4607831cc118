/*
 * Records what was done to repair one InspectionItem, using three spinners and free text joined as
 * "first_second_third_text". onCreateView splits a previous description from the "descr" argument
 * back into spinner choices and text. It also registers as the item's observer, so the status
 * button tint follows photo changes until onDestroyView unregisters it. OK requires the first two
 * spinners and stores the description and a rating on the item. When K() is exactly a
 * ScanResultDialog, OK also hands it a bundle with the position, a repaired flag and the
 * description. The status button opens ConfirmDialog or PhotoAttachFragment.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.observer.Observer;

import app.inspection.InspectionItem;

public class RepairDialog extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        Observer {

    /**
     * Set only by newInstance and not kept in the arguments, so the dialog relies on being built
     * through that method.
     */
    private InspectionItem item;
    private Spinner spinner1,spinner2, spinner3;
    private Button statusButton;
private View rootView;
private MainActivity activity;
    /**
     * Read from the "pos" argument and echoed back in the result bundle, so the receiver can find
     * the matching row.
     */
    private int position;

    public RepairDialog() {
        // Required empty public constructor
    }

    public static RepairDialog newInstance(InspectionItem item) {
        RepairDialog f = new RepairDialog();

        f.item = item;

        return f;
    }

    /**
     * ArrayAdapter.getPosition returns -1 for text not in the list; the selection is then left
     * unchanged and false is returned.
     */
    private boolean selectSpinnerValue(Spinner spinner, ArrayAdapter myAdap, String myString)
    {
        int spinnerPosition = myAdap.getPosition(myString);
        boolean rval = false;
        //set the default according to value
        if(spinnerPosition >= 0) {
            spinner.setSelection(spinnerPosition);
            rval = true;
        }

        return  rval;
    }

    /**
     * Green when the item has any photo, red otherwise. This runs at creation and on every item
     * notification.
     */
    private void updateButtonTint()
    {

        if(item.hasAnyPhoto())
            statusButton.getBackground().setTint(ContextCompat.getColor(activity, R.color.inspectionGreen));
        else
            statusButton.getBackground().setTint(ContextCompat.getColor(activity, R.color.inspectionRed));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        activity = (MainActivity)r();
        Bundle bundle = w();


         rootView = inflater.inflate(R.layout.fragment_repair_dialog, container, false);
         // Assumes the arguments bundle exists; it must carry "pos" and may carry "descr".
         position = bundle.getInt("pos");
        b2(false);
        U1().setTitle(X(R.string.message_what_was_done) + String.format(" [%s]",item.getLabel()));
        Button okButton = (Button)rootView.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        Button cancelButton = (Button)rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        statusButton = (Button)rootView.findViewById(R.id.button_status);
        statusButton.setOnClickListener(this);
        CheckBox checkbox = rootView.findViewById(R.id.cbRepairList);
        checkbox.setOnCheckedChangeListener(this);

        spinner1 = (Spinner) rootView.findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(r(),
                R.array.repair_dialog_spinner_array, R.layout.support_simple_spinner_dropdown_item);
        adapter1.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner1.setAdapter(adapter1);

        spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(r(),
                R.array.repair_dialog_spinner_array2, R.layout.support_simple_spinner_dropdown_item);

        adapter2.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner2.setAdapter(adapter2);

        spinner3 = (Spinner) rootView.findViewById(R.id.spinner3);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(r(),
                R.array.repair_dialog_spinner_array3, R.layout.support_simple_spinner_dropdown_item);

        adapter3.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner3.setAdapter(adapter3);
        updateButtonTint();
        // Registered after statusButton is assigned, because notifications retint that button.
        item.addObserver(this);
        String itemDescription = bundle.getString("descr","");
        if(itemDescription.length() > 0)
        {
            // Worked case: "Brakes_Replaced__worn pads" finds '_' at 6, giving "Brakes" and a
            // start of 7.
            int startPos =0, endPos = itemDescription.indexOf('_');
            if(endPos >= 0) {

                selectSpinnerValue(spinner1, adapter1, itemDescription.substring(startPos, endPos));
                startPos = endPos+1;
            }

            // Next '_' at 15 gives "Replaced" and a start of 16. Missing underscores yield -1,
            // which fails the check below and skips that spinner.
            endPos = itemDescription.indexOf('_',startPos);
            if(endPos >= startPos) {
                selectSpinnerValue(spinner2, adapter2, itemDescription.substring(startPos, endPos));
                startPos = endPos+1;
            }

            // Next '_' at 16 equals the start, so the third spinner is asked for "" and endPos
            // becomes 17.
            endPos = itemDescription.indexOf('_',startPos);
            if(endPos >= startPos) {
                selectSpinnerValue(spinner3, adapter3, itemDescription.substring(startPos, endPos));
                endPos++;
            }

            // When the last search found nothing, the text starts after the last matched
            // separator; with no underscore at all, the whole string becomes the text. In the
            // example, it is "worn pads".
            itemDescription = itemDescription.substring(endPos < 0 ? startPos : endPos);
        }

        EditText descriptionText = (EditText)rootView.findViewById(R.id.etItemDescription);
        descriptionText.setText(itemDescription);
        return rootView;

    }

    /**
     * Ignores the passed item and just retints from the held item.
     */
    public void onItemChanged(InspectionItem i) {updateButtonTint();};

    @Override
    public void onNotify(Object value) {
        this.onItemChanged((InspectionItem) value);
    }

    @Override
    public void onDestroyView() {
        // Unregisters so the item stops notifying this fragment once its view is gone.
        item.removeObserver(this);
        super.onDestroyView();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox enables or disables all three spinners and the text together.
        spinner1.setEnabled(isChecked);
        spinner2.setEnabled(isChecked);
        spinner3.setEnabled(isChecked);
        EditText descriptionText = (EditText)rootView.findViewById(R.id.etItemDescription);
        descriptionText.setEnabled(isChecked);
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId(); {
            if (viewId == R.id.button_ok) {
                Bundle bundle = new Bundle();
                bundle.putInt("pos",position);
                bundle.putBoolean("repaired",true);
                // Position 0 counts as no choice; the first two spinners are required, the third
                // is optional.
                if((spinner1.getSelectedItemPosition() <= 0) || (spinner2.getSelectedItemPosition() <=0))
                {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(r());
                    dlg.setTitle(R.string.title_invalid_entry);
                    dlg.setMessage(R.string.message_missing_selection);
                    dlg.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    dlg.create().show();
                    // Returning here skips S1() and leaves the entries in place for correction.
                    return;
                }
                String itemDescription = spinner1.getSelectedItem().toString() + "_";
                itemDescription = itemDescription + spinner2.getSelectedItem().toString() + "_";
                // The third value is added only when chosen, but its separator is always added, so
                // the text is always the fourth field, as in "A_B__notes".
                if(spinner3.getSelectedItemPosition() > 0)
                    itemDescription = itemDescription + spinner3.getSelectedItem().toString();
                itemDescription = itemDescription + "_";

                EditText descriptionText = (EditText)rootView.findViewById(R.id.etItemDescription);
                itemDescription = itemDescription + descriptionText.getText().toString();

                bundle.putString("descr",itemDescription);
               item.setCustomText(itemDescription);
               item.setRatingIndex(8,activity.inspection.getCarrierId());


                // Exact class comparison, so a subclass of ScanResultDialog would not receive the
                // result.
                if(K() != null && K().getClass() == ScanResultDialog.class)
               ((ScanResultDialog)K()).onRepaired(bundle);

            } else if (viewId == R.id.button_status) {

                FragmentManager fm = r().Q();

                (item.getPhotoCount() > 0 ? ConfirmDialog.newInstance(item) : PhotoAttachFragment.newInstance(item,0,null)).f2(fm, "dialog");
                // Returns before S1(), so the repair entries stay open while the photo flow runs.
                return;
            }

            // Reached by Cancel and by a valid OK.
            S1();

        }
    }

}
