/*
 * Lets the user enter depth readings into a TreadDepthGrid one row at a time, showing one numeric
 * input per column arranged on a circle. B0 must run first: it reads the row and column counts
 * from the session report's view state, builds the inputs and sets every field the other methods
 * use. Back and forward clicks change currentSlice, and onClick saves the typed values into the
 * slice that was showing before updateView redraws the new one. Values are also stored when an
 * input loses focus, and validateItems stores the current slice before checking completeness.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.views.CircleLayout;
import com.telmevio.verifier1010.telmevio_dot.views.LocationIndicator;

import app.inspection.TreadDepthGrid;

public class CircleEntryFragment extends BaseInspectionFragment implements View.OnClickListener {
    /**
     * Depth grid indexed by (slice row, input column); the same object is written by saveValues
     * and the focus listener and read by updateView.
     */
    private TreadDepthGrid model;
    /**
     * Stays within 0..sliceCount-1 because updateView hides whichever button would step past
     * either end.
     */
    private int currentSlice = 0;
    /**
     * Circle center in layout pixels; centerY equals centerX, so the circle sits in the top square
     * of the screen's width.
     */
    private int sliceCount, inputCount, centerX, centerY;
    private double sliceAngle;
    private Button forwardButton, backButton;
    /**
     * One input per column; each input's view id equals its array index, and the focus listener
     * relies on that to find the column.
     */
    private EditText[] sliceInputs;
    private TextView sliceLabel;
    private LocationIndicator locationIndicator;

    private void updateView() {
        backButton.setVisibility(currentSlice == 0 ? View.INVISIBLE : View.VISIBLE);
        forwardButton.setVisibility(currentSlice == sliceCount - 1 ? View.INVISIBLE : View.VISIBLE);
        locationIndicator.setCurrentSlice(currentSlice);
        locationIndicator.invalidate();
        // The first slice reads "Front", the last "Back" and others their 1-based number, so slice
        // index 2 of 5 shows "3"; with one slice, "Back" wins because it is tested first.
        sliceLabel.setText(currentSlice == sliceCount - 1 ? "Back" : currentSlice > 0 ? String.valueOf(currentSlice + 1) : "Front");
        for (int j = 0; j < inputCount; j++) {
            // display values for this slice or blank
            float value = model.getDepth(currentSlice, j);
            // Stored values of zero or less show as an empty field; positive ones turn red when
            // the model reports them below its limit.
            if (value > 0) {
                sliceInputs[j].setTextColor(model.isBelowLimit(currentSlice, j) ? R().getColor(R.color.red) : R().getColor(R.color.black));
                sliceInputs[j].setText(String.valueOf(value));
            } else {
                sliceInputs[j].setText("");
            }
        }
    }

    /**
     * Takes the slice explicitly because onClick has already moved currentSlice before saving.
     * Empty fields are skipped, so clearing an input never erases a stored depth.
     */
    private void saveValues(int responseSlice) {
        // grab the user's reading in case the slice changes without another onFocusChange event.
        for (int j = 0; j < inputCount; j++) {
            if (sliceInputs[j].getText().toString().length() > 0) {
                try {
                    model.setDepth(responseSlice, j, Float.valueOf(sliceInputs[j].getText().toString()), activity.inspection.getCarrierId());
                } catch (NumberFormatException e) {
                    // not a complete number (e.g. only "."); keep the stored value
                }
            }
        }

    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_circle_entry, container, false);
        backButton = (Button) root.findViewById(R.id.circleBackButton);
        backButton.setOnClickListener(this);
        forwardButton = (Button) root.findViewById(R.id.circleForwardButton);
        forwardButton.setOnClickListener(this);
        sliceLabel = (TextView) root.findViewById(R.id.tirePosition);
        // Rows of the grid become slices and columns become inputs per slice.
        model = ((MainActivity) this.r()).session.getReport().getViewState();
        sliceCount = model.getRowCount();
        inputCount = model.getColumnCount();
        CircleLayout circleLayout = (CircleLayout) root.findViewById(R.id.circleLayout);
        // Views with willNotDraw set skip onDraw, so both custom views are cleared here to let
        // them paint.
        circleLayout.setWillNotDraw(false);
        locationIndicator = (LocationIndicator) root.findViewById(R.id.tirePositionDisplay);
        locationIndicator.setWillNotDraw(false);
        locationIndicator.setCurrentSlice(0);
        locationIndicator.setSlices(sliceCount);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        r().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        // Sizes are in pixels; a 1440-wide screen gets 190-wide inputs and a 2000-tall one gets
        // 136-high inputs.
        int inputWidth = 100, inputHeight = 80;
        // larger inputs on large screens
        if (screenWidth > 1400) {
            inputWidth = 190;
        }
        if (screenHeight > 1900) {
            inputHeight = 136;
        }
        centerX = screenWidth / 2;

        centerY = centerX;
        sliceAngle = Math.PI * 2 / inputCount;
        // Diameter is 70% of the width; e.g. a 1080 by 1800 screen gives radius 378 and center
        // (540, 540).
        int radius = (int) ((screenWidth * 0.7) / 2);
        RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.circleLayout);
        // Starting at -π/2 puts input 0 at the top, and because screen y grows downward each step
        // of sliceAngle moves clockwise.
        double angle = -Math.PI / 2;
        sliceInputs = new EditText[inputCount];
        for (int j = 0; j < inputCount; j++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(inputWidth, inputHeight);
            // Half the input size is subtracted so the input is centered on its circle point; with
            // the 1080 example and 4 inputs, input 0 gets margins (490, 122) and input 1 gets
            // (868, 500).
            layoutParams.leftMargin = centerX + (int) Math.round(radius * Math.cos(angle)) - inputWidth / 2;
            layoutParams.topMargin = centerY + (int) Math.round(radius * Math.sin(angle)) - inputHeight / 2;
            sliceInputs[j] = new EditText(root.getContext());
            sliceInputs[j].setFocusable(true);
            sliceInputs[j].setFocusableInTouchMode(true);
            sliceInputs[j].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            sliceInputs[j].setId(j);
            sliceInputs[j].setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.black));
            sliceInputs[j].setBackgroundResource(R.drawable.edittextborder);
            // Focus moves to the next column's id and wraps from the last input back to id 0.
            sliceInputs[j].setNextFocusDownId(j + 1 < inputCount ? j + 1 : 0);
            sliceInputs[j].setSelectAllOnFocus(true);
            sliceInputs[j].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Saves into whatever slice is showing when focus leaves, then recolors this
                    // input against the limit; empty text leaves the stored value alone.
                    if (!hasFocus && view instanceof EditText) {
                        // user is done changing value, save it
                        EditText input = (EditText) view;
                        if (input.getText().length() > 0) {
                            try {
                                model.setDepth(currentSlice, input.getId(), Float.valueOf(input.getText().toString()), activity.inspection.getCarrierId());
                                input.setTextColor(model.isBelowLimit(currentSlice, input.getId()) ? R().getColor(R.color.red) : R().getColor(R.color.black));
                            } catch (NumberFormatException e) {
                                // not a complete number (e.g. only "."); keep the stored value
                            }
                        }
                    }

                }
            });
            layout.addView(sliceInputs[j], layoutParams);
            angle = angle + sliceAngle;
        }
        TextView measurementText = (TextView) root.findViewById(R.id.measurementText);
        // Appends the unit to the label's existing text, based on the model's metric flag.
        measurementText.setText(measurementText.getText().toString() + "" + ((model.isMetric()) ? "mm" : "inches"));
        return root;
    }

    @Override
    public void S0() {
        super.S0();
        // update view with values
        updateView();
        // The item list is taken from the model after the display has been refreshed.
        this.items = model.getItems();
    }

    @Override
    public boolean validateItems() {
        // Saves first so a value still being typed counts. Validation passes when printing is
        // enabled or the report's view state reports itself complete.
        saveValues(currentSlice);
        return ((MainActivity) this.r()).printEnabled == true || ((MainActivity) this.r()).session.getReport().getViewState().isComplete();
    }

    @Override
    public void onClick(View view) {
        // Kept so the values on screen are saved to the slice they were entered on. Clicks from
        // any other view leave currentSlice unchanged but still save and redraw.
        int previousSlice = currentSlice;
        if (view.getId() == backButton.getId()) {
            currentSlice -= 1;
        } else if (view.getId() == forwardButton.getId()) {
            currentSlice += 1;
        }
        saveValues(previousSlice);
        updateView();
    }
}
