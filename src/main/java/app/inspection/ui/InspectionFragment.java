package app.inspection.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import app.dao.Config;
import app.dialogs.UnitIdFragment;
import app.inspection.TrailerInfo;

import com.telmevio.verifier1010.telmevio_dot.R;

/**
 * The start page, screen 0 of InspectionFlow. It shows the unit of the coming inspection and asks
 * for its id through UnitIdFragment, whose target it is. A unit the cache knows gives the session's
 * trailer its id, unit type and stored setup (axles and flags); an unknown one is marked as a new unit. The inspections of the
 * unit's type are offered in a list whose choice is the session's inspection name (the current one,
 * else the last one submitted).
 */
public class InspectionFragment extends BaseInspectionFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView unitIdText;
    private TextView newUnitLabel;
    private Spinner inspectionList;
    private String unitId;
    private boolean newUnit;

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_inspection, container, false);
        unitIdText = (TextView) root.findViewById(R.id.unitIdText);
        newUnitLabel = (TextView) root.findViewById(R.id.newUnitLabel);
        ((Button) root.findViewById(R.id.unitIdButton)).setOnClickListener(this);
        inspectionList = (Spinner) root.findViewById(R.id.inspectionList);
        inspectionList.setOnItemSelectedListener(this);
        refresh();
        return root;
    }

    /**
     * Shows the current unit again; after a cache update the unit is looked up anew.
     */
    public void refresh() {
        if (unitId != null && unitId.length() > 0 && !newUnit) {
            loadUnitById(unitId);
        }
        if (unitIdText != null) {
            unitIdText.setText(unitId == null ? "" : unitId);
            newUnitLabel.setVisibility(newUnit ? View.VISIBLE : View.GONE);
        }
    }

    /** A stored unit id was chosen. */
    public void onUnitSelected(String unitId) {
        this.unitId = unitId;
        newUnit = false;
        refresh();
        Config trailer = activity.inspection.findTrailer(unitId);
        if (trailer != null) {
            activity.showWorkOrders(unitId, trailer.id);
        }
    }

    /**
     * Puts the unit into the session's trailer, with a stored unit's setup when the unit changes. An empty id clears
     * it. Text that is part of the stored unit already chosen (UnitIdFragment loads by the typed text after
     * onUnitSelected) keeps that unit.
     */
    public void loadUnitById(String unitId) {
        if (!newUnit && this.unitId != null && unitId.length() > 0 && this.unitId.toLowerCase().contains(unitId.toLowerCase())) {
            unitId = this.unitId;
        }
        this.unitId = unitId;
        TrailerInfo vehicle = activity.session.getReport().getVehicle();
        boolean changed = !unitId.equals(vehicle.getTrailerId());
        vehicle.setTrailerId(unitId);
        Config trailer = unitId.length() > 0 ? activity.inspection.findTrailer(unitId) : null;
        if (trailer != null) {
            newUnit = false;
            vehicle.setModel(activity.inspection.getUnitTypeName(trailer.timestamp));
            if (changed) {
                vehicle.setTrunnionAxles(trailer.visible);
                vehicle.setPowerUnit(trailer.archived);
                vehicle.setDisc(trailer.active);
                vehicle.setAbs(trailer.locked);
                vehicle.setChamberType(trailer.priority);
                vehicle.setAutoInflation(trailer.enabled);
                vehicle.setSingles(trailer.hidden);
                vehicle.setDecal(trailer.label);
                vehicle.resizeAxles(trailer.count, trailer.active);
                vehicle.setAxleInfo(activity.inspection.buildTireReadings(trailer));
            }
        }
        if (unitIdText != null) {
            unitIdText.setText(unitId);
            List names = activity.inspection.getInspectionsByUnitType(vehicle.getModel());
            inspectionList.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_item, names));
            String current = activity.session.getInspectionName();
            if (current == null || !names.contains(current)) {
                current = PreferenceManager.getDefaultSharedPreferences(activity).getString(X(2131886424), null);
            }
            if (!names.isEmpty()) {
                inspectionList.setSelection(Math.max(0, names.indexOf(current)));
                activity.session.setInspectionName((String) inspectionList.getSelectedItem());
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.session.setInspectionName((String) parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /** The unit id is not stored and the user may create it. */
    public void enableNewUnitEntry() {
        newUnit = true;
        refresh();
    }

    @Override
    public void onClick(View view) {
        UnitIdFragment dialog = new UnitIdFragment();
        dialog.setCurrentId(unitId);
        dialog.setTargetFragment(this, 0);
        dialog.f2(activity.Q(), X(R.string.unit_id_header));
    }
}
