/*
 * Presents an inspection item's rating as a row of radio buttons and keeps the two in step.
 * getView inflates the row, applies the current rating through syncRadioState, and installs
 * listeners that write a new rating index, with the current inspection's carrier id, when the user
 * changes the choice. The indexes used here are 0 for repairBut, 1 for warningBut, 2 for oosBut, 8
 * for the repaired state and 9 for the warning state. Notifications go to refresh, which re-tints
 * the row's icons and re-applies the repaired and warning looks. getView must run first, since the
 * button fields are set only there.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import app.inspection.InspectionItem;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

public class StatusRadioRow extends InspectFieldView {

    private MainActivity activity7;
    private RadioGroup radioGroup;
    private RadioButton warningButton;
    private RadioButton repairButton;
    private RadioButton oosButton;

    private boolean showOosButton;
    private boolean warning;
    private boolean repaired;

    public StatusRadioRow(MainActivity activity, InspectionItem inspectResult, boolean showOosButton) {
        super(activity, inspectResult);

        this.showOosButton = showOosButton;
        repaired = false;
        warning = false;
        activity7 = activity;
    }

    @Override
    public View getView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.status_radio_row, null);


        warningButton = (RadioButton) view.findViewById(R.id.warningBut);
        repairButton = (RadioButton) view.findViewById(R.id.repairBut);
        oosButton = (RadioButton) view.findViewById(R.id.oosBut);
        radioGroup = (RadioGroup) view.findViewById(R.id.statusRadioRow);

        if(showOosButton) {
            oosButton.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the out-of-service button's space, so the other buttons do not shift
            // when it is hidden.
            oosButton.setVisibility(View.INVISIBLE);
        }

        // Runs after the buttons are found and before the group listener is installed, so
        // restoring the saved rating does not write it back through onCheckedChanged.
        syncRadioState();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each listed button maps to one rating index; any other id leaves the rating
                // unchanged.
                switch (checkedId) {
                    case R.id.warningBut:
                        inspectResult.setRatingIndex(1, activity7.inspection.getCarrierId());
                        break;
                    case R.id.oosBut:
                        inspectResult.setRatingIndex(2, activity7.inspection.getCarrierId());
                        break;
                    case R.id.repairBut:
                        inspectResult.setRatingIndex(0, activity7.inspection.getCarrierId());
                        break;
                }
            }
        });


        // Long press toggles the warning state
        warningButton.setOnLongClickListener(v -> {

            // Any rating other than 9 turns the warning state on, and 9 turns it back to 1.
            // setWarning runs first, so any index the group listener writes while buttons are
            // re-checked is overwritten by this final value.
            boolean newState = inspectResult.getRatingIndex() != 9;
            setWarning(newState);
            inspectResult.setRatingIndex(newState ? 9 : 1, activity7.inspection.getCarrierId());

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });


        return view;
    }



    public void refresh(InspectionItem inspectionItem) {

        // refresh can arrive before getView has built the row or after the row is detached; both
        // cases return without touching any view.
        if(radioGroup == null){
            return;
        }

        if(radioGroup.getParent() == null){
            return;
        }

        // The icons are looked up two levels above the radio group.
        View topOfRow = (View) radioGroup.getParent().getParent();

        ImageView camIcon = topOfRow.findViewById(R.id.status_icon);
        ImageView flagIcon = topOfRow.findViewById(R.id.repair_icon);
        tintIcons(camIcon, flagIcon);

        // setRepaired(false) runs only when the row is currently repaired, so leaving index 8
        // re-enables the buttons once and later updates skip it.
        if(inspectionItem.getRatingIndex() == 8) {
            this.setRepaired(true);
        }else {
            if(repaired){
                this.setRepaired(false);}
        }
        // Always applied, so any index other than 9 also calls setFlagged(false) on the row's own
        // inspectResult.
        this.setWarning(inspectionItem.getRatingIndex() == 9);
    }



    private void setRepaired(boolean isRepaired) {
        repaired = isRepaired;


        // While repaired the user cannot pick another status; the out-of-service button is changed
        // only when it is shown.
        warningButton.setEnabled(!isRepaired);
        repairButton.setEnabled(!isRepaired);

        if (showOosButton) {
            oosButton.setEnabled(!isRepaired);
        }

        // Change the repairBut background and text
        int backgroundResource = isRepaired ? R.drawable.status_bg_gray_dark : R.drawable.status_bg_gray;
        repairButton.setBackground(ContextCompat.getDrawable(activity7, backgroundResource));
        // Outside the repaired state the repair button is labelled OOS.
        String repairButText = isRepaired ? "Repaired" : "OOS";
        repairButton.setText(repairButText);
    }

    private void setWarning(boolean isWarning) {
        warning = isWarning;

        // Entering warning checks warningButton; leaving it changes no check and only clears the
        // item's flag.
        if(warning) {
            repairButton.setChecked(false);
            warningButton.setChecked(true);
        }

        else{
            inspectResult.setFlagged(false);
        }
        // Change the warningButton background and text
        int warningBackgroundResource = isWarning ? R.drawable.status_bg_orange : R.drawable.status_bg_gray_dark;
        String warningButtonText = isWarning ? "Warning" : "Good";
        warningButton.setBackground(ContextCompat.getDrawable(activity7, warningBackgroundResource));
        warningButton.setText(warningButtonText);
    }


    @Override
    public void onNotify(Object object) {
        refresh((InspectionItem)object);

    }

    public void syncRadioState() {
        // Index 8 restyles through setRepaired without changing checks, and 9 goes through
        // setWarning, which checks warningButton. Any unlisted index, for example 5, is shown like
        // 0, with repairBut checked.
        switch (inspectResult.getRatingIndex()) {
            case 0:
                warningButton.setChecked(false);
                repairButton.setChecked(true);
                oosButton.setChecked(false);
                break;
            case 1:
                warningButton.setChecked(true);
                repairButton.setChecked(false);
                oosButton.setChecked(false);
                break;
            case 8:
                setRepaired(true);
                break;
            case 9:
                setWarning(true);
                break;
            case 2:
                warningButton.setChecked(false);
                repairButton.setChecked(false);
                oosButton.setChecked(true);
                break;
            default:
                warningButton.setChecked(false);
                repairButton.setChecked(true);
                oosButton.setChecked(false);
        }
    }

}
