/*
 * Shows one side of a vehicle's axles as cards of wheel frames and fills them from tire and brake
 * records. It moves a selection cursor through the wheels as readings arrive from a connected tool
 * or come back from dialogs. setupAxles builds the cards and picks the starting wheel, and
 * showSelection highlights a wheel and sends prompts to the tool. refreshFromDevice runs on the UI
 * thread for each observer notification; it stores tread and pressure values and calls
 * advanceSelection, which skips wheels whose reading reports needsReplacement. Wheel clicks open
 * TireMeasureFragment, and onDialogResult writes its values back; while that dialog is open the
 * observer is unregistered.
 */
package app.inspection.ui;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.dialogs.PadThicknessFragment;
import app.dialogs.PromptDialog;
import app.dialogs.TireMeasureFragment;

import app.inspection.AxleSet;
import app.inspection.BrakeInspection;
import app.inspection.InspectionItem;
import app.inspection.ItemState;
import app.inspection.SensorData;
import app.inspection.ToolProfile;
import app.inspection.TrailerInfo;
import app.inspection.TireReading;

import connection.DeviceConnection;

import app.observer.Observer;

/**
 * Acts as both the click listener for every card control and the observer of the connection's text
 * buffer, so device input and clicks share the cursor state held in selectedIndex, isOuter, isLeft
 * and measurement.
 */
public class AxleFragment extends BaseInspectionFragment implements View.OnClickListener, Observer {

    /**
     * isDoubleClick ignores clicks that come within this many milliseconds of the last accepted
     * click.
     */
    private static final int TIMEOUT = 500;

    /**
     * Copied from systemIndex in onCreateView. Value 3 starts on the left and makes left frames
     * interactive, 6 starts at the last axle on the right side, and 7 enables the brake buttons
     * and never registers the device observer.
     */
    private int sideMode;
    /**
     * Axle of the selected wheel: -1 means the single-axle card, which exists only when
     * hasSingleAxle is true; otherwise it runs from 0 to axleSet.getTireCount() - 1, the count
     * that also sizes axleViewIds.
     */
    private int selectedIndex;
    /**
     * Outer or inner wheel of the selected axle; inner is only reachable on axles whose mode is 0.
     */
    private boolean isOuter;
    /**
     * Side the cursor is on; advanceSelection changes it only when wrapAround is set.
     */
    boolean isLeft;
    /**
     * Taken from the vehicle's getPowerUnit; makes -1 a valid index and adds the "S" card plus a
     * hidden spacer card.
     */
    private boolean hasSingleAxle;
    View rootView;
    private TextView titleText;
    private AxleSet axleSet;
    LinearLayout axleContainer;
    private Button skipButton;
    private long lastClickTime;
    /**
     * Per-axle records from the vehicle, indexed from 0 and never with -1. Mode 0 is dual, 1
     * single and 2 super single, matching the switch in sendDisplayCommands.
     */
    private ItemState[] axleInfos;
    /**
     * From getTrunnionAxles: lets the cursor cross between sides at the ends of a row, makes both
     * sides interactive, and picks the alternate reporter for side 6.
     */
    private boolean wrapAround;
    /**
     * Generated id of the single-axle card, used whenever an index is -1.
     */
    private int singleViewId;
    /**
     * Generated card ids, one per axle, searched by onClick to turn a clicked view back into an
     * axle index.
     */
    private int[] axleViewIds;
    /**
     * Every wheel button added by bindSide; updateVisibilities shows or hides those on the active
     * side as the connection state changes.
     */
    private ArrayList pendingViews;
    private ToneGenerator toneGenerator;
    /**
     * True while TireMeasureFragment is open; stops S0 from re-registering the observer and stops
     * onClick from opening a second dialog.
     */
    private boolean dialogShown;
    View selectedView;
    private TireReading measurement;
    /**
     * Set once the cursor comes back to its starting wheel and finds it measured; from then on
     * each advanceSelection call takes the finishing branch.
     */
    private boolean measurementDone = false;
    /**
     * Brake record being edited in PadThicknessFragment; onClick sets it and restoreState writes
     * the returned slack and pad into it.
     */
    private BrakeInspection tireInfo;
    private PromptDialog promptDialog;
    /**
     * Set by showPressEnterPrompt; the next input count of 0 from the tool then submits the
     * inspection once. validateItems clears it.
     */
    private boolean lampOffPending = false;

    /**
     * Moves the cursor to the next wheel to measure: forward by index on the left side, backward
     * on the right, visiting outer then inner on dual axles. Example on the left with axle 0 dual
     * and axle 1 single, starting at 0 outer: mode 0 switches to 0 inner; the next call goes to 1
     * outer; the next reaches the end of the row. Wheels whose reading needsReplacement are
     * skipped by looping again. The loop stops at a wheel that still needs data, or on the
     * finishing branch.
     */
    private void advanceSelection() {

        int previousIndex = selectedIndex;
        boolean previousOuter = isOuter;
        boolean previousLeft = isLeft;

        boolean notFound = true;
        while (notFound) {
            if (isLeft) {
                if (!isOuter) {
                    isOuter = true;
                    selectedIndex++;
                } else {
                    // The -1 test keeps axleInfos from being indexed with -1. Single and
                    // super-single axles have no inner wheel, so the cursor moves on to the next
                    // axle.
                    if ((selectedIndex == -1) || (axleInfos[selectedIndex].getMode() > 0))
                        selectedIndex++;
                    else {
                        // dual wheels: step to the inner wheel of the same axle
                        isOuter = false;
                    }
                }
                // Past the last axle: with wrapAround the cursor turns to the right side at that
                // same last axle; otherwise it returns to the first axle of the left side.
                if (selectedIndex == axleSet.getTireCount()) {
                    if (wrapAround) {
                        isLeft = false;
                        selectedIndex--;
                    } else {
                        selectedIndex = (hasSingleAxle) ? -1 : 0;
                    }
                    isOuter = true;
                }
            } else {
                // Mirror of the left-side steps: the inner wheel leads to the outer wheel of the
                // previous axle.
                if (!isOuter) {
                    isOuter = true;
                    selectedIndex--;
                } else {
                    if ((selectedIndex == -1) || (axleInfos[selectedIndex].getMode() > 0))
                        selectedIndex--;
                    else {
                        isOuter = false;
                    }
                }
                // Below the first axle: with wrapAround the ++ lands on the first axle of the left
                // side (-2 to -1 with a single axle, -1 to 0 without); otherwise the cursor jumps
                // to the last axle.
                if (selectedIndex < ((hasSingleAxle) ? -1 : 0)) {
                    if (wrapAround) {
                        isLeft = true;
                        selectedIndex++;
                    } else {
                        selectedIndex = axleSet.getTireCount() - 1;
                    }
                    isOuter = true;
                }
            }

            // Reading at the new position; it becomes the measurement field only on the not-done
            // branch.
            TireReading next = axleSet.getTireModel(isLeft, isOuter, selectedIndex);

            // back at the starting wheel and it is already measured
            if ((previousIndex == selectedIndex) && (previousLeft == isLeft) && (previousOuter == isOuter) && next.needsReplacement())
                measurementDone = true;

            // When connected, resetToStart sends the end-of-side prompt; otherwise the current
            // wheel is just highlighted. Either way the loop ends.
            if (measurementDone) {
                if (activity.deviceManager.getConnection().getState() == 3) {
                    resetToStart();
                } else {
                    showSelection(isLeft);
                }
                notFound = false;
            } else {
                // Kept in the field even for wheels that are skipped, so measurement always
                // matches the last position tested.
                measurement = next;
                if ((measurement.needsReplacement())) //we need to advance to the next tire.
                    continue;
                else {
                    showSelection(isLeft);
                    notFound = false;
                }
            }
        }
    }

