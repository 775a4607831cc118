/*
 * Parses space-separated lines of keywords and key=value words from a tool, filling name, version,
 * serial, pressure, tread sizes and an input count. A segment keyword (dialog_result,
 * pressure_data, tread_data) sets its flag and causes one notification per line, while tool_info
 * lines fill fields silently. Sizes use -1 for "not read": each take size method returns and
 * clears one, and takePressure returns the smallest present.
 */
package app.inspection;

public class ToolProfile extends SensorData {

    private float outerSize, centerSize, innerSize;
    private int inputCount;

    private boolean writable = true;
    private boolean readable = true;
    private boolean optional = false;
    private boolean required = false;

    private String api = "";
    private String toolName2 = "";
    private String serialNumber = "";
    private boolean inputSeen = false;
    private String rawLine2 = "";
    private String version2 = "";
    private boolean slaveEnabled = false;

    public ToolProfile(boolean readable, boolean writable, boolean optional, boolean required) {

        outerSize = -1;
        centerSize = -1;
        innerSize = -1;
        inputCount = 0;

        setReadable(readable);
        setWritable(writable);
        setOptional(optional);
        setRequired(required);
    }

    /**
     * Unknown keys are ignored; numeric keys throw NumberFormatException on bad text, which
     * parseLine swallows, leaving the field unchanged.
     */
    private void applyField(String key, String value) {
        switch (key) {
            case "api": {
                api = value;
            }
            break;
            case "name": {
                toolName2 = value;
            }
            break;
            case "serial_number": {
                serialNumber = value;
            }
            break;
            case "version": {
                version2 = value;
            }
            break;
            case "pressure": {
                setSensorValue(Double.parseDouble(value));
            }
            break;
            case "inner": {
                innerSize = parseSize(value);
            }
            break;
            case "center": {
                centerSize = parseSize(value);
            }
            break;
            case "outer": {
                outerSize = parseSize(value);
            }
            break;
            case "input": {
                setInputCount(Integer.parseInt(value.trim()));
                inputSeen = true;
            }
            break;
        }
    }

    /**
     * A fraction uses its numerator over 32, anything else is divided by 25.4: "12/32" gives
     * 0.375, "10" about 0.394. Only the numerator is read, so "12/16" also gives 0.375.
     */
    private float parseSize(String value) {
        return value.contains("/")
                ? (Float.parseFloat(value.substring(0, value.indexOf('/'))) / 32f)
                : (Float.parseFloat(value) / 25.4f);
    }

    private void setInputCount(int count) {
        inputCount = count;
    }

    @Override
    public float takePressure() {
        // Returns the smallest size other than -1, or 0 if none: outer 0.3, center -1, inner 0.25
        // gives 0.25. Sizes are not cleared here.
        float result = Float.MAX_VALUE;

        treadData = false;

        for (float value : new float[]{outerSize, centerSize, innerSize}) {
            if (value != -1 && value < result) {
                result = value;
            }
        }

        return result == Float.MAX_VALUE ? 0 : result;
    }

    @Override
    public String getRawLine() {
        return rawLine2;
    }

    @Override
    public String describe() {
        String test = (toolName2.length() > 0 ? toolName2 : "");
        test += (version2.length() > 0 ? (" v" + version2) : "");
        test += (serialNumber.length() > 0 ? (" SN:" + serialNumber) : "");
        return test.length() > 30 ? test.substring(0, 30) : test;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * key=value words count only after an info keyword earlier in the same line, so "tool_info
     * name=X" sets the name but "name=X tool_info" does not; split with -1 keeps an empty value,
     * so "name=" sets an empty name.
     */
    @Override
    public void parseLine(String line) {
        String[] words;
        boolean hasSegment = false;
        rawLine2 = line;

        words = line.split(" ");

        boolean infoLine = false;

        for (String keyword : words) {
            if (keyword.contains("=") && infoLine) {
                String[] parts = keyword.split("=", -1);
                try {
                    applyField(parts[0], parts[1]);
                } catch (NumberFormatException ignore) {
                }

            } else if (keyword.equals("dialog_result")) {
                infoLine = true;
                hasSegment = true;

            } else if (keyword.equals("pressure_data")) {
                pressureData = true;
                hasSegment = true;
                infoLine = true;

            } else if (keyword.equals("tread_data")) {
                treadData = true;
                hasSegment = true;
                infoLine = true;

            } else if (keyword.equals("tool_info")) {
                // tool_info enables fields without setting hasSegment, so such lines send no
                // notification.
                infoLine = true;

            } else if (keyword.equals("enable_slave")) {
                // enable_slave notifies but does not enable key=value words.
                slaveEnabled = true;
                hasSegment = true;
            }
        }

        if (hasSegment) {
            notifyObservers(this);
        }
    }

    /**
     * Also clears inputSeen and the three sizes; slave state and identity fields stay.
     */
    @Override
    public void reset() {
        pressureData = false;
        treadData = false;
        active = false;
        inputSeen = false;
        innerSize = -1;
        centerSize = -1;
        outerSize = -1;
    }

    public String getToolName2() {
        return toolName2;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Each take size method clears treadData, so reading one size ends the pending tread flag for
     * all of them.
     */
    public float takeCenterSize() {
        treadData = false;

        float result = centerSize;
        centerSize = -1;
        return result;
    }

    public float takeInnerSize() {
        treadData = false;

        float result = innerSize;
        innerSize = -1;
        return result;
    }

    public float takeOuterSize() {
        treadData = false;

        float result = outerSize;
        outerSize = -1;
        return result;
    }

    public int takeInputCount() {
        inputSeen = false;
        return inputCount;
    }

    public String getVersion2() {
        return version2;
    }

    public boolean hasInput() {
        return inputSeen;
    }

    public boolean isWritable() {
        return writable;
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean isSlaveEnabled() {
        return slaveEnabled;
    }

    /**
     * Notifies so observers see the slave flag cleared.
     */
    public void resetSlave() {
        slaveEnabled = false;
        notifyObservers(this);
    }

    public void setWritable(boolean val) {
        writable = val;
    }

    public void setReadable(boolean val) {
        readable = val;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void setToolName(String text) {
        toolName2 = text;
    }
}
