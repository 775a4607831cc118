/*
 * Maps a fault code to a title and service help text using three fixed groups: 0x01 to 0x06 give
 * sensor checks, 0x07 to 0x0C give modulator valve checks, and 0xFE points to the ECU. The
 * sub-code does not affect the choice. Any other code, such as 0x00 or 0x0D, keeps the preset
 * defaults.
 */
package abs.diagnostics;

public class BasicFaultLookup extends FaultLookup {
    @Override
    public FaultInfo lookup(int faultCode, int subCode) {
        // These defaults are returned unchanged when none of the ranges below matches.
        String title = "Unknown";
        String helpText = "No Help Message Available.";

        if (faultCode >= 0x01 && faultCode <= 0x06) {
            title = "Sensor Issues";
            helpText = "Sensor Position: Push Sensor In Secure Fixture. " +
                    "Check Wiring and Connections: Sensor Resistance " +
                    "between 900 & 2500 ohms; Measure Sensor Output: " +
                    "Connect AC voltmeter to Sensor terminals Rotate the " +
                    "wheel at half revolution per second, measure >0.2 " +
                    "volts AC Inspect male and female connectors for " +
                    "corrosion/damage Clean terminals; Reseat all " +
                    "connections; Retest using wheel speed sensor test.";

        } else if (faultCode >= 0x07 && faultCode <= 0x0C) {
            title = "Modulator/Valve";
            helpText = "Inspect cable and connectors for corrosion/damage " +
                    "Measure resistance at ABS valve. Pin 1-2: 3-8 ohms Pin " +
                    "2-3: 3-8 ohms Pin 1-3: 6-16 ohms Check with cables to " +
                    "check cable and valve.";

        } else if (faultCode == 0xFE) {
            title = "ECU faulty";
            helpText = "Contact Sample Controls Mfg. " +
                    "(555)555-0100 www.ecu-support.example";
        }

        // A new FaultInfo is built on every call, so callers never share one instance.
        return new FaultInfo(title, helpText);
    }
}