    /**
     * Ends a side on the tool: the lamp goes off and a dialog names the side, for example
     * "body=Left-side_measurements_complete._Press_enter_to_continue." Underscores stand in for
     * spaces in the command text.
     */
    private void showPressEnterPrompt() {
        DeviceConnection rtn = activity.deviceManager.getConnection();
        lampOffPending = true;
        rtn.send("lamp state=off");
        rtn.send(String.format(Locale.getDefault(), "display_dialog body=%sside_measurements_complete._Press_enter_to_continue.", (isLeft) ? "Left-" : "Right-"));
    }

    /**
     * Sent instead of the measuring prompt when the selected wheel is already measured.
     * refreshFromDevice treats input counts 1 and 2 as re-measuring tread or pressure and 3 as
     * moving on.
     */
    private void showUpdatePrompt() {
        DeviceConnection rtn = activity.deviceManager.getConnection();
        rtn.send("lamp state=off");
        rtn.send("display_dialog body=Update_Measurement? input1=Tread_Depth input2=Tire_Pressure input3=Next");
    }

    /**
     * The isLeft parameter shadows the field, and the title uses the parameter. Nothing is sent
     * while disconnected, or to a plain tool, which has no display.
     */
    private void sendDisplayCommands(boolean isLeft, boolean isTread) {
        DeviceConnection rtn = activity.deviceManager.getConnection();
        if (rtn.getState() != 3 || !rtn.getTextBuffer().isSupported()) return;
        ToolProfile deviceProd = (ToolProfile) rtn.getTextBuffer();
        final String HISTORY = "_Outside";
        String displayScreen = "", positionStr = "";

        // The single card has no axle record, so it is drawn as a single wheel (mode 1). Other
        // cards read their mode from the vehicle's axle.
        int axleMode = (selectedIndex != -1) ? activity.session.getReport().getVehicle().getAxle(selectedIndex).getMode() : 1;
        switch (axleMode) {
            case 0:
                // double
                displayScreen = "dual_wheel";
                // The trailing space lets the format string join this directly to "side=".
                positionStr = "position=" + ((isOuter) ? "outer " : "inner ");
                break;
            case 1:
                displayScreen = "single_wheel";
                break;
            case 2:
                //super single
                displayScreen = "super_single_wheel";
                break;
        }
        String currentSide = (isLeft) ? "left" : "right";
        // For example: left side, index 1, dual, outer gives "Left:_Axle_2_Outside"; the single
        // card gives "Left:_Axle_S".
        String title = String.format(Locale.getDefault(), "%s:_Axle_%s%s", (isLeft) ? "Left" : "Right",
                (selectedIndex == -1) ? "S" : String.valueOf(selectedIndex + 1),
                (axleMode == 0) ? (isOuter) ? HISTORY : "_Inside" : "");
        // A readable tool with 1 tread reading gives "Measure_Tread_Depth_2/3". At 3 or more
        // readings, or with a tool that is not readable, no counter is shown.
        String prompt = (isTread) ? "Measure_Tread_Depth_" + ((deviceProd.isReadable() && measurement.getTireCount() < 3) ? (measurement.getTireCount() + 1) + "/3" : "") : "Measure_Tire_Pressure";
        rtn.send(String.format(Locale.getDefault(), "display_%s %sside=%s title=%s prompt=%s", displayScreen, positionStr, currentSide, title, prompt));
        // The lamp is on for tread when the profile isOptional, and for pressure when it
        // isRequired.
        rtn.send(String.format(Locale.getDefault(), "lamp state=%s", ((isTread && deviceProd.isOptional()) || (!isTread && deviceProd.isRequired())) ? "on" : "off"));
        // auto_send follows isReadable for tread and isWritable for pressure.
        if (isTread)
            rtn.send("measure_tread auto_send=" + ((deviceProd.isReadable()) ? "yes" : "no"));
        else
            rtn.send("measure_pressure auto_send=" + ((deviceProd.isWritable()) ? "yes" : "no"));
    }

