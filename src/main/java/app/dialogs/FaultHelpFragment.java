/*
 * Shows ABS diagnostic information from the session's FaultReport in a dialog that switches
 * between a scrolling summary text and a list of fault and warning entries. While its view exists,
 * the fragment is registered as an observer of that report. Each notification re-runs updateView
 * on the UI thread, which rebuilds the title, the summary text and the list adapter from the
 * report's current state. setFilters and showHelpList only set flags, so they take effect when the
 * view is built or on the next update.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;

import app.checklist.SummaryAdapter;
import app.inspection.DiagEntry;
import app.inspection.FaultReport;
import app.views.WorkOrderData;

import app.observer.Observer;

public class FaultHelpFragment extends BaseFragment implements Observer {
	private ListView faultList;
	private Button refreshButton, toggleButton;
	private MainActivity activity;
	private TextView helpText;
	private FaultReport faultModel;
	/**
	 * showingHelp picks the summary text (true) or the list (false). showingStored drops faults
	 * from the list and showingActive drops warnings, and both flags also choose the list title.
	 */
	private boolean showingHelp = true, showingStored = false, showingActive = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d2(android.R.style.Theme_Holo_Light_Dialog, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (r() != null) {
			activity = (MainActivity) r();
		}
		View v = inflater.inflate(R.layout.fragment_alert_list, null, false);
		helpText = ((TextView) v.findViewById(R.id.alert_text));
		faultList = ((ListView) v.findViewById(R.id.alert_list));
		refreshButton = (Button) v.findViewById(R.id.help_to_alerts);
		toggleButton = (Button) v.findViewById(R.id.btn_see_cached_events);
		helpText.setMovementMethod(new ScrollingMovementMethod());

		faultModel = activity.session.getReport().getPhotoManager();
		// This observer is removed in onRefreshClicked or when the view is destroyed, so onChanged
		// keeps arriving until then.
		faultModel.addObserver(this);

		refreshButton.setOnClickListener(this::onRefreshClicked);

		toggleButton.setOnClickListener(this::onToggleClicked);

		updateView();
		return v;
	}

	@Override
	public void onDestroyView() {
		// Unregistering here stops onNotify from posting updateView once the views are gone.
		faultModel.removeObserver(this);
		super.onDestroyView();
	}

	private void onRefreshClicked(View v) {
		// Detaches before S1() so that no further notification reaches this fragment.
		faultModel.removeObserver(this);
		S1();
	}

	private void onToggleClicked(View caller) {
		activity.runOnUiThread(this::toggleMode);
	}

	private void toggleMode() {
		showingHelp = !showingHelp;
		updateView();
	}

	private void updateView() {
		if (showingHelp) {
			toggleButton.setText(R.string.see_current_faults);
			helpText.setVisibility(View.VISIBLE);
			faultList.setVisibility(View.GONE);
			U1().setTitle(X(R.string.app_name));
		} else {
			toggleButton.setText(R.string.showing_help);
			helpText.setVisibility(View.GONE);
			faultList.setVisibility(View.VISIBLE);
			// Example: setFilters(true, false) gives "ABS Stored Faults". setFilters(false, true)
			// or (true, true) gives "ABS Active Faults", because the active check runs last. With
			// neither flag set the title is "ABS Fault Help".
			String title = (showingStored) ? "ABS Stored Faults" : "ABS Fault Help";
			title = (showingActive) ? "ABS Active Faults" : title;
			U1().setTitle(title);
		}
		String diagSummary = faultModel.getSummary();
		// An empty summary shows a placeholder until the report fills it in and notifies again.
		helpText.setText(diagSummary.equals("") ? "Retrieving information..." : faultModel.getSummary());

		if (faultModel.hasFaults() || faultModel.hasWarnings()) {
			// Without an activity no adapter can be built, so the list keeps its previous
			// contents.
			if (activity == null) {
				return;
			}
			SummaryAdapter adapter = new SummaryAdapter(activity, R.layout.list_item_parts);
			toggleButton.setVisibility(View.VISIBLE);
			// Faults are listed unless showingStored is set. With both filters set, neither loop
			// runs and an empty adapter is installed.
			if (faultModel.hasFaults() && !showingStored) {
				ArrayList<DiagEntry> faults = faultModel.getFaults();
				for (DiagEntry entry : faults) {
					// The columns are: the label; the handler's help text or a fallback; the hex
					// code when there is no name but a hex code exists, otherwise "sid: " plus the
					// name; "fmi: " plus the number, or an empty string; and the entry value.
					adapter.addItem(new WorkOrderData(
							entry.getLabel(),
							(entry.getHandler() != null) ? entry.getHandler()
									.getHelpText() : "No help text available.",
							entry.getName() == null && entry.getHexCode() != null ? entry
									.getHexCode() : "sid: " + entry.getName(),
							entry.getNumber() == null ? "" : "fmi: "
									+ entry.getNumber(), entry.getValue()));
				}
			}

			// Warnings follow faults in the same adapter and are skipped when showingActive is
			// set.
			if (faultModel.hasWarnings() && !showingActive) {
				ArrayList<DiagEntry> warnings = faultModel.getWarnings();
				for (DiagEntry entry : warnings) {
					adapter.addItem(new WorkOrderData(
							entry.getLabel(),
							(entry.getHandler() != null) ? entry.getHandler()
									.getHelpText() : "No help text available.",
							entry.getName() == null && entry.getHexCode() != null ? entry
									.getHexCode() : "sid: " + entry.getName(),
							entry.getNumber() == null ? "" : "fmi: "
									+ entry.getNumber(), entry.getValue()));
				}
			}
			faultList.setAdapter(adapter);
		} else {
			// No faults or warnings
			toggleButton.setVisibility(View.INVISIBLE);
			// With nothing to list, list mode falls back to the summary text so the dialog is not
			// left blank.
			if (!showingHelp) {
				helpText.setVisibility(View.VISIBLE);
				faultList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNotify(Object o) {
		// The cast assumes that only FaultReport subjects notify this observer.
		refreshFaults((FaultReport) o);
	}

	public void refreshFaults(FaultReport model) {
		if (activity != null) {
			// runOnUiThread keeps view changes on the UI thread. The passed model is not used,
			// because updateView reads faultModel instead.
			activity.runOnUiThread(this::updateView);
		}
	}

	/**
	 * Only stores the flags. The title and list change on the next updateView.
	 */
	public void setFilters(boolean stored, boolean active) {
		showingStored = stored;
		showingActive = active;
	}

	public void showHelpList() {
		// Despite its name, this sets the starting view to the list rather than the help text.
		// Like setFilters, it takes effect on the next updateView.
		showingHelp = false;
	}
}
