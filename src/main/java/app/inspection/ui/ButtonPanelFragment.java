/*
 * Builds a panel of six section buttons and lets the user jump back to any section the inspection
 * has already reached. When the view is created, each button except the first is enabled only if
 * its section index is positive and not beyond the furthest position stored in the activity's
 * report manager. A click maps the button's view id to that section's index, then moves the report
 * to the position just before it and calls the activity's submit step. All navigation state lives
 * in the report manager; this fragment keeps only its button references and a copy of the furthest
 * position.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Shows the six section buttons; each is enabled once its section has been reached.
 */
public class ButtonPanelFragment extends BaseInspectionFragment implements View.OnClickListener {
    Button slot1Button;
    Button slot5Button;
    Button slot2Button;
    Button slot4Button;
    Button slot3Button;
    Button slot6Button;
    /**
     * Copy of the report manager's maximum position, taken once in onCreateView; it is not
     * refreshed after that.
     */
    public int currentSlot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(2131492960, container, false);
        slot1Button = fragmentView.findViewById(2131297305);
        slot5Button = fragmentView.findViewById(2131297309);
        slot2Button = fragmentView.findViewById(2131297306);
        slot4Button = fragmentView.findViewById(2131297308);
        slot3Button = fragmentView.findViewById(2131297307);
        slot6Button = fragmentView.findViewById(2131297310);
        slot1Button.setOnClickListener(this);
        slot5Button.setOnClickListener(this);
        slot2Button.setOnClickListener(this);
        slot4Button.setOnClickListener(this);
        slot3Button.setOnClickListener(this);
        slot6Button.setOnClickListener(this);
        // The first button is enabled without any check, unlike the other five.
        slot1Button.setEnabled(true);
        currentSlot = activity.reportManager.getMaxPosition();
        // A section index of 0 or less disables its button even when the maximum position is
        // large. Example: left index 4 and maximum position 5 gives enabled; left index 4 and
        // maximum position 3 gives disabled.
        slot2Button.setEnabled(currentSlot >= activity.reportManager.getLeftLocIndex() && activity.reportManager.getLeftLocIndex() > 0);
        slot3Button.setEnabled(currentSlot >= activity.reportManager.getRearLocIndex() && activity.reportManager.getRearLocIndex() > 0);
        slot4Button.setEnabled(currentSlot >= activity.reportManager.getRightLocIndex() && activity.reportManager.getRightLocIndex() > 0);
        slot6Button.setEnabled(currentSlot >= activity.reportManager.getTopLocIndex() && activity.reportManager.getTopLocIndex() > 0);
        slot5Button.setEnabled(currentSlot >= activity.reportManager.getUnderLocIndex() && activity.reportManager.getUnderLocIndex() > 0);
        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        // Each button moves to the step before its section, then advances.
        r().Q().Y0();
        // The next button is enabled before the switch runs, so it becomes enabled even for an
        // unknown id or a section whose index is not positive.
        activity.setNextButtonEnabled(true);
        switch (view.getId()) {
            case 2131297305:
                // The positive-index guard stops setPosition from receiving -1 or lower. A section
                // with index 0 or less does nothing beyond the two calls above.
                if (activity.reportManager.getFrontLocIndex() > 0) {
                    activity.reportManager.setPosition(activity.reportManager.getFrontLocIndex() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297306:
                if (activity.reportManager.getLeftLocIndex() > 0) {
                    activity.reportManager.setPosition(activity.reportManager.getLeftLocIndex() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297307:
                if (activity.reportManager.getRearLocIndex() > 0) {
                    // Example: a rear index of 7 sets the position to 6. The submit call then
                    // moves forward from there.
                    activity.reportManager.setPosition(activity.reportManager.getRearLocIndex() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297308:
                if (activity.reportManager.getRightLocIndex() > 0) {
                    activity.reportManager.setPosition(activity.reportManager.getRightLocIndex() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297309:
                if (activity.reportManager.getUnderLocIndex() > 0) {
                    activity.reportManager.setPosition(activity.reportManager.getUnderLocIndex() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297310:
                if (activity.reportManager.getTopLocIndex() > 0) {
                    activity.reportManager.setPosition(activity.reportManager.getTopLocIndex() - 1);
                    activity.submitInspection();
                }
                break;
        }
    }
}