    /**
     * Fails only on the first enabled item labelled brake_chamber_used whose value is null. It
     * shows an alert naming that item and stops; all other items pass whatever their values.
     */
    private boolean validateMeasurement(TireReading measurement) {
        for (InspectionItem item : (ArrayList<InspectionItem>) measurement.getItems()) {
            if (item.isEnabled() && item.getLabel().equals(getString(R.string.brake_chamber_used)) && item.getValue() == null) {
                activity.showAlert(R.string.error_title_missing_measurement_input, item.getLabel(), false);
                return false;
            }
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears any buffered tool data before the view is built so it is not processed as a new
        // reading.
        DeviceConnection rtn = activity.deviceManager.getConnection();
        if (rtn.getState() == 3) {
            rtn.getTextBuffer().reset();
        }

        // sideMode and hasSingleAxle must be set before setupAxles, which uses both to pick the
        // reporter, the start index and the single card.
        this.sideMode = systemIndex;
        this.isOuter = true;
        this.isLeft = sideMode == 3;
        pendingViews = new ArrayList();

        TrailerInfo trailerInfo = activity.session.getReport().getVehicle();
        hasSingleAxle = trailerInfo.getPowerUnit();

        rootView = inflater.inflate(R.layout.fragment_axle, container, false);
        titleText = rootView.findViewById(R.id.tpmssubtitle);

        setupAxles();
        
        // Applied to the axle set after the cards are built, using the threshold found for the
        // vehicle's model.
        axleSet.applySample(activity.inspection.findThreshold(trailerInfo.getModel()));

        // Only for vehicles without a power unit. With prompt mode 0 (and not side 7) the report
        // button appears when there are axles. Mode 1 on side 3 or mode 2 on side 6 opens the
        // report preview at once.
        if (!trailerInfo.getPowerUnit()) {
            if (activity.inspection.getPromptOdo()==0 && sideMode!=7) {
                skipButton = rootView.findViewById(R.id.tbreportbutton);
                if (skipButton != null) {
                    skipButton.setVisibility((axleSet.getTireCount() > 0) ? View.VISIBLE : View.GONE);
                    skipButton.setOnClickListener(this);
                }
            } else if ((activity.inspection.getPromptOdo()==1 && sideMode==3) || (activity.inspection.getPromptOdo()==2 && sideMode==6)) {
                activity.showReportPreview(false);
            }
        }

        // The flag button appears only on side 3 of a flagged vehicle.
        if (trailerInfo.flagged && sideMode == 3) { //flag button
            Button flagit = rootView.findViewById(R.id.fab);
            flagit.setVisibility(View.VISIBLE);
            flagit.setOnClickListener(this);
        }

        return rootView;
    }

    /**
     * Releases the tone generator, so the next playTone creates a new one. It unregisters the
     * observer unless in side mode 7, which never registers it.
     */
    @Override
    public void N0() {
        super.N0();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        if (sideMode != 7)
            activity.deviceManager.getConnection().getTextBuffer().removeObserver(this);
    }

    /**
     * Registers for tool data and clears the buffer. This is skipped in side mode 7 and while a
     * measurement dialog is open, because onDialogResult and onReturnFromDialog register the
     * observer themselves.
     */
    @Override
    public void S0() {
        super.S0();
        if (sideMode != 7 && !dialogShown) {
            activity.deviceManager.getConnection().getTextBuffer().addObserver(this);
            activity.deviceManager.getConnection().getTextBuffer().reset();
        }
    }

    /**
     * When the inspection requiresRoadReady, each axle's outer wheel and each dual axle's inner
     * wheel are checked on the side given by systemIndex 3 (left) or otherwise right, stopping at
     * the first failure. A valid result while connected turns the lamp off and shows the idle
     * dialog. Clearing lampOffPending keeps a later input 0 from submitting.
     */
    @Override
    public boolean validateItems() {
        boolean out = true;

        // check for data and if so, validate
        if (activity != null && activity.inspection.requiresRoadReady() && systemIndex != 7) {
            for (int i = hasSingleAxle ? -1 : 0; i < axleSet.getTireCount() && out; i++) {
                out = validateMeasurement(axleSet.getTireModel(systemIndex == 3, true, i));
                if (out && (i != -1) && axleInfos[i].getMode() == 0) { //dual wheels: also check the inner tire
                    out = validateMeasurement(axleSet.getTireModel(systemIndex == 3, false, i));
                }
            }
        }

        if ((activity != null) && activity.deviceManager.getConnection().getState() == 3 && out) {
            lampOffPending = false;
            activity.deviceManager.getConnection().send("lamp state=off");
            activity.deviceManager.getConnection().send("display_dialog body=Device_Connected");
        }
        return out;
    }

    /**
     * Runs on the UI thread for each notification. It handles the buffer's tread, pressure and
     * active flags first, then any input count from a tool that isSupported, and finally refreshes
     * button visibility.
     */
    public void refreshFromDevice() {
        SensorData srcs = activity.deviceManager.getConnection().getTextBuffer();
        if (activity.printEnabled) {
            TextView rawline = rootView.findViewById(R.id.rawline);
            rawline.setText(srcs.getRawLine());
        }

        // Success tone when pressureData is set, error tone otherwise.
        if (srcs.hasAnyFlag()) {
            playTone(srcs.pressureData);
            // A supported tool gives up to three tread sizes (inner, center, outer), with -1.0f
            // meaning none; each size becomes one reading. Any other tool gives one value from
            // takePressure.
            if (srcs.treadData) {
                if (srcs.isSupported()) {
                    activity.deviceManager.getConnection().send("lamp state=off");
                    ToolProfile deviceProd = (ToolProfile) srcs;
                    float sizeAux = deviceProd.takeInnerSize();
                    if (sizeAux != -1.0f)
                        measurement.addReading(sizeAux, activity.inspection.getCarrierId(), srcs.describe());
                    sizeAux = deviceProd.takeCenterSize();
                    if (sizeAux != -1.0f)
                        measurement.addReading(sizeAux, activity.inspection.getCarrierId(), srcs.describe());
                    sizeAux = deviceProd.takeOuterSize();
                    if (sizeAux != -1.0f)
                        measurement.addReading(sizeAux, activity.inspection.getCarrierId(), srcs.describe());
                } else
                    measurement.addReading(srcs.takePressure(), activity.inspection.getCarrierId(), srcs.describe());
                setLevelIndicators(measurement.getTireCount(), selectedView);
                bindMeasurement(selectedView, measurement, sideMode == 3, false);
                // A wheel that is now complete moves the cursor. Otherwise the prompt is re-sent:
                // tread while fewer than 3 readings exist, then pressure.
                if (measurement.needsReplacement()) {
                    advanceSelection();
                } else if (srcs.isSupported())
                    sendDisplayCommands(sideMode == 3, measurement.getTireCount() < 3);
                if (activity.printEnabled)
                    ((TextView) rootView.findViewById(R.id.pressure)).setText(String.format(Locale.getDefault(), "%.2f", srcs.takePressure() * 32.0f));
            }

            // Pressure from the tool is stored as the buffer's rounded value, and the cursor moves
            // once the wheel is complete.
            if (srcs.pressureData) {
                measurement.setPressureFromTool(srcs.getRoundedValue(), activity.inspection.getCarrierId(), srcs.describe());
                bindMeasurement(selectedView, measurement, sideMode == 3, false);
                if (measurement.needsReplacement())
                    advanceSelection();
            }

            // An active flag moves the cursor whether or not the wheel has data.
            if (srcs.active) {
                srcs.takeActive();
                advanceSelection();
            }

        }

        if (srcs.isSupported()) {
            ToolProfile deviceProd = (ToolProfile) srcs;
            // Input 1 re-prompts tread and 2 pressure, both after markPending. Input 3 moves to
            // the next wheel. Input 0 submits only after the end-of-side prompt set
            // lampOffPending.
            if (deviceProd.hasInput()) {
                int inputCount = deviceProd.takeInputCount();
                switch (inputCount) {
                    case 1:
                    case 2:
                        measurement.markPending();
                        sendDisplayCommands(sideMode == 3, inputCount == 1);
                        break;
                    case 3:
                        advanceSelection();
                        break;
                    case 0:
                        if (lampOffPending) {
                            lampOffPending = false;
                            activity.submitInspection();
                        }
                        break;
                }
            }
        }

        // Runs on every refresh so wheel buttons follow the connection state.
        updateVisibilities();
    }

    /**
     * Applies the brake dialog's result to tireInfo, which onClick set from the same index and
     * side, then redraws that side's brake text. With "btc" set, the opposite side's grid is
     * redrawn as well. onClick writes the brake-type key only when the index is not -1, so
     * axleInfos is not indexed with -1 here.
     */
    public void restoreState(Bundle b) {
        int index = b.getInt(getString(R.string.axle_index));
        View parent = axleContainer.findViewById(((index == -1) ? singleViewId : axleViewIds[index]));
        boolean isLeft = b.getBoolean(getString(R.string.selected_wheel_left));
        tireInfo.setSlack(b.getInt(getString(R.string.slack_value)), activity.inspection.getCarrierId());
        tireInfo.setPad(b.getInt(getString(R.string.pad_value), 0), activity.inspection.getCarrierId());
        if (b.getString("minnesota_brake_type") != null)
            axleInfos[index].setLabel(b.getString("minnesota_brake_type"));
        bindTireInfo(parent, isLeft, tireInfo, index);
        if (b.getBoolean("btc")) {
            bindTireInfo(parent, !isLeft, axleSet.getGrid(!isLeft, index), index);
        }
    }

    /**
     * Draws nothing unless the record exists and has a pad value of at least 0 or a slack above 0.
     * Slack is shown when the axle's brake is not required, or for the single card when the
     * vehicle is not disc. For example, with needsReview false, slack 13 shows "1 5" (13/8 and
     * 13%8) with the inches unit.
     */
    private void bindTireInfo(View parent, boolean isLeftWheel, BrakeInspection tireInfo, int index) {

        if (tireInfo != null && (tireInfo.getPadValue() >= 0 || tireInfo.getSlackValue() > 0)) {
            int id = isLeftWheel ? R.id.left_infotoptext : R.id.right_infotoptext;
            TextView textSide = parent.findViewById(id);
            boolean show = (index == -1) ? !activity.session.getReport().getVehicle().getDisc() : !axleInfos[index].isRequired();
            String infoText = "";

            if (show) {
                String slackDisplay = needsReview ? tireInfo.getSlackValue() + " " : (tireInfo.getSlackValue() / 8) + " " + (tireInfo.getSlackValue() % 8);
                infoText = slackDisplay + getString((needsReview) ? R.string.units_percent : R.string.units_inches);
                int color = (tireInfo.isSlackOk()) ? getResources().getColor(R.color.test_indicator_passed) : ContextCompat.getColor(activity, R.color.test_indicator_failed);
                textSide.setTextColor(color);
            }

            textSide.setText(infoText);

            int labelId = isLeftWheel ? R.id.left_infobottextlabel : R.id.right_infobottextlabel;
            TextView textSlackLabel = parent.findViewById(labelId);
            textSlackLabel.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);

            int topId = isLeftWheel ? R.id.left_infobottext : R.id.right_infobottext;
            TextView textTop = parent.findViewById(topId);
            // The pad value is always shown once drawn, coloured by isPadOk.
            int color = (tireInfo.isPadOk()) ? getResources().getColor(R.color.test_indicator_passed) : ContextCompat.getColor(activity, R.color.test_indicator_failed);

            textTop.setTextColor(color);
            textTop.setText(tireInfo.getDisplayValue());
            int skinnyId = isLeftWheel ? R.id.left_infobottextsmalllabel : R.id.right_infobottextsmalllabel;
            TextView textTopLabel = parent.findViewById(skinnyId);
            textTopLabel.setVisibility(View.VISIBLE);
        }
    }

