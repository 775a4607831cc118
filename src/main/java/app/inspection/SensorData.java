/*
 * Parses text lines from a tool, keyed by their first character, into voltage, version, name,
 * serial, code, pressure and sensor readings, notifying observers after most lines. Readers
 * consume results with the take methods, which return a value and clear its flag, while reset
 * clears all reading flags at once. ToolProfile overrides the parsing for a key=value line format.
 */
package app.inspection;

public class SensorData extends Broadcaster {

    private float voltage, sensorValue;
    private String toolName = "", version = "", rawLine = "";
    private boolean grounded;
    private String serial, code;
    public boolean active = false;
    public boolean hasFlag, pressureData, hasSerial, hasCode, treadData;
    private float pressure = -1;

    /**
     * "GST" marks a ground event; otherwise the second character picks the field and the last
     * character is dropped: "GI12345;" gives serial "12345", "GR:A7;" gives code "A7".
     */
    private void parseCode(String line) {
        if (line.startsWith("GST")) {
            grounded = true;

            hasSerial = true;
        } else {
            grounded = false;

            if (line.charAt(1) == 'I') {
                serial = line.substring(2, line.length() - 1);

                hasSerial = true;
            } else if (line.charAt(1) == 'R') {
                code = line.substring(3, line.length() - 1);

                hasCode = true;
            }
        }
    }

    private void parsePressure(double value) {
        // Divides the reading by 25.4 and marks fresh tread data for takePressure.
        pressure = (float) (value / 25.4f);

        treadData = true;
    }

    /**
     * Passes -2 through as a marker, returns 1 above 3.9 V, 0 above 3.7 V and -1 otherwise.
     */
    public int getStatus() {
        return voltage == -2 ? -2 : (voltage > 3.9 ? 1 : (voltage > 3.7 ? 0 : -1));
    }

    public float getLevel() {

        if (voltage <= 3.5f) {
            return 0;
        }

        if (voltage >= 4.2f) {
            return 1;
        }

        // Linear between 3.5 V and 4.2 V, the divisor being that span: 3.85 V gives 1 - 0.35/0.7 =
        // 0.5.
        return 1 - (4.2f - voltage) / 0.6999998f;
    }

    public float takePressure() {
        treadData = false;
        return pressure;
    }

    public String getToolName() {
        return toolName;
    }

    public String formatVoltage() {
        return String.format("%.2fV", voltage);
    }

    public String getVersion() {
        return version;
    }

    public String getRawLine() {
        return rawLine;
    }

    public float getSensorValue() {
        return sensorValue;
    }

    /**
     * reset clears every flag first, so this both reads and consumes the pending sensor value; the
     * value itself stays.
     */
    public int getRoundedValue() {
        reset();
        return Math.round(sensorValue);
    }

    public String takeSerial() {
        hasSerial = false;
        return serial;
    }

    public String describe() {

        String test = (toolName.equals("") ? "" : toolName);
        test += (version.equals("") ? "" : (" v" + version));

        // Trimmed to 30 characters for display.
        return test.length() > 30 ? test.substring(0, 30) : test;
    }

    public boolean isGrounded() {
        return hasFlag;
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * Needs a non-empty line, since charAt(0) is read. The number after the first character is
     * parsed except for V, G and TL- lines, and unparsable text leaves 0.
     */
    public void parseLine(String line) {
        rawLine = line;

        double value = 0.0;

        if (line.startsWith("TL-")) {
            char type = line.charAt(5);
            // For "TL-" lines the character at index 5 decides hasFlag; these lines also skip the
            // T case below.
            hasFlag = type >= '3';
        } else if (line.charAt(0) != 'V' && line.charAt(0) != 'G') {
            try {
                value = Double.valueOf(line.substring(1));
            } catch (NumberFormatException ignore) {
            }
        }

        switch (line.charAt(0)) {
            case 'N':
                if (value == 1) active = true;
                break;
            case 'M':
                if (line.length() > 11 && line.substring(6, 11).equals("TL-GX") && line.charAt(11) >= '3') {
                    hasFlag = true;
                }
                break;
            case 'B':
                // The scale depends on hasFlag, so an M or TL- line must arrive before the battery
                // line: "B600" without the flag gives 600 × 4.850801 / 1024 ≈ 2.84 V.
                voltage = (float) (value * (hasFlag ? 7.4 : 4.850801) / 1024f);
                break;
            case 'T':
                if (!line.startsWith("TL-")) {
                    parsePressure(value);
                }
                break;
            case 'V':
                version = line.substring(1);
                break;
            case 'D':
                toolName = line.substring(1);
                // a name line does not notify observers
                return;
            case 'G':
                parseCode(line);
                break;
            case 'P':
                setSensorValue(value);
                break;
        }

        notifyObservers(this);
    }

    public void notifyChange() {
        notifyObservers(this);
    }

    public boolean hasRead() {
        return hasSerial;
    }

    /**
     * Consumes a ground event and the serial flag together.
     */
    public boolean takeGrounded() {
        boolean value = grounded;

        grounded = false;
        hasSerial = false;
        return value;
    }

    protected void setSensorValue(double sensorValueCopy) {
        pressureData = true;
        this.sensorValue = (float) sensorValueCopy;
    }

    public void setVoltage(float voltageCopy) {
        this.voltage = voltageCopy;
    }

    public boolean hasAnyFlag() {
        return treadData || pressureData || active;
    }

    public boolean takeActive() {
        boolean value = active;

        active = false;
        return value;
    }

    public void reset() {
        pressureData = false;
        treadData = false;
        active = false;
        pressure = -1;
    }
}
