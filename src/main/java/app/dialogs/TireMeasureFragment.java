package app.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import connection.DeviceConnection;
import app.observer.Observer;
import app.imaging.InputImage;
import app.inspection.ImageFileFactory;
import app.inspection.SensorData;
import app.inspection.TireReading;
import app.inspection.ToolProfile;
import app.inspection.ui.AxleFragment;
import app.parcel.DetectedText;
import app.parcel.TextDetector;

/**
 * Dialog for one tire's pressure, tread depth, size and level. When barcode is enabled it also
 * takes the tire id, either from the tool or from a camera photo read by text detection. Results
 * go back to AxleFragment.onDialogResult in the same arguments bundle the dialog was opened with.
 */
public class TireMeasureFragment extends BaseFragment
        implements View.OnClickListener,
                    Observer, CompoundButton.OnCheckedChangeListener
{
    private TextView treadLabel;
    private EditText pressureInput;
    private EditText treadInput;
    private AutoCompleteTextView tireSizeInput;
    private String scannedCode;
    private Button checkButton;

    private ProgressBar progressBar;

    /**
     * Button index and stored level are different numbers; see getSelectedLevel and
     * setSelectedLevel.
     */
    private ToggleButton[] levelButtons = new ToggleButton[6];
    private CheckBox skipCheckBox;

    private View rootView;

    private TireReading measurement;

    private Bundle arguments;

    private Uri photoUri;
    private TextDetector textDetector;
    private MainActivity mainActivity;
    private DeviceConnection connection;

    private int tireIndex;
    private boolean isReplacement;
    private boolean showDetails;
    private boolean isReadOnly;

    /**
     * Gets the currently selected level from the toggle buttons.
     * @return The selected level (1, or 3 to 7), or 0 if no button is selected.
     */
    private int getSelectedLevel()
    {
        int selectedLevel = 0; // Default value if no button is selected
        // The first checked button wins. Index maps to level as 0→1, 1→3, 2→4, 3→5, 4→6, 5→7, so 2
        // is never produced.
        for (int i = 0; i < levelButtons.length; i++)
        {
            if (levelButtons[i].isChecked())
            {
                // The first button maps to 1, the others skip ahead by two
                selectedLevel = (i > 0) ? i + 2 : i + 1;
                break;
            }
        }
        return selectedLevel;
    }


    /**
     * Filters a string to include only alphanumeric characters and hyphens.
     * @param input The input string to filter.
     * @return The filtered string with only alphanumeric characters and hyphens.
     */
    private String filterAlphanumeric(String input)
    {
        String trimmedInput = input.trim();
        // The output can be no longer than the trimmed input, so this array never overflows. Only
        // ASCII letters, digits and hyphens are kept; " AB 12-c/ " gives "AB12-c".
        char[] filteredChars = new char[trimmedInput.length()];
        int filteredIndex = 0;

        for (int i = 0; i < trimmedInput.length(); i++)
        {
            char currentChar = trimmedInput.charAt(i);
            if (currentChar == '-' ||
                    (currentChar >= 'a' && currentChar <= 'z') ||
                    (currentChar >= 'A' && currentChar <= 'Z') ||
                    (currentChar >= '0' && currentChar <= '9'))
            {
                filteredChars[filteredIndex++] = currentChar;
            }
        }

        return new String(filteredChars, 0, filteredIndex);
    }

    /**
     * Starts the camera capture activity to take a photo for scanning.
     */

    private void startCameraCapture()
    {


        // Create a text detector instance using the builder
        this.textDetector = new TextDetector.TextDetectorBuilder(r())
                .setFormats(1539)
                .build();



        // Check if text detector is available
        if (!textDetector.isAvailable())
        {
            mainActivity.showAlert(R.string.err_no_detector, null, true);
        }
        else
        {
            // Check for image and camera permissions
            if (((MainActivity) r()).hasPermission(Manifest.permission.READ_MEDIA_IMAGES, 0) &&
                    ((MainActivity) r()).hasPermission(Manifest.permission.CAMERA, 0))
            {
                // Create intent to capture a photo
                Intent capture_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 10 must match the check in s0, and photoUri must stay set until s0
                // reads the photo back. If no file can be made or a permission is missing, nothing
                // starts and no message is shown.
                File imageFile = ImageFileFactory.createImageFile("tidbc");

                // The authority string has to match the FileProvider declared for the app, or
                // getUriForFile throws.
                if (imageFile != null)
                {
                    // Get URI for the image file
                    photoUri = FileProvider.getUriForFile(r(),
                            "com.telmevio.verifier1010.telmevio_dot.fileprovider",
                            imageFile);

                    // Add URI to intent
                    capture_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    // Start camera activity
                    startActivityForResult(capture_intent, 10);
                }
            }
        }
    }

    /**
     * Sends the GI command to the connected device and shows progress.
     */
    private void requestReading()
    {
        // Check if the progress bar is associated with the pressure detail
        // If so, hide the check button as it's not needed for this action
        if (((View) progressBar.getParent()).getId() == R.id.pressure_detail)
        {
            // This is reached only from a btn_check click, which has a listener only when barcode
            // is enabled, so checkButton is set here. The button is hidden only when the progress
            // bar sits inside pressure_detail; the serial reply handling in updateDisplay shows it
            // again.
            checkButton.setVisibility(View.GONE);
        }

        // Make the progress bar visible to indicate ongoing operation
        progressBar.setVisibility(View.VISIBLE);

        // Send a command to the connected device
        connection.send("GI\n");
    }



    /**
     * Sets the selected toggle button in the level selection UI.
     * @param level The level to select, or the button index when not converting.
     * @param invert If true, level is a stored level value to convert to a button index.
     */
    private void setSelectedLevel(int level, boolean invert)
    {
        // Converts a stored level to a button index, the inverse of getSelectedLevel: 1 and 2 give
        // 0, 3 gives 1, 7 gives 5. A level of 0, or any level outside 1..7, leaves every button
        // unchecked.
        if (invert)
        {
            level -= 2;
            if (level == -1)
            {
                level = 0;
            }
        }

        for (int i = 0; i < levelButtons.length; i++)
        {
            // Checking one button unchecks the rest, so at most one is on.
            levelButtons[i].setChecked(i == level);
        }
    }


    /**
     * Shows the reading labels for the tire details.
     * @param rootView The root view containing the labels.
     */
    private void showReadingLabels(View rootView)
    {
        int[] labelIds = {
                R.id.txt_barcode,
                R.id.txt_barcode_val,
                R.id.txt_brand,
                R.id.txt_brand_val,
                R.id.txt_size,
                R.id.txt_size_val
        };

        for (int labelId : labelIds)
        {
            rootView.findViewById(labelId).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup viewGroup, final Bundle bundle) {
        // The bundle must be present and carry the axle, new-tire, details, open, level, press and
        // tread keys. A missing int reads as 0 and a missing boolean as false.
        arguments = w();
        rootView = inflater
                .inflate(R.layout.fragment_tire_measure, viewGroup, false);

        tireIndex = arguments.getInt(X(R.string.axle_key));
        isReplacement = arguments.getBoolean(X(R.string.new_tire));
        showDetails = arguments.getBoolean(X(R.string.details_key));
        isReadOnly = arguments.getBoolean(X(R.string.open_key));

        mainActivity = (MainActivity) r();
        connection = mainActivity.deviceManager.getConnection();

        // tireIndex is zero-based, so the title shows it plus one.
        String title = String.format(
                X(R.string.txt_measure),
                "" + (tireIndex + 1),
                X(isReplacement ? R.string.new_tire : R.string.txt_tire),
                X(showDetails ? R.string.txt_measure_details : R.string.txt_tire_details));

        U1().setTitle(title);
        b2(false);

        measurement = ((AxleFragment) Z()).getMeasurement();
        skipCheckBox = rootView.findViewById(R.id.nobarcode_checkbox);
        progressBar = rootView.findViewById(R.id.progress_bar);

        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_preo).setOnClickListener(this);

        levelButtons[0] = (ToggleButton) rootView.findViewById(R.id.till_two_nine);
        levelButtons[1] = (ToggleButton) rootView.findViewById(R.id.till_three_two);
        levelButtons[2] = (ToggleButton) rootView.findViewById(R.id.tread_two_nine);
        levelButtons[3] = (ToggleButton) rootView.findViewById(R.id.oil_three_two);
        levelButtons[4] = (ToggleButton) rootView.findViewById(R.id.tread_drive);
        levelButtons[5] = (ToggleButton) rootView.findViewById(R.id.high_tread_wear);

        for (ToggleButton button : levelButtons) {
            button.setOnClickListener(this);
        }

        int selectedLevel = arguments.getInt(X(R.string.level_key));
        setSelectedLevel(selectedLevel, true);

        pressureInput = (EditText) rootView.findViewById(R.id.production_no);
        pressureInput.setText(Integer.toString(arguments.getInt(X(R.string.press_key))));

        treadInput = (EditText) rootView.findViewById(R.id.model_no);
        treadInput.setText(Integer
                .toString(arguments.getInt(X(R.string.tread_key))));

        tireSizeInput =(AutoCompleteTextView)rootView.findViewById(R.id.tire_size_picker);

        // Without a "tireSize" string the size row is hidden. The input then stays empty, and
        // btn_ok still stores that text.
        if (arguments.getString("tireSize") == null) {
            rootView.findViewById(R.id.ll_tire_size).setVisibility(View.GONE);
        } else {
            tireSizeInput.setText(arguments.getString("tireSize"));
        }

        treadLabel = (TextView) rootView.findViewById(R.id.Wear);
        treadLabel.setText(String.valueOf(measurement.getTreadWearUnits()));

        ArrayAdapter<String> tireSizeAdapter = new ArrayAdapter<>(
                mainActivity,
                android.R.layout.simple_dropdown_item_1line,
                mainActivity.inspection.getTireSizes());

        // Suggestions start after one typed character.
        tireSizeInput.setThreshold(1);
        tireSizeInput.setAdapter(tireSizeAdapter);

        if (mainActivity.inspection.isMetric()) {
            ((TextView) rootView.findViewById(R.id.txt_spring_load_label)).setText(R.string.txt_mpa);
            ((TextView) rootView.findViewById(R.id.txt_wear_label)).setText(R.string.txt_mm);
            ((TextView) rootView.findViewById(R.id.txt_drive_label)).setText(R.string.txt_mm);
        }

        // In state 3 the wear labels are shown. Unless printEnabled is set, the pressure and tread
        // fields also cannot be typed into, so they change only through updateDisplay.
        if (connection. getState() == 3)
        {
            ((TextView) rootView.findViewById(R.id.txt_wearlabel)).setVisibility(View.VISIBLE);
            treadLabel.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_drive_label)).setVisibility(View.VISIBLE);

            if (!mainActivity.printEnabled) {
                pressureInput.setInputType(InputType.TYPE_NULL);
                pressureInput.setFocusable(false);
                treadInput.setInputType(InputType.TYPE_NULL);
                treadInput.setFocusable(false);
            }
        }

        // checkButton is assigned only here. With barcode disabled it stays null and btn_check
        // gets no listener.
        if (mainActivity.inspection.hasTireModule()) {
            checkButton = (Button) rootView.findViewById(R.id.btn_check);
            checkButton.setVisibility(View.VISIBLE);
            checkButton.setOnClickListener(this);
            skipCheckBox.setVisibility(View.VISIBLE);
            skipCheckBox.setChecked(measurement.isNoBarcode());
            skipCheckBox.setOnCheckedChangeListener(this);

            showReadingLabels(rootView);

            ((TextView) rootView.findViewById(R.id.txt_barcode_val)).setText(measurement.getTireId());
            ((TextView) rootView.findViewById(R.id.txt_brand_val)).setText(measurement.getManufacturer());
            ((TextView) rootView.findViewById(R.id.txt_size_val)).setText(measurement.getPosition());
        }

        // Runs every time the view is built.
        measurement.markPending();

        return rootView;
    }



    @Override
    public void N0() {
        super.N0();

        // Pairs with the addObserver in S0. onClick also removes the observer before S1.
        connection.getTextBuffer().removeObserver(this);
    }

    @Override
    public void S0()
    {

        // Makes the window full width, with height fitted to its content.
        WindowManager.LayoutParams params = U1().getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        U1().getWindow().setAttributes(params);
        super.S0();
            connection.getTextBuffer().addObserver(this);
    }

    /**
     * Handles incoming data from the connected tool.
     */
    public void updateDisplay() {
        // Get a reference to the SensorData instance from the connection.
        SensorData sensor = connection.getTextBuffer();

        // Check if the sensor has any updates.
        if (sensor.hasAnyFlag()) {
            // Play a tone based on whether a read operation has occurred.
            ((AxleFragment) Z()).playTone(sensor.pressureData);

                // Retrieve user preferences related to units (metric or imperial).
                boolean isMetricUnits = mainActivity.inspection.isMetric();

                // Process input value.
                if (sensor.treadData) {
                    // Check if the sensor supports multiple data inputs.
                    if (sensor.isSupported()) {
                        // Cast the sensor data to a ToolProfile and process each input.
                        ToolProfile toolProfile = (ToolProfile) sensor;

                        // Handle the first input.
                        float firstInputValue = toolProfile.takeInnerSize();

                        // -1.0f marks a position with no reading, so only real values are added.
                        if (firstInputValue != -1.0f) {
                            measurement.addReading(firstInputValue, mainActivity.inspection.getCarrierId(), sensor.describe());
                        }

                        // Handle the second input.
                        float secondInputValue = toolProfile.takeCenterSize();

                        if (secondInputValue != -1.0f) {
                            measurement.addReading(secondInputValue, mainActivity.inspection.getCarrierId(), sensor.describe());
                        }

                        // Handle the third input.
                        float thirdInputValue = toolProfile.takeOuterSize();

                        // Once the three positions are handled, the tool is asked for the next
                        // tread reading until three are stored. After that it is asked for
                        // pressure while pressure is 0, and finally to show the update dialog.
                        if (thirdInputValue != -1.0f) {
                            measurement.addReading(thirdInputValue, mainActivity.inspection.getCarrierId(), sensor.describe());
                        }

                        // Check if all three tread measurements are collected.
                        if (measurement.getTireCount() < 3) {
                            // Request the next tread measurement.
                            connection.send("measure_tread update_display=yes");
                        } else {
                            // Check if the pressure measurement is missing.
                            if (measurement.getPressure() == 0) {
                                // Request the pressure measurement.
                                connection.send("measure_pressure update_display=yes");
                            } else {
                                // Display a dialog asking if the user wants to update the measurement.
                                connection.send("display_dialog body=Update_Measurement? input1=Tread_Depth input2=Tire_Pressure");
                            }
                        }
                    } else {
                        // Handle a single-input device.
                        measurement.addReading(sensor.takePressure(),
                                mainActivity.inspection.getCarrierId(), sensor.describe());
                    }

                    // Update UI elements with the latest tread and pressure values.
                    treadInput.setText(String.valueOf(measurement.getTreadUnits()));
                    // The fields show the measurement after the new reading. A read handled below
                    // can still overwrite the pressure field.
                    treadLabel.setText(String.valueOf(measurement.getTreadWearUnits()));
                    pressureInput.setText(String.valueOf(measurement.getPressure()));
                }

                // If a read operation has occurred.
                if (sensor.pressureData) {
                    // When pressureData is set, the pressure field shows getRoundedValue rather than
                    // the measurement's pressure. In metric mode it is converted from psi to kPa
                    // and truncated: 32 gives 220.63, shown as 220.
                    int rawPressure = sensor.getRoundedValue();
                    int displayPressure = rawPressure;

                    // Convert pressure to the appropriate units if in metric mode.
                    if (isMetricUnits) {
                        displayPressure = (int) (rawPressure * 6.89476f);
                    }

                    // Update the pressure input field.
                    pressureInput.setText(String.valueOf(displayPressure));
                }


        }

        // Handle the reply to a serial number request.
        if (sensor.hasRead()) {
            // A grounded reply leaves the barcode label unchanged. The progress bar is hidden
            // either way.
            if (sensor.takeGrounded()) {
                // Display a toast for grounding issues.
                Toast.makeText(r(), R.string.msg_ground_tool, Toast.LENGTH_LONG).show();
            } else {
                // Set the serial number label to the serial number.
                ((TextView) rootView.findViewById(R.id.txt_barcode_val))
                        .setText(sensor.takeSerial());
            }

            // Hide the progress bar.
            progressBar.setVisibility(View.GONE);

            // Show the check button if it was hidden.
            if (checkButton != null && checkButton.getVisibility() == View.GONE) {
                checkButton.setVisibility(View.VISIBLE);
            }
        }

        // Check again for multi-input devices.
        if (sensor.isSupported()) {
            ToolProfile toolProfile = (ToolProfile) sensor;
            if (toolProfile.hasInput()) {
                // Input 1 asks for tread; any other number asks for pressure.
                int inputNumber = toolProfile.takeInputCount();

                // Request the corresponding tread or pressure measurement based on input number.
                if (inputNumber == 1) {
                    connection.send("measure_tread update_display=yes");
                } else {
                    connection.send("measure_pressure update_display=yes");
                }
            }
        }


    }

    @Override
    public void onNotify(Object reading) {
        // updateDisplay touches views, so it must run on the UI thread whichever thread delivers
        // the reading.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDisplay();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While the no-barcode box is checked, the check button is disabled.
        View checkButton = rootView.findViewById(R.id.btn_check);
        if (checkButton != null) {
            checkButton.setEnabled(!isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        if (viewId == R.id.btn_ok)
        {
            boolean isMetric = mainActivity.inspection.isMetric();
            // Metric limits are 1000 for pressure and 38 for tread; otherwise they are 150 and 50.
            // Values equal to a limit pass. Non-numbers, including empty text, fail.
            int maxPressure = isMetric ? 1000 : 150;
            int maxTreadDepth = isMetric ? 38 : 50;

            String pressureText = pressureInput.getText().toString();
            String treadText = treadInput.getText().toString();
            String tireSize = tireSizeInput.getText().toString();

            boolean valuesValid = false;
            try {
                int pressureValue = Integer.valueOf(pressureText);

                if (pressureValue > maxPressure) {
                    valuesValid = false;
                } else {
                    // Pressure is written before tread is checked, and tire size is written
                    // regardless. A failed check can therefore leave those values in arguments.
                    arguments.putInt(X(R.string.press_key), pressureValue);
                    valuesValid = true;
                }

                int treadValue = Integer.valueOf(treadText);

                if (treadValue > maxTreadDepth) {
                    valuesValid = false;
                } else {
                    arguments.putInt(X(R.string.tread_key), treadValue);
                }
            } catch (NumberFormatException e) {
                // User entered some invalid value
                valuesValid = false;
            }

            arguments.putString(X(R.string.tire_size_key), tireSize);

            if (!valuesValid) {
                mainActivity.showAlert(R.string.err_bad_input, "tire pressure or tread depth.", true);
                return;
            }

            // A checked box marks the measurement; an unchecked box does not clear an earlier
            // mark.
            if (skipCheckBox.isChecked()) {
                measurement.markNoBarcode();
            }

            // A code scanned in s0 is passed back. Otherwise the key keeps whatever the bundle
            // already held.
            if (scannedCode != null) {
                arguments.putString(X(R.string.input1header), scannedCode);
            }

            // Converts the button index back to a stored level, or 0 when no button is checked.
            int selectedLevel = getSelectedLevel();
            arguments.putInt(X(R.string.level_key), selectedLevel);
            ((AxleFragment) Z()).onDialogResult(arguments);
        }
        else if (viewId == R.id.btn_check)
        {
            // With state 3 and a ready connection the id comes from the tool; otherwise it comes
            // from a camera photo. Both paths keep the dialog open.
            if (connection.getState() == 3
                    && !connection.isBusy())
            {
                requestReading();
            }
            else
            {
                startCameraCapture();
            }
            return;
        }
        else if (viewId == R.id.btn_preo)
        {
            ((AxleFragment)Z()).onReturnFromDialog();
        }
        else {
            // Level buttons and unknown ids return here and keep the dialog open. Only btn_ok with
            // valid values and btn_preo reach the observer removal and S1 below.
            for (int i = 0; i < levelButtons.length; i++) {
                if (view == levelButtons[i]) {
                    setSelectedLevel(i, false);
                    return;
                }
            }
            return;
        }

        connection.getTextBuffer().removeObserver(this);
        S1();
    }

    @Override
    public void s0(int request_code, int result_code, Intent resultData)
    {
        if (request_code == 10)
        {
            InputImage image;

            try
            {
                if (result_code != Activity.RESULT_OK)
                {
                    return;
                }

                // An IOException while opening or reading the photo shows a message.
                InputStream inputstream =
                        r().getContentResolver()
                                .openInputStream(photoUri);


                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                inputstream.close();

                image = new InputImage.InputImageBuilder()
                                        .setBitmap(bitmap).build();


                if (textDetector != null)
                {


                    SparseArray<DetectedText> items = textDetector.detect(image);

                    if (items.size() > 0)
                    {
                        // Only the first detected item is used. Its text is cut down to ASCII
                        // letters, digits and hyphens.
                        DetectedText item = items.valueAt(0);
                        String tire_id = filterAlphanumeric(item.value);
                        // A different id, compared ignoring case, clears the brand and size shown
                        // for the previous id. In read-only mode they are kept.
                        if (!isReadOnly && !tire_id.equalsIgnoreCase(measurement.getTireId()))
                        {
                            ((TextView) rootView.findViewById(R.id.txt_brand_val)).setText("");
                            ((TextView) rootView.findViewById(R.id.txt_size_val)).setText("");
                        }

                        scannedCode = tire_id;
                        ((TextView) rootView.findViewById(R.id.txt_barcode_val)).setText(scannedCode);
                        // Hidden once a code has been read, so the box cannot be checked
                        // afterwards.
                        skipCheckBox.setVisibility(View.INVISIBLE);
                    }
                    else {
                        Toast.makeText(r(), R.string.err_no_ocr_reading, Toast.LENGTH_LONG).show();
                    }
                }

            }
            catch (IOException _e)
            {
                Toast.makeText(r(), R.string.err_no_ocr_reading, Toast.LENGTH_LONG).show();
            }
            finally
            {
                // The detector is dropped after each capture, and startCameraCapture builds a new
                // one.
                if (textDetector != null)
                {
                    textDetector.release();
                }
                textDetector = null;

            }
        }
    }
}