    public TireReading getMeasurement() {
        return this.measurement;
    }

    /**
     * Readings with no count, pressure or tread are left blank unless the mode is side 7, or side
     * 6 on a left wheel without wrapAround, or forceShow is set. Tread and pressure texts get the
     * pass colour when passed, the not-available colour when warned or marked, and the side's
     * default colour otherwise.
     */
    private void bindMeasurement(View parent, TireReading measurement, boolean isLeftWheel, boolean forceShow) {

        if (!((measurement.getTireCount() > 0 || measurement.getPressure() > 0 || measurement.getTreadUnits() > 0) || sideMode == 7 || (sideMode == 6 && isLeftWheel && !wrapAround)) && !forceShow)
            return;

        setLevelIndicators(measurement.getTireCount(), parent);
        TextView riderText = parent.findViewById(R.id.riderheight);

        int color;

        if (measurement.isThirdItemPassed()) {
            color = getResources().getColor(R.color.test_indicator_passed);
            riderText.setTextColor(color);
        } else if (measurement.isTreadWarning() || measurement.isFlagged()) {
            color = getResources().getColor(R.color.test_indicator_not_available);
            riderText.setTextColor(color);
        } else {
            setDefaultTextColor(riderText, isLeftWheel);
        }

        riderText.setText(measurement.getTreadText());

        TextView fanonText = parent.findViewById(R.id.fanontext);

        if (measurement.isSecondItemPassed()) {
            color = getResources().getColor(R.color.test_indicator_passed);
            fanonText.setTextColor(color);
        } else if (measurement.isPressureWarning() || measurement.isReplaceMarked()) {
            color = getResources().getColor(R.color.test_indicator_not_available);
            fanonText.setTextColor(color);
        } else {
            setDefaultTextColor(fanonText, isLeftWheel);
        }

        fanonText.setText(measurement.getPressureText());

        TextView statusText = parent.findViewById(R.id.itemstatustext);
        String toolText;

        // The default status text is hidden; any other status is shown in the pass colour.
        if (measurement.getStatusText().equals(getString(R.string.this_axle_is_present)))
            toolText = "";
        else {
            color = getResources().getColor(R.color.test_indicator_passed);
            statusText.setTextColor(color);
            toolText = measurement.getStatusText();
        }

        statusText.setText(toolText);
    }

