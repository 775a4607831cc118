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
        slot1Button.setEnabled(true);
        currentSlot = activity.reportManager.getFurthestStep();
        slot2Button.setEnabled(currentSlot >= activity.reportManager.getSecondSectionStep() && activity.reportManager.getSecondSectionStep() > 0);
        slot3Button.setEnabled(currentSlot >= activity.reportManager.getThirdSectionStep() && activity.reportManager.getThirdSectionStep() > 0);
        slot4Button.setEnabled(currentSlot >= activity.reportManager.getFourthSectionStep() && activity.reportManager.getFourthSectionStep() > 0);
        slot6Button.setEnabled(currentSlot >= activity.reportManager.getSixthSectionStep() && activity.reportManager.getSixthSectionStep() > 0);
        slot5Button.setEnabled(currentSlot >= activity.reportManager.getFifthSectionStep() && activity.reportManager.getFifthSectionStep() > 0);
        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        // Each button moves to the step before its section, then advances.
        r().Q().Y0();
        activity.setNextButtonEnabled(true);
        switch (view.getId()) {
            case 2131297305:
                if (activity.reportManager.getFirstSectionStep() > 0) {
                    activity.reportManager.setStep(activity.reportManager.getFirstSectionStep() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297306:
                if (activity.reportManager.getSecondSectionStep() > 0) {
                    activity.reportManager.setStep(activity.reportManager.getSecondSectionStep() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297307:
                if (activity.reportManager.getThirdSectionStep() > 0) {
                    activity.reportManager.setStep(activity.reportManager.getThirdSectionStep() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297308:
                if (activity.reportManager.getFourthSectionStep() > 0) {
                    activity.reportManager.setStep(activity.reportManager.getFourthSectionStep() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297309:
                if (activity.reportManager.getFifthSectionStep() > 0) {
                    activity.reportManager.setStep(activity.reportManager.getFifthSectionStep() - 1);
                    activity.submitInspection();
                }
                break;
            case 2131297310:
                if (activity.reportManager.getSixthSectionStep() > 0) {
                    activity.reportManager.setStep(activity.reportManager.getSixthSectionStep() - 1);
                    activity.submitInspection();
                }
                break;
        }
    }
}
