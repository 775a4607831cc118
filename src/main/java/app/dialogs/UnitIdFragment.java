/*
 * Asks for a unit ID twice and passes the confirmed ID to the InspectionFragment returned by Z().
 * onClick gathers entries in firstEntry and secondEntry until one matches, then selectUnit looks
 * the ID up through inspection.getTrailers. One match is applied at once, and several matches are
 * listed so that onItemClick can apply the chosen one. With no match, the parent either opens
 * new-unit entry or gets an empty ID and a permission message, depending on canAddFromTablet.
 * setCurrentId has to be called before a single match is handled, because selectUnit compares
 * against currentId.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;

import app.inspection.ui.InspectionFragment;

public class UnitIdFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private TextView headerText;
    private EditText unitInput;
    private ArrayAdapter matchAdapter;
    /**
     * Null marks an entry not yet made; once both are set, they hold the last two attempts.
     */
    private String firstEntry, secondEntry;
    /**
     * currentId is the unit already selected, never null once set through setCurrentId; pendingId
     * keeps the confirmed ID until a list item is chosen.
     */
    private String currentId, pendingId;

    private void selectUnit(String unitId) {
        pendingId = unitId;

        InspectionFragment parent = (InspectionFragment)Z();
        if (parent != null) {
            ArrayList unitMatches = new ArrayList(((MainActivity)r()).inspection.getTrailers(unitId, 1000));
            if (unitMatches != null && unitMatches.size() > 0) {
                // With one match, onUnitSelected is called only when that match differs from the
                // current unit; loadUnitById always receives the typed ID.
                if (unitMatches.size() == 1) {
                    // only one unit id stored, so set it as current without user input
                    if (!currentId.equals(unitMatches.get(0))) {
                        parent.onUnitSelected((String) unitMatches.get(0));
                    }
                    parent.loadUnitById(unitId);
                } else {
                    ((LinearLayout)rootView.findViewById(R.id.unitIdInputPanel)).setVisibility(View.GONE);
                    ((TextView)rootView.findViewById(R.id.matchHeaderText)).setVisibility(View.VISIBLE);
                    // we have multiple matching unit ids stored so let the user select one
                    ListView unitList = (ListView)rootView.findViewById(R.id.unitIdList);
                    // matchAdapter is assigned only on this path, which keeps the dialog open
                    // below until onItemClick runs.
                    unitList.setVisibility(View.VISIBLE);
                    unitList.setOnItemClickListener(this);
                    matchAdapter = new ArrayAdapter(y(), R.layout.list_layout, unitMatches);
                    unitList.setAdapter(matchAdapter);
                }
            } else {
                // no match found for this ID, either reject or set as new depending on permission
                if (parent.activity.inspection.canAddFromTablet()) {
                    parent.loadUnitById(unitId);
                    parent.enableNewUnitEntry();

                    AlertDialog.Builder builder = new AlertDialog.Builder(y());
                    builder.setTitle(R.string.unit_not_found);
                    builder.setMessage(R.string.new_unit_prompt);
                    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    // Without permission, the parent is given an empty ID.
                    parent.loadUnitById("");

                    AlertDialog.Builder builder = new AlertDialog.Builder(y());
                    builder.setTitle("Permission Denied");
                    builder.setMessage("The unit ID entered does not exist and you do not have permission to create new units.");
                    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }

        // stay open only while the user still has to pick from the list of matches
        if (matchAdapter == null) {
            S1();
        }
    }

    /**
     * Clears the input and shows the mismatch prompt. A non-null entry slides the pair forward, so
     * after A, B and then C the pair is B and C; null keeps both entries unchanged.
     */
    private void rejectMismatch(String latestEntry) {
        unitInput.setText("");
        ((TextView)rootView.findViewById(R.id.promptText)).setText("Unit IDs don't match, try again!");
        if (latestEntry != null) {
            firstEntry = secondEntry;
            secondEntry = latestEntry;
        }
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_unit_id, container, false);
        U1().setTitle(X(R.string.unit_id_header));
        b2(false);

        headerText = (TextView)rootView.findViewById(R.id.labelText);
        unitInput = (EditText)rootView.findViewById(R.id.unitInput);
        ((Button)rootView.findViewById(R.id.approveButton)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.cancelButton)).setOnClickListener(this);

        return rootView;
    }

    public void setCurrentId(String unitId) {
        // Null is stored as an empty string so that the equals call in selectUnit is always safe.
        currentId = (unitId != null ? unitId : "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.approveButton) {
            // the unit ID has to be entered twice and match
            String latestEntry;
            // An empty field is ignored and none of the stored entries change.
            if (unitInput.getText().length() > 0) {
                if (firstEntry == null) {
                    firstEntry = unitInput.getText().toString();
                    // leave secondEntry null to show we're still waiting for re-entry
                    unitInput.setText("");
                    headerText.setText("Re-enter Unit ID:");
                } else {
                    if (secondEntry == null) {
                        secondEntry = unitInput.getText().toString();
                        // On a second-entry mismatch both entries are kept, so the next attempt
                        // may match either one.
                        if (!firstEntry.equals(secondEntry)) {
                            latestEntry = null;
                            rejectMismatch(latestEntry);
                        } else {
                            selectUnit(firstEntry);
                        }
                    } else {
                        // after secondEntry is set, an entry must match one of the last two
                        latestEntry = unitInput.getText().toString();
                        // For example, with A and B stored, typing B selects B, while typing C
                        // rejects it and leaves B and C stored.
                        if (!latestEntry.equals(firstEntry) && !latestEntry.equals(secondEntry)) {
                            rejectMismatch(latestEntry);
                        } else {
                            selectUnit(latestEntry);
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.cancelButton) {
            S1();
        }
    }

    @Override
    public void onItemClick(AdapterView av, View v, int position, long id) {
        // The chosen list entry becomes the selected unit, while loadUnitById still gets the ID
        // that was typed.
        InspectionFragment parent = (InspectionFragment)Z();
        if (parent != null) {
            parent.onUnitSelected((String) matchAdapter.getItem(position));
            parent.loadUnitById(pendingId);
        }
        // S1 is called even when there is no parent fragment.
        S1();
    }
}