    /**
     * The two brake buttons are clickable only in side mode 7. Brake info is drawn for both sides
     * on every card.
     */
    private void bindAxleButtons(View selectedView, int index) {
        Button button1 = selectedView.findViewById(R.id.bt1_button);
        Button button2 = selectedView.findViewById(R.id.bt2_button);

        if (sideMode == 7) {
            button1.setEnabled(true);
            button1.setOnClickListener(this);
            button2.setEnabled(true);
            button2.setOnClickListener(this);
        } else {
            button1.setEnabled(false);
            button2.setEnabled(false);
        }

        bindTireInfo(selectedView, true, axleSet.getGrid(true, index), index);
        bindTireInfo(selectedView, false, axleSet.getGrid(false, index), index);
    }

    /**
     * Removes the highlight from the previous frame, then loads the wheel's reading and hands its
     * items to the base class. The new frame is highlighted only when h0() returns true. When
     * connected, a measured wheel gets the update prompt; otherwise the tread prompt shows while
     * fewer than 3 readings exist.
     */
    private void showSelection(boolean isLeftWheel) {
        if (h0()) {
            if (selectedView != null)
                selectedView.setBackground(getResources().getDrawable(R.drawable.rounded_frame, null));
        }
        measurement = axleSet.getTireModel(isLeftWheel, isOuter, selectedIndex);
        items = measurement.getItems();

        int id = isOuter ? (isLeftWheel ? R.id.wheel_left_outer : R.id.wheel_right_outer) : (isLeftWheel ? R.id.wheel_left_inner : R.id.wheel_right_inner);

        // Index -1 resolves to the single card; any other index is used directly with axleViewIds.
        selectedView = axleContainer.findViewById((selectedIndex == -1) ? singleViewId : axleViewIds[selectedIndex]).findViewById(id);

        if (h0()) {
            selectedView.setBackground(getResources().getDrawable(R.drawable.rounded_frame_active, null));
            selectedView.requestFocus();
        }

        if (activity.deviceManager.getConnection().getState() == 3) {
            if (measurement.needsReplacement()) {
                showUpdatePrompt();
            } else {
                sendDisplayCommands(isLeftWheel, measurement.getTireCount() < 3);
            }
        }
    }

