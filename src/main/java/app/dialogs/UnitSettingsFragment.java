/*
 * A dialog fragment that edits the current report's vehicle axle setup: the axle count, and for
 * each axle its location mode, live flag, completeness and chamber value, plus two vehicle
 * checkboxes. onCreateView first snapshots the axle states and vehicle flags, then builds the
 * controls from the live settings object. The radio buttons, the master rate spinner and the count
 * spinner write straight into that object and push one choice to every row. Save rebuilds the
 * axles from the row spinners and refreshes the reporters, while cancel writes the snapshot back,
 * which is why the snapshot must be taken before any listener fires.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.inspection.BrakeInspection;
import app.inspection.ItemState;
import app.inspection.TrailerInfo;

/**
 * The spinner lists and adapters are raw types, so the unchecked warnings from adding to and
 * casting them are suppressed.
 */
@SuppressWarnings("unchecked")
public class UnitSettingsFragment extends BaseFragment implements
	View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * This is the vehicle object of the current report. It is edited in place before save, so
	 * cancel depends on the snapshot fields below.
	 */
	private TrailerInfo settings;
	private MainActivity activity;
	private View rootView;
	/**
	 * Number of rows now in slotContainer. Each of the three spinner lists holds exactly one
	 * spinner per row, in row order.
	 */
	private int slotCount = 0;
	private boolean ready = true;
	private boolean loaded = true;
	private Button saveButton;
	private Button cancelButton;
	private RadioButton radioDefault;
	private RadioButton radioSecond;
	private RadioButton radioThird;
	private RadioButton radioOff;
	private RadioButton radioOn;
	private Button addButton;
	private Button removeButton;
	/**
	 * Holds each row's live spinner, where index i is axle i.
	 */
	private ArrayList toggleSpinners;
	/**
	 * Holds each row's per-axle rate spinner.
	 */
	private ArrayList rateSpinners;
	private ArrayAdapter rateAdapter;
	/**
	 * Holds each row's location spinner, which the mode radios set all at once.
	 */
	private ArrayList levelSpinners;
	private ArrayAdapter levelAdapter;
	private ArrayAdapter toggleAdapter;
	private ArrayAdapter valueAdapter;
	private Spinner countSpinner;
	private Spinner rateSpinner;
	private CheckBox primaryFlag;
	private CheckBox secondaryFlag;
	/**
	 * Swallows the first selection callback of the master rate spinner. The spinner reports its
	 * initial selection once its listener is attached, and without this flag opening the dialog
	 * would overwrite every axle's value.
	 */
	private boolean skipInitialSelect = true;
	/**
	 * Generated view ids of the rows, indexed by axle. Save uses them to find each row.
	 */
	private int[] slotIds;
	private LinearLayout slotContainer;
	private LinearLayout advancedContainer;
	private ItemState[] savedAxles;
	/**
	 * One entry per saved axle, holding {mode, value, required as 0/1, complete as 0/1}.
	 */
	private int[][] savedAxleValues;
	private boolean savedSingles;
	private boolean savedDisc;
	private int savedChamberType;
	private int savedAxleCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_unit_settings,
			container, false);
		U1().setTitle(X(R.string.check_unit_settings));
		b2(false);
		activity = (MainActivity) r();
		settings = activity.session.getReport().getVehicle();
		// Cloning the array copies the references but shares the ItemState objects, which are
		// edited in place later. Their four fields are therefore copied into savedAxleValues as
		// plain ints.
		savedAxles = settings.getAxleInfo().clone();
		savedAxleValues = new int[savedAxles.length][];
		for (int i = 0; i < savedAxles.length; i++) {
			savedAxleValues[i] = new int[] { savedAxles[i].getMode(),
				savedAxles[i].getValue(), savedAxles[i].isRequired() ? 1 : 0,
				savedAxles[i].isComplete() ? 1 : 0 };
		}
		savedSingles = settings.getSingles();
		savedDisc = settings.getDisc();
		savedAxleCount = settings.getAxleCount();
		// getChamberType reads 0 while disc is set, so the stored type is read with disc off
		settings.setDisc(false);
		savedChamberType = settings.getChamberType();
		settings.setDisc(savedDisc);
		toggleSpinners = new ArrayList();
		rateSpinners = new ArrayList();
		levelSpinners = new ArrayList();
		saveButton = rootView.findViewById(R.id.unit_settings_dialog_save);
		saveButton.setOnClickListener(this);
		cancelButton = rootView.findViewById(R.id.unit_settings_dialog_cancel);
		cancelButton.setOnClickListener(this);
		addButton = rootView.findViewById(R.id.settings_axle_add_button);
		addButton.setOnClickListener(this);
		removeButton = rootView.findViewById(R.id.settings_axle_remove_button);
		removeButton.setOnClickListener(this);
		radioDefault = rootView.findViewById(R.id.settings_radio_default);
		radioSecond = rootView.findViewById(R.id.settings_radio_second);
		radioThird = rootView.findViewById(R.id.settings_radio_third);
		RadioButton singleButton;
		// Singles wins over mode, and the mode of the first axle alone picks between the other two
		// buttons. This assumes the axle array is not empty.
		if (settings.getSingles()) {
			singleButton = radioThird;
		} else if (settings.getAxleInfo()[0].getMode() == 1) {
			singleButton = radioSecond;
		} else singleButton = radioDefault;
		singleButton.setChecked(true);
		radioOff = rootView.findViewById(R.id.settings_radio_off);
		radioOn = rootView.findViewById(R.id.settings_radio_on);
		RadioButton discButton;
		if (settings.getDisc()) {
			discButton = radioOn;
		} else discButton = radioOff;
		discButton.setChecked(true);
		radioDefault.setOnClickListener(this);
		radioSecond.setOnClickListener(this);
		radioThird.setOnClickListener(this);
		radioOff.setOnClickListener(this);
		radioOn.setOnClickListener(this);
		countSpinner = rootView.findViewById(R.id.settings_axle_count);
		primaryFlag = rootView.findViewById(R.id.settings_check_inflation);
		secondaryFlag = rootView.findViewById(R.id.settings_check_builtin);
		rateAdapter = new ArrayAdapter<>(activity, 
			R.layout.spinner_text_layout, BrakeInspection.BRAKE_TYPES);
		rateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		levelAdapter = ArrayAdapter.createFromResource(activity,
			R.array.complete_options, R.layout.spinner_text_layout);
		levelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		valueAdapter = ArrayAdapter.createFromResource(activity,
			R.array.axle_location_options, R.layout.spinner_text_layout);
		valueAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		toggleAdapter = ArrayAdapter.createFromResource(activity,
			R.array.yes_no, R.layout.spinner_text_layout);
		toggleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
		rateSpinner = rootView.findViewById(R.id.settings_drum_rate);
		rateSpinner.setAdapter(rateAdapter);
		rateSpinner.setSelection(settings.getChamberType());
		slotContainer = rootView.findViewById(R.id.settings_axle_slot_container);
		advancedContainer = rootView.findViewById(R.id.settings_advanced_container);
		// The advanced options are hidden whenever disc is on, the same rule the disc radios
		// apply.
		if (settings.getDisc()) 
			advancedContainer.setVisibility(View.GONE);
		else advancedContainer.setVisibility(View.VISIBLE);
		// The counts run from 1 to 20, so spinner position = count - 1. For example, 3 axles
		// select position 2.
		Integer[] cts = new Integer[20];
		for (int i = 0; i < cts.length; i++) {
			cts[i] = i + 1;
		}
		ArrayAdapter countAdapter = 
				new ArrayAdapter<>(r(), 
					R.layout.spinner_number_text_layout, cts);
		countAdapter.setDropDownViewResource(R.layout.spinner_number_dropdown_layout);
		countSpinner.setAdapter(countAdapter);
		countSpinner.setSelection(settings.getAxleCount() - 1);
		// Rows are built only through this listener, including the initial selection callback the
		// spinner delivers. The axle array is resized to pos + 1 before the rows are refreshed, so
		// the rows always read states that exist.
		countSpinner.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView parent, 
					View view, int pos, long id) {
					getSettings(UnitSettingsFragment.this).resizeAxles(pos + 1, 
						getSecondRadio(UnitSettingsFragment.this).isChecked());
					refreshSlots(UnitSettingsFragment.this);
				}
				@Override
				public void onNothingSelected(AdapterView parent) { }
			}
		);
		if (settings.getPowerUnit()) {
			secondaryFlag.setVisibility(View.INVISIBLE);
		}
		primaryFlag.setChecked(settings.getAutoInflation());
		secondaryFlag.setChecked(settings.getTrunnionAxles());
		return rootView;
	}
	static RadioButton getSecondRadio(UnitSettingsFragment _this) {
		return _this.radioSecond;
	}
	static TrailerInfo getSettings(UnitSettingsFragment _this) {
		return _this.settings;
	}
	static void refreshSlots(UnitSettingsFragment _this) {
		_this.updateSlotRows();
	}
	/**
	 * The saved field values are written back into the same ItemState objects. The resize runs
	 * before setAxleInfo so that the saved array replaces whatever the resize produced.
	 */
	private void restoreSettings() {
		for (int i = 0; i < savedAxles.length; i++) {
			savedAxles[i].setMode(savedAxleValues[i][0]);
			savedAxles[i].setValue(savedAxleValues[i][1]);
			savedAxles[i].setRequired(savedAxleValues[i][2] == 1);
			savedAxles[i].setComplete(savedAxleValues[i][3] == 1);
		}
		settings.resizeAxles(savedAxleCount, false);
		settings.setAxleInfo(savedAxles);
		settings.setSingles(savedSingles);
		settings.setDisc(savedDisc);
		settings.setChamberType(savedChamberType);
	}
	@Override
	public void onStart() {
		// Stretches the dialog window to full width, with height fitted to its content.
		WindowManager.LayoutParams layoutParams = 
			U1().getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		U1().getWindow().setAttributes(layoutParams);
		super.onStart();
	}
	/**
	 * Brings the rows in line with settings.getAxleCount(). The existing ids are copied into an
	 * array of the new length, then trailing rows are removed or new rows appended. For example,
	 * with 2 rows and a count of 4, rows 3 and 4 are inflated from states[2] and states[3].
	 */
	private void updateSlotRows() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		int count = settings.getAxleCount();
		int[] newIds = new int[count];
		if (slotIds != null) {
			for (int i = 0; i < slotIds.length && i < newIds.length; i++) {
				newIds[i] = slotIds[i];
			}
		}
		slotIds = newIds;
		ItemState[] states = settings.getAxleInfo();
		if (count != slotCount) {
			if (count < slotCount) {
				// The branch runs only when count < slotCount, so at least one removal is due.
				// Removing from the end keeps row i matched to axle i.
				do {
					slotContainer.removeViewAt(
						slotContainer.getChildCount() - 1);
					toggleSpinners.remove(toggleSpinners.size() - 1);
					rateSpinners.remove(rateSpinners.size() - 1);
					levelSpinners.remove(levelSpinners.size() - 1);
					slotCount--;
				}
				while (slotCount > count);
			} else {
				do {
					LinearLayout slot = (LinearLayout) inflater.inflate(
						R.layout.dialog_unit_settings_axle_row, null);
					// Gives each row a unique id so save can look it up with findViewById.
					slotIds[slotCount] = View.generateViewId();
					slot.setId(slotIds[slotCount]);
					TextView label = slot.findViewById(
						R.id.settings_slot_label);
					// Row labels are 1-based.
					label.setText((slotCount + 1) + "");
					Spinner completeSpinner = slot.findViewById(
						R.id.unit_settings_complete_spinner);
					completeSpinner.setAdapter(levelAdapter);
					completeSpinner.setSelection(
						(states[slotCount].isComplete()) ? 1 : 0);
					Spinner valueSpinner = slot.findViewById(
						R.id.settings_axle_location_spinner);
					valueSpinner.setAdapter(valueAdapter);
					valueSpinner.setSelection(
						states[slotCount].getMode());
					levelSpinners.add(valueSpinner);
					Spinner addSpinner = slot.findViewById(
						R.id.settings_live_spinner);
					addSpinner.setAdapter(toggleAdapter);
					// Only the live spinner gets this fragment as listener, so that its choice can
					// hide the rate spinner in its own row.
					addSpinner.setOnItemSelectedListener(this);
					addSpinner.setSelection(
						states[slotCount].isRequired() ? 1 : 0);
					toggleSpinners.add(addSpinner);
					Spinner rateSpinner = slot.findViewById(
						R.id.unit_settings_disc_pad_spinner);
					rateSpinner.setAdapter(rateAdapter);
					rateSpinner.setSelection(
						states[slotCount].getValue());
					rateSpinners.add(rateSpinner);
					slotContainer.addView(slot);
					slotCount++;
				}
				while (slotCount < count);
			}
		}
	}
	@Override
	public void onResume() {
		// The listener is attached here and not in onCreateView. Its first callback is absorbed by
		// skipInitialSelect.
		rateSpinner.setOnItemSelectedListener(this);
		super.onResume();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default: return;
			case R.id.settings_axle_add_button: {
				// Position 19 means 20 axles and position 0 means 1 axle, and the buttons stop at
				// these limits. setSelection fires the count listener, which resizes the axles and
				// the rows.
				if (countSpinner.getSelectedItemPosition() >= 19)
					return;
				countSpinner.setSelection(
					countSpinner.getSelectedItemPosition() + 1);
				return;
			}
			case R.id.settings_axle_remove_button: {
				if (countSpinner.getSelectedItemPosition() <= 0)
					return;
				countSpinner.setSelection(
					countSpinner.getSelectedItemPosition() - 1);
				return;
			}
			case R.id.settings_radio_default:
			case R.id.settings_radio_second:
			case R.id.settings_radio_third: {
				// Maps default, second and third to modes 0, 1 and 2. The mode goes to every
				// location spinner and every axle, and singles is set only for mode 2.
				int modeValue = 0;
				switch (view.getId()) {
					case R.id.settings_radio_default:
						modeValue = 0;
						break;
					case R.id.settings_radio_second:
						modeValue = 1;
						break;
					case R.id.settings_radio_third:
						modeValue = 2;
						break;
				}
				Iterator it = levelSpinners.iterator();
				while (it.hasNext()) {
					Spinner spinner = (Spinner) (it.next());
					spinner.setSelection(modeValue);
				}
				ItemState[] axles = settings.getAxleInfo();
				for (int i = 0; i < axles.length; i++) {
					ItemState ax = axles[i];
					ax.setMode(modeValue);
				}
				settings.setSingles((modeValue == 2) ? true : false);
				return;
			}
			case R.id.settings_radio_off:
			case R.id.settings_radio_on: {
				// Off maps to 0 and on maps to 1. Each live spinner selection then fires
				// onItemSelected, so with disc on every row's rate spinner is hidden.
				int valueInt = 0;
				if (view.getId() == R.id.settings_radio_off)
					valueInt = 0;
				else valueInt = 1;
				Iterator it = toggleSpinners.iterator();
				while (it.hasNext()) {
					Spinner spinner = (Spinner) (it.next());
					spinner.setSelection(valueInt);
				}
				ItemState[] axles = settings.getAxleInfo();
				for (int i = 0; i < axles.length; i++) {
					ItemState ax = axles[i];
					ax.setRequired((valueInt == 1) ? true : false);
				}
				settings.setDisc((valueInt == 1) ? true : false);
				advancedContainer.setVisibility(
					(valueInt == 1) ? View.GONE : View.VISIBLE);
				return;
			}
			case R.id.unit_settings_dialog_save: {
				// Builds new ItemState objects from each row's four spinners in place of editing
				// the old ones. A spinner position of 1 means true for the complete and live
				// flags.
				ItemState[] axles = new ItemState[slotIds.length];
				settings.setAutoInflation(primaryFlag.isChecked());
				settings.setTrunnionAxles(secondaryFlag.isChecked());
				for (int i = 0; i < slotIds.length; i++) {
					ItemState ax = new ItemState();
					LinearLayout slot = slotContainer.findViewById(slotIds[i]);
					if (slot == null) continue;
					Spinner completeSpinner = slot.findViewById(
						R.id.unit_settings_complete_spinner);
					if (completeSpinner != null) {
						ax.setComplete(
							(completeSpinner.getSelectedItemPosition() == 1) ? 
								true : false);
					}
					Spinner modeSpinner = slot.findViewById(
						R.id.settings_axle_location_spinner);
					if (modeSpinner != null) {
						ax.setMode(modeSpinner.getSelectedItemPosition());
					}
					Spinner addSpinner = slot.findViewById(
						R.id.settings_live_spinner);
					if (addSpinner != null) {
						ax.setRequired((addSpinner.getSelectedItemPosition() == 1) ? 
							true : false);
					}
					Spinner valueSpinner = slot.findViewById(
						R.id.unit_settings_disc_pad_spinner);
					if (valueSpinner != null) {
						ax.setValue(valueSpinner.getSelectedItemPosition());
					}
					axles[i] = ax;
				}
				settings.setAxleInfo(axles);
				// The reporter sample is reloaded from the threshold for the vehicle model, and
				// the alternate reporter only when the second checkbox is checked.
				activity.session.getReport().getReporter().reloadSample(
					activity.inspection.findThreshold(settings.getModel()));
				if (secondaryFlag.isChecked()) {
					activity.session.getReport().getAltReporter().reloadSample(
							activity.inspection.findThreshold(settings.getModel()));
				}
				// If the left-tires screen is showing, its axles are rebuilt so it reflects the
				// new configuration.
				if (activity.reportManager.getPosition() == 
					activity.reportManager.getLeftTiresIndex()) {
					((app.inspection.ui.AxleFragment) 
						activity.reportManager.getCurrentScreen()).setupAxles();
				}
				// falls through to dismiss the dialog
			}
			case R.id.unit_settings_dialog_cancel: {
				// Save falls through to here, so the check limits the restore to cancel.
				if (view.getId() == R.id.unit_settings_dialog_cancel)
					restoreSettings();
				S1();
				return;
			}
		}
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos,
			long rowId) {
		switch (parent.getId()) {
			default: return;
			case R.id.settings_live_spinner: {
				// The spinner's parent is searched for the rate spinner in the same row. The rate
				// spinner is set INVISIBLE when live is yes (pos 1), which keeps the row layout's
				// spacing.
				ViewGroup paramView = (ViewGroup) parent.getParent();
				if (paramView != null) {
					Spinner valueSpinner = (Spinner)
						paramView.findViewById(
							R.id.unit_settings_disc_pad_spinner);
					if (valueSpinner != null) {
						valueSpinner.setVisibility(
							(pos == 1) ? View.INVISIBLE : View.VISIBLE);
					}
				}
				return;
			}
			case R.id.settings_drum_rate: {
				if (skipInitialSelect) {
					skipInitialSelect = false;
					return;
				}
				// Copies the chosen position to every row's rate spinner, every axle's value and
				// the vehicle chamber type.
				Iterator it = rateSpinners.iterator();
				while (it.hasNext()) {
					Spinner spinner = (Spinner) (it.next());
					spinner.setSelection(pos);
				}
				ItemState[] axles = settings.getAxleInfo();
				for (int i = 0; i < axles.length; i++) {
					ItemState ax = axles[i];
					ax.setValue(pos);
				}
				settings.setChamberType(pos);
				return;
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView parent) { }
}
