/*
 * Binds InspectionItem rows to a list row with an icon toggle and a three-button radio group, and
 * turns taps into rating changes or a command written to the Connection. getView stores the row's
 * item and radio buttons in fields and then calls updateRadios, which reads those fields, so
 * updateRadios always reflects whichever row was bound last. Radio changes, the long press on the
 * first button and icon taps each find their item by walking up from the tapped view to the
 * ListView and asking for its position. Ratings are saved together with the inspection's carrier
 * id taken from MainActivity.
 */
package app.checklist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import app.inspection.InspectionItem;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.views.ImgToggleButton;

import java.util.ArrayList;

import connection.Connection;

public class CheckStatusAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * Buttons of the row bound most recently by getView; updateRadios works on these.
     */
    RadioButton secondRadio;
    RadioButton firstRadio;
    RadioButton thirdRadio;

    private MainActivity mainActivity;
    /**
     * Item of the row bound most recently; set in getView before updateRadios reads it.
     */
    private InspectionItem currentNote;

    private ArrayList notes;
    private Connection device;


    public CheckStatusAdapter(Activity activity, int textViewResourceId, ArrayList notes, Connection device) {
        super(activity, textViewResourceId, notes);
        this.notes = notes;
        this.device = device;
        // The activity must be a MainActivity, or this cast throws at construction.
        mainActivity = (MainActivity) activity;
    }

    /**
     * Matches the label against localized string resources, so the comparison follows the current
     * locale; a label matching none of the six gives -1.
     */
    private int iconForStatus(String statusLabel) {
        if (statusLabel.equals(mainActivity.getString(R.string.status_general)))
            return R.drawable.ic_battery_warn;
        if (statusLabel.equals(mainActivity.getString(R.string.status_water)))
            return R.drawable.ic_event_recent;
        if (statusLabel.equals(mainActivity.getString(R.string.status_repair)))
            return R.drawable.ic_tools;
        if (statusLabel.equals(mainActivity.getString(R.string.status_testkit)))
            return R.drawable.ic_timer;
        if (statusLabel.equals(mainActivity.getString(R.string.status_casewear)))
            return R.drawable.ic_vol_up;
        if (statusLabel.equals(mainActivity.getString(R.string.status_batterywear)))
            return R.drawable.ic_battery_low;
        return -1;
    }

    /**
     * The group's parent is the row and the row's parent is the ListView, whose position lookup
     * gives the item index; a row with no parent changes nothing.
     */
    private void onRadioChanged(RadioGroup radioGroup, int id) {
        View parView = (View) radioGroup.getParent();
        ListView listView = (ListView)parView.getParent();
        if (listView != null) {
            int k = listView.getPositionForView(parView);
            // Any radio change restyles the first button as green Good and clears the flag,
            // undoing a long-press Warning before the new rating is stored.
            RadioButton rb = radioGroup.findViewById(R.id.firstBtn);
            styleRadio(rb, false);
            ((InspectionItem) notes.get(k)).setFlagged(false);
            // firstBtn stores rating 1, secondBtn 2 and thirdBtn 0; any other id leaves the rating
            // as it was.
            switch (id) {
                case R.id.firstBtn:
                    ((InspectionItem) notes.get(k)).setRatingIndex(1, mainActivity.inspection.getCarrierId());
                    break;
                case R.id.secondBtn:
                    ((InspectionItem) notes.get(k)).setRatingIndex(2, mainActivity.inspection.getCarrierId());
                    break;
                case R.id.thirdBtn:
                    ((InspectionItem) notes.get(k)).setRatingIndex(0, mainActivity.inspection.getCarrierId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the row between rating 9, shown as a checked red Warning, and rating 1 with green
     * Good and the flag cleared. The pressed button's parent is the radio group and the group's
     * parent is the row. Returning true consumes the long press so no normal click follows.
     */
    private boolean onRowLongClick(View view) {
        View parView = (View)view.getParent().getParent();
        ListView listView = (ListView)parView.getParent();
        if (listView != null) {
            int k = listView.getPositionForView(parView);
            int ridx = ((InspectionItem) notes.get(k)).getRatingIndex();
            RadioButton rb = (RadioButton)view;
            if (ridx != 9) {
                styleRadio(rb, true);
                ((InspectionItem) notes.get(k)).setRatingIndex(9, mainActivity.inspection.getCarrierId());
            }
            else {
                styleRadio(rb, false);
                ((InspectionItem) notes.get(k)).setFlagged(false);
                ((InspectionItem) notes.get(k)).setRatingIndex(1, mainActivity.inspection.getCarrierId());
            }
        }
        return true;
    }

    /**
     * Only marking repair checks the button; unmarking changes just text and background and leaves
     * the checked state to the caller.
     */
    private void styleRadio(RadioButton rb, boolean isRepair) {
        if (isRepair) {
            rb.setChecked(true);
        }

        rb.setText(isRepair ? "Warning" : "Good");
        rb.setBackground(ContextCompat.getDrawable(mainActivity, isRepair ? R.drawable.rounded_red_btn : R.drawable.rounded_green_btn));
    }

    /**
     * Rating 1 checks the first button, 2 the second, 9 checks the first and styles it as Warning,
     * and any other value, including 0, checks the third. Every path except 9 restyles the first
     * button as Good, so a reused row does not keep an earlier red Warning. Needs getView to have
     * set currentNote and the radio fields first.
     */
    public void updateRadios() {
        int ridx = currentNote.getRatingIndex();

        if (ridx == 1) {
            firstRadio.setChecked(true);
            thirdRadio.setChecked(false);
            secondRadio.setChecked(false);
        } else if (ridx == 2) {
            firstRadio.setChecked(false);
            thirdRadio.setChecked(false);
            secondRadio.setChecked(true);
        } else if (ridx == 9) {
            firstRadio.setChecked(true);
            thirdRadio.setChecked(false);
            secondRadio.setChecked(false);
            styleRadio(firstRadio, true);
            return;
        } else {
            firstRadio.setChecked(false);
            thirdRadio.setChecked(true);
            secondRadio.setChecked(false);
        }
        styleRadio(firstRadio, false);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.list_item_status, null);
        }

        currentNote = (InspectionItem) notes.get(position);

        ImgToggleButton img = view.findViewById(R.id.iconBtn);
        firstRadio = view.findViewById(R.id.firstBtn);
        thirdRadio = view.findViewById(R.id.thirdBtn);
        secondRadio = view.findViewById(R.id.secondBtn);

        updateRadios();

        // The icon is chosen by the row's label text, not by its position.
        img.setBackgroundResource(iconForStatus(currentNote.getLabel()));
        img.setOnClickListener(this);
        // The icon can be tapped only while getConnectionState() returns 3 and statusHelper is not
        // running.
        img.setEnabled(device.getConnectionState() == 3 &&
                !mainActivity.statusHelper.isRunning());

        RadioGroup grp = view.findViewById(R.id.statusRadioGroup);
        grp.setOnCheckedChangeListener((group, i) -> onRadioChanged(group, i));

        firstRadio.setOnLongClickListener(v -> onRowLongClick(v));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped row's label to a single-bit value: testkit 2, repair 4, general 1, water
        // 8, casewear 32, batterywear 16, and 0 when no label matches.
        ToggleButton btn = (ToggleButton)v;
        View parView = (View)v.getParent();
        ListView listView = (ListView)parView.getParent();
        int index = listView.getPositionForView(parView);

        InspectionItem note = (InspectionItem)notes.get(index);

        int todbIndex = 0;

        if (note.getLabel().equals(mainActivity.getString(R.string.status_testkit)))
            todbIndex = 2;
        else if (note.getLabel().equals(mainActivity.getString(R.string.status_repair)))
            todbIndex = 4;
        else if (note.getLabel().equals(mainActivity.getString(R.string.status_general)))
            todbIndex = 1;
        else if (note.getLabel().equals(mainActivity.getString(R.string.status_water)))
            todbIndex = 8;
        else if (note.getLabel().equals(mainActivity.getString(R.string.status_casewear)))
            todbIndex = 32;
        else if (note.getLabel().equals(mainActivity.getString(R.string.status_batterywear)))
            todbIndex = 16;

        // Repair and general taps are refused while getReadingCount() returns 4: the toggle is
        // unchecked again, an alert is shown and nothing is sent.
        if ((todbIndex == 4 || todbIndex == 1) && mainActivity.getReadingCount() == 4) {
            btn.setChecked(false);
            mainActivity.showAlert(R.string.no_multi_repair, null, false);
            return;
        }

        // only the tapped row's toggle stays checked
        for (int i = 0; i < listView.getChildCount(); i++) {
            View childLayout = listView.getChildAt(i);
            ToggleButton button = childLayout.findViewById(R.id.iconBtn);
            // Child i shows adapter position firstVisible + i; e.g. first visible 5 and tapped
            // index 7 leaves only child 2 checked.
            if (listView.getFirstVisiblePosition() + i != index) {
                button.setChecked(false);
            }
        }

        // The first two bytes are fixed and the third is the bit value chosen above, 0 for an
        // unmatched label.
        byte[] bytes = {14, (byte)1, (byte)todbIndex};
        device.write(bytes);
    }
}