    /**
     * Binds one wheel frame. A super-single outer frame is widened to twice its width plus 10, so
     * 100 becomes 210. Frames are interactive on the side matching the mode, or on both sides with
     * wrapAround (except side 7); all others get the inactive background and a hidden button.
     */
    private void bindSide(View parent, int index, boolean isLeft, boolean isOuter) {

        View frame;
        int buttonId;

        if (isOuter) {
            frame = parent.findViewById((isLeft) ? R.id.wheel_left_outer : R.id.wheel_right_outer);
            buttonId = (isLeft) ? R.id.wheel_left_outer_button : R.id.wheel_right_outer_button;
        } else {
            frame = parent.findViewById((isLeft) ? R.id.wheel_left_inner : R.id.wheel_right_inner);
            buttonId = (isLeft) ? R.id.wheel_left_inner_button : R.id.wheel_right_inner_button;
        }
        View button = parent.findViewById(buttonId);

        if (isOuter || ((index != -1) && (axleInfos[index].getMode() <= 0))) { // inner wheels only exist on dual-wheel axles
            frame.setVisibility(View.VISIBLE);
            // Every visible wheel's button is tracked, including inactive ones; updateVisibilities
            // later picks only those on the active side.
            pendingViews.add(button);
            if (activity.deviceManager.getConnection().getState() == 3)
                button.setVisibility(View.VISIBLE);
            if (isOuter && (index != -1) && axleInfos[index].getMode() == 2) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
                params.width = (params.width * 2) + 10;
                frame.setLayoutParams(params);
            }
            TireReading m = axleSet.getTireModel(isLeft, isOuter, index);

            if ((wrapAround && sideMode != 7) || (isLeft && sideMode == 3) || (!isLeft && sideMode == 6)) { //present interactive axles
                frame.setOnClickListener(this);
                button.setOnClickListener(this);
                frame.setBackground(getResources().getDrawable(R.drawable.rounded_frame, null));
                int color = ContextCompat.getColor(activity, R.color.gray);
                ((TextView) frame.findViewById(R.id.fanontext)).setTextColor(color);
                ((TextView) frame.findViewById(R.id.itemstatustext)).setTextColor(color);
                ((TextView) frame.findViewById(R.id.riderheight)).setTextColor(color);
            } else {
                frame.setBackground(getResources().getDrawable(R.drawable.rounded_frame_inactive, null));
                button.setVisibility(View.INVISIBLE);
            }

            bindMeasurement(frame, m, isLeft, false);

        } else {
            frame.setVisibility(View.GONE);
        }
    }

    /**
     * Three icons count readings, so level 2 shows the first two and hides the third.
     */
    private void setLevelIndicators(int level, View parent) {
        ImageView fanoff = parent.findViewById(R.id.fanoff);
        fanoff.setVisibility(level > 0 ? View.VISIBLE : View.INVISIBLE);

        ImageView rideroff = parent.findViewById(R.id.rideroff);
        rideroff.setVisibility(level > 1 ? View.VISIBLE : View.INVISIBLE);

        ImageView textoff = parent.findViewById(R.id.textoff);
        textoff.setVisibility(level > 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Black on the active side, or on both sides with wrapAround; light gray elsewhere.
     */
    private void setDefaultTextColor(TextView textView, boolean isLeftWheel) {
        if ((isLeftWheel && sideMode == 3) || (!isLeftWheel && sideMode == 6) || wrapAround) {
            textView.setTextColor(getResources().getColor(android.R.color.black));
        } else {
            textView.setTextColor(getResources().getColor(R.color.light_gray_text));
        }
    }

    /**
     * Ends a pass: clears the highlight, sends the end-of-side prompt when connected, and moves
     * the index back to the side's first wheel, which is -1 or 0 on the left and the last axle on
     * the right. isOuter and the highlight are not updated here.
     */
    private void resetToStart() {

        if (h0()) {
            if (selectedView != null)
                selectedView.setBackground(getResources().getDrawable(R.drawable.rounded_frame, null));
        }


        if (activity.deviceManager.getConnection().getState() == 3) {
            showPressEnterPrompt();
        }

        selectedIndex = isLeft ?  hasSingleAxle ? -1 : 0 : axleSet.getTireCount() - 1;
    }

    /**
     * Only buttons on the active side for modes 3 and 6 are changed; they are visible when
     * connected and gone otherwise.
     */
    private void updateVisibilities() {
        Iterator<View> iterator = pendingViews.iterator();
        while (iterator.hasNext()) {
            View temp = iterator.next();
            if (((sideMode == 3 && (temp.getId() == R.id.wheel_left_outer_button || temp.getId() == R.id.wheel_left_inner_button))
                    || (sideMode == 6 && (temp.getId() == R.id.wheel_right_outer_button || temp.getId() == R.id.wheel_right_inner_button))
            )) {
                temp.setVisibility((activity.deviceManager.getConnection().getState() == 3) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Needs rootView, titleText, sideMode and hasSingleAxle set first, as onCreateView does. The
     * alternate reporter is used for side 6 with wrapAround, or side 7 when the title starts with
     * "Right".
     */
    public void setupAxles() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        axleInfos = activity.session.getReport().getVehicle().getAxleInfo();
        wrapAround = activity.session.getReport().getVehicle().getTrunnionAxles();
        axleSet = (((sideMode == 6) && wrapAround) ||
                ((sideMode == 7) && (getTitle().startsWith("Right")))) ?
                activity.session.getReport().getAltReporter() : activity.session.getReport().getReporter();
        // Side 6 starts at the last axle; other modes start at the first, which is -1 when a
        // single axle exists.
        selectedIndex = sideMode == 6 ? axleSet.getTireCount() - 1 : ((hasSingleAxle) ? -1 : 0);
        isOuter = true;

        axleViewIds = new int[axleSet.getTireCount()];

        if (sideMode == 7) {
            titleText.setText(R.string.device_flag);
            titleText.setTextColor(r().getResources().getColor(R.color.tab_text_selected));
        }

        axleContainer = rootView.findViewById(R.id.axles_container);

        // Removes cards added by an earlier build, keeping only the first four children, so
        // rebuilding does not stack duplicate axle cards.
        if (axleContainer.getChildCount() > 4) { //keep only the first four children
            for (int i = axleContainer.getChildCount() - 1; i > 3; i--) {
                axleContainer.removeViewAt(i);
            }
        }

        // The single card hides its second row. The invisible spacer after it keeps the grid
        // aligned.
        if (hasSingleAxle) { //card for the single axle
            LinearLayout child = (LinearLayout) inflater.inflate(R.layout.card_axle, null);
            singleViewId = TextView.generateViewId();
            child.setId(singleViewId);
            ((TextView) child.findViewById(R.id.axle_index_label)).setText("S");
            axleContainer.addView(child);

            child = (LinearLayout) inflater.inflate(R.layout.card_axle, null);
            child.setVisibility(View.INVISIBLE);
            axleContainer.addView(child); //invisible spacer card
        }

        for (int i = 0; i < axleViewIds.length; i++) {
            LinearLayout child = (LinearLayout) inflater.inflate(R.layout.card_axle, null);
            axleViewIds[i] = TextView.generateViewId();
            child.setId(axleViewIds[i]);
            axleContainer.addView(child);
        }

        // Starts at -1 so the single card is bound in the same pass; without a single axle that
        // step is skipped.
        for (int i = -1; i < axleViewIds.length; i++) {
            View oneSelector;
            if (i == -1) {
                if (hasSingleAxle) {
                    oneSelector = axleContainer.findViewById(singleViewId);
                    oneSelector.findViewById(R.id.second_row).setVisibility(View.GONE);
                } else continue;
            } else {
                // With wrapAround, labels get "b" on the right/alternate set and "a" otherwise, so
                // index 0 on side 6 reads "1b".
                oneSelector = axleContainer.findViewById(axleViewIds[i]);
                ((TextView) oneSelector.findViewById(R.id.axle_index_label)).setText(Integer.toString(i + 1) + ((wrapAround) ? (sideMode == 6 || ((sideMode == 7) && (getTitle().startsWith("Right"))) ? "b" : "a") : ""));
                TextView one = oneSelector.findViewById(R.id.wheelone), two = oneSelector.findViewById(R.id.wheeltwo);
                String oneText = axleInfos[i].getNote(), twoText = axleInfos[i].getComment();
                int colorOne = ContextCompat.getColor(activity, R.color.test_indicator_failed), colorTwo = ContextCompat.getColor(activity, R.color.test_indicator_failed);

                // A missing left tire size shows "<Open a Tire to Set>" in the pass colour on side
                // 3, and "--" in the failed colour elsewhere. The right size follows the same rule
                // for side 6.
                if (oneText == null || oneText.equals(""))  {
                    oneText = (sideMode == 3) ? "<Open a Tire to Set>" : "--";
                    colorOne = (sideMode == 3) ? ContextCompat.getColor(activity, R.color.test_indicator_passed) : colorOne;
                }

                if (twoText == null || twoText.equals("")) {
                    twoText = (sideMode == 6) ? "<Open a Tire to Set>" : "--";
                    colorTwo = (sideMode == 6) ? ContextCompat.getColor(activity, R.color.test_indicator_passed) : colorTwo;
                }

                one.setText(String.format(Locale.getDefault(), " %s", oneText));
                two.setText(String.format(Locale.getDefault(), " %s", twoText));
                one.setTextColor(colorOne);
                two.setTextColor(colorTwo);
            }

            // Each card binds both outer frames and both inner frames; bindSide hides the inner
            // ones on non-dual axles.
            bindSide(oneSelector, i, true, true);
            bindSide(oneSelector, i, false, true);
            bindSide(oneSelector, i, true, false);
            bindSide(oneSelector, i, false, false);
            bindAxleButtons(oneSelector, i);
        }

        // With no axles the title reads "<No Axles>". Side 7 selects the left brake record at the
        // start index, and other modes highlight the starting wheel.
        if (axleSet.getTireCount() == 0) {
            if (skipButton != null)
                skipButton.setVisibility(View.GONE);
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.gray));
            titleText.setText("<No Axles>");
        } else if (sideMode == 7) {
            tireInfo = axleSet.getGrid(true, selectedIndex);
            items = tireInfo.getBrakes();
        } else showSelection((sideMode == 3));
    }

    /**
     * A rejected click on the report or flag button falls through to the last branch, where
     * isDoubleClick is asked again and still rejects it, so nothing happens.
     */
    @Override
    public void onClick(View v) {
        boolean isLeftWheel = false, isOuterWheel = false, isButton = false, legalId = false;

        if ((v.getId() == R.id.tbreportbutton) && !isDoubleClick()) {
            activity.showReportPreview(false);
        } else if (v.getId() == R.id.fab && !isDoubleClick()) {
            // Any earlier PromptDialog is passed to S1() and dropped before a new one is created.
            if (promptDialog != null) {
                promptDialog.S1();
                promptDialog = null;
            }
            promptDialog = new PromptDialog();
            promptDialog.f2(r().getSupportFragmentManager(), getString(R.string.flagititle));
        } else if (!isDoubleClick()) {
            // Wheel frames sit two levels below their card. The buttons listed below sit three
            // levels down, so their card id is taken one level higher.
            View parent1 = (View) v.getParent();
            View top = (View) parent1.getParent();
            int viewIndex = top.getId();

            if (v.getId() == R.id.bt1_button || v.getId() == R.id.bt2_button || v.getId() == R.id.wheel_left_inner_button ||
                    v.getId() == R.id.wheel_left_outer_button || v.getId() == R.id.wheel_right_inner_button || v.getId() == R.id.wheel_right_outer_button) {
                View parent = (View) v.getParent();
                parent = (View) parent.getParent();
                viewIndex = ((View) parent.getParent()).getId();
            }

            // An id not found among axleViewIds leaves -1, the single-axle card.
            int index = -1;
            for (int i = 0; i < axleViewIds.length; i++) {
                if (viewIndex == axleViewIds[i]) {
                    index = i;
                    break;
                }
            }

            // Left cases set isLeftWheel and fall through into the matching right case. The
            // brake-button case leaves legalId false, so it opens PadThicknessFragment and then
            // returns before the wheel code.
            switch (v.getId()) {
                case R.id.bt1_button:
                    isLeftWheel = true;
                case R.id.bt2_button:

                    tireInfo = axleSet.getGrid(isLeftWheel, index);
                    items = tireInfo.getBrakes();
                    PadThicknessFragment brakeDialog = new PadThicknessFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(getString(R.string.axle_index), index);
                    bundle.putBoolean(getString(R.string.selected_wheel_left), isLeftWheel);
                    bundle.putInt(getString(R.string.pad_value), tireInfo.getPadValue());
                    bundle.putInt(getString(R.string.slack_value), tireInfo.getSlackValue());
                    if (index != -1) bundle.putString("minnesota_brake_type", axleInfos[index].getLabel());
                    bundle.putBoolean(getString(R.string.btc_required), (index == -1) ? activity.session.getReport().getVehicle().getDisc() : axleInfos[index].isRequired());
                    bundle.putInt(getString(R.string.meter_type), tireInfo.getMeterType());
                    brakeDialog.E1(bundle);
                    brakeDialog.setTargetFragment(this, 1);
                    brakeDialog.f2(r().getSupportFragmentManager(), getString(R.string.brake_pad_thickness));
                    break;
                case R.id.wheel_left_outer:
                default: // any other view counts as the left outer wheel
                    isLeftWheel = true;
                case R.id.wheel_right_outer:
                    isOuterWheel = true;
                    legalId = true;
                    break;
                case R.id.wheel_left_outer_button:
                    isLeftWheel = true;
                case R.id.wheel_right_outer_button:
                    isOuterWheel = true;
                    isButton = true;
                    legalId = true;
                    break;
                case R.id.wheel_left_inner:
                    isLeftWheel = true;
                case R.id.wheel_right_inner:
                    legalId = true;
                    break;
                case R.id.wheel_left_inner_button:
                    isLeftWheel = true;
                case R.id.wheel_right_inner_button:
                    isButton = true;
                    legalId = true;
            }

            if (!legalId) {
                return;
            }

            // The wheel is selected before any dialog opens, so measurement points at the clicked
            // wheel's reading for the arguments below and for onDialogResult.
            selectedIndex = index;
            isOuter = isOuterWheel;
            showSelection(isLeftWheel);

            // a wheel frame opens the dialog only while no device is connected
            if (dialogShown || (!isButton && (activity.deviceManager.getConnection().getState() == 3))) {
                return;
            }

            // This local shadows the measurement field, so the field is reached through
            // this.measurement below.
            TireMeasureFragment measurement = new TireMeasureFragment();
            Bundle args = new Bundle();

            args.putInt(getString(R.string.axle_index), selectedIndex);
            args.putBoolean(getString(R.string.selected_wheel_left), isLeftWheel);
            args.putBoolean(getString(R.string.outer_wheel), isOuterWheel);
            args.putInt(getString(R.string.three_four_value), this.measurement.getPressure());
            args.putInt(getString(R.string.six_three_value), this.measurement.getTreadUnits());
            args.putInt(getString(R.string.rating_index), this.measurement.getFirstItemState());
            args.putBoolean(getString(R.string.flagged), axleSet.isFlagged());

            if (selectedIndex != -1)
                args.putString("tireSize", (isLeftWheel) ? axleInfos[selectedIndex].getNote() : axleInfos[selectedIndex].getComment());
            measurement.E1(args);
            measurement.setTargetFragment(this, 1);
            // The buffer is cleared and the observer removed so tool data is not applied while the
            // dialog owns input.
            activity.deviceManager.getConnection().getTextBuffer().reset();
            measurement.f2(r().getSupportFragmentManager(), getString(R.string.pminfo));
            dialogShown = true;
            activity.deviceManager.getConnection().getTextBuffer().removeObserver(this);
        }
    }

    /**
     * A click at 1000 ms is accepted; one at 1300 ms is rejected and leaves lastClickTime at 1000;
     * one at 1600 ms is accepted.
     */
    private boolean isDoubleClick() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime > TIMEOUT) {
            lastClickTime = clickTime;
            return false;
        }
        return true;
    }

    /**
     * Called when the dialog closes without a result; re-registers for tool data.
     */
    public void onReturnFromDialog() {
        dialogShown = false;
        activity.deviceManager.getConnection().getTextBuffer().addObserver(this);
    }

    /**
     * Writes pressure, tread and the first item's rating into measurement, which onClick selected.
     * The tire-size string must be non-null for the equals checks. An empty size is shown as the
     * prompt text in the pass colour but stored empty.
     */
    public void onDialogResult(Bundle b) {
        dialogShown = false;
        int index = b.getInt(getString(R.string.axle_index));
        View parent = axleContainer.findViewById(((index == -1) ? singleViewId : axleViewIds[index]));
        boolean isOuterWheel = b.getBoolean(getString(R.string.outer_wheel)),
                isLeftWheel = b.getBoolean(getString(R.string.selected_wheel_left));
        View wheel = parent.findViewById(isOuterWheel ? (isLeftWheel ? R.id.wheel_left_outer : R.id.wheel_right_outer) :
                (isLeftWheel ? R.id.wheel_left_inner : R.id.wheel_right_inner));

        measurement.setPressure(b.getInt(getString(R.string.three_four_value), 0), activity.inspection.getCarrierId());
        measurement.setTreadFromUnits(b.getInt(getString(R.string.six_three_value), 0), activity.inspection.getCarrierId());
        ((InspectionItem) measurement.getItems().get(0)).setRatingIndex(b.getInt(getString(R.string.rating_index)), activity.inspection.getCarrierId());

        if (index > -1) {
            String infoText = b.getString(getString(R.string.tire_size_label));
            int color = infoText.equals("") ? ContextCompat.getColor(activity, R.color.test_indicator_passed) : ContextCompat.getColor(activity, R.color.test_indicator_failed);
            TextView changeField;

            if (infoText.equals(""))
                infoText = "<Open a Tire to Set>";
            if (isLeftWheel) {
                changeField = parent.findViewById(R.id.wheelone);
                axleInfos[index].setNote(b.getString(getString(R.string.tire_size_label)));
                infoText = String.format(Locale.getDefault(), " %s", infoText);
            } else {
                changeField = parent.findViewById(R.id.wheeltwo);
                axleInfos[index].setComment(b.getString(getString(R.string.tire_size_label)));
                infoText = String.format(Locale.getDefault(), " %s", infoText);
            }
            changeField.setText(infoText);
            changeField.setTextColor(color);
        }
        // A changed tire id opens the report preview only with prompt mode 0, no single axle and
        // no work order id above 0.
        if (b.getString(getString(R.string.tire_id_label)) != null && !b.getString(getString(R.string.tire_id_label)).equals(measurement.getTireId())) {
            measurement.setTireId(b.getString(getString(R.string.tire_id_label)));
            if (activity.inspection.getPromptOdo() == 0 && !hasSingleAxle && activity.session.getWorkOrderId() <= 0)
                activity.showReportPreview(false);
        }

        // forceShow draws the wheel even when all values are zero. The buffer is cleared before
        // the cursor moves on.
        bindMeasurement(wheel, measurement, isLeftWheel, true);
        activity.deviceManager.getConnection().getTextBuffer().addObserver(this);
        activity.deviceManager.getConnection().getTextBuffer().reset();
        advanceSelection();
    }

    /**
     * The argument is cast to SensorData, but the refresh reads the connection's text buffer
     * rather than this argument.
     */
    @Override
    public void onNotify(Object arg) {
        onDataChanged((SensorData) arg);
    }

    public void onDataChanged(SensorData src) {
        activity.runOnUiThread(this::refreshFromDevice);
    }

    /**
     * Created lazily at volume 100 on the notification stream. If the constructor throws, no tone
     * plays and creation is tried again on the next call. A good result plays the acknowledge tone
     * and a bad one DTMF D, each for 300 ms.
     */
    public void playTone(boolean good) {
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
        if (toneGenerator != null) {
            toneGenerator.startTone(good ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_DTMF_D, 300);
        }
    }
}
