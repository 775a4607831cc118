/*
 * Maps a fault code plus sub-code to a title and repair guidance. The fault code picks a component
 * group, and a switch on the sub-code picks the specific failure within that group. Each group
 * starts from the Unknown title and the default help text, so a sub-code without a case leaves
 * both defaults in place. Several groups define one help string that several sub-codes share. Only
 * the controller fault 0xFE ignores the sub-code, and any fault code outside the listed groups
 * returns the defaults.
 */
package abs.diagnostics;

public class WheelSpeedFaultLookup extends FaultLookup {

    @Override
    public FaultInfo lookup(int faultCode, int subCode) {

        // These defaults survive whenever a group's switch finds no matching case, for example
        // fault 0x01 with sub-code 11, or fault 0x08 with sub-code 1.
        String title    = "Unknown";
        String helpText = "No Help Message Available.";

        // Wheel speed failures
        if(faultCode >= 0x01 && faultCode <= 0x06) {

            title    = "Unknown";
            // Built for every sensor fault, but read only by sub-codes 8 and 9.
            String sensorHelpText = "Verify condition and retention force of sensor " +
                "clips. Check for corroded or damaged sensor and ECU wiring " +
                "and connectors. Verify no continuity from sensor leads to " +
                "ground. Verify sensor leads are a twisted pair.";

            // Sub-codes 1 to 10, 12 and 13 have cases; 11 and any other value reach the default.
            switch(subCode) {
                case 1:
                    title = "Sensor Start";
                    helpText = "Sensor output low during low-speed vehicle " +
                        "operation. Adjust speed sensor to contact tone ring. " +
                        "Rotate wheel and verify minimum 0.8 volts AC sensor " +
                        "output @ 1RPS. Verify condition and retention force " +
                        "of sensor clip. Verify proper sensor lead routing " +
                        "and clamping.";
                break;

                case 2:
                    title = "Sensor Intermittent";
                    helpText = "Intermittent sensor output. Adjust speed " +
                        "sensor to contact tone ring. Verify condition of " +
                        "tone ring mounting and teeth. Rotate wheel and " +
                        "verify minimum 0.8 volts AC sensor output @ 1 RPS. " +
                        "Verify condition and retention force of sensor clip. " +
                        "Verify proper sensor lead routing and clamping.";
                break;

                case 3:
                    // Sub-codes 3 and 4 are the two sensor shorts: to battery voltage and to
                    // ground.
                    title = "Shorted to VBAT";
                    helpText = "Check for corroded or damaged sensor and ECU " +
                        "wiring and connectors. Verify +12V is not measured " +
                        "at either sensor lead.";
                break;

                case 4:
                    title = "Shorted to Ground";
                    helpText = "Check for corroded or damaged sensor and ECU " +
                        "wiring and connectors. Verify no continuity from " +
                        "sensor leads to ground.";
                break;

                case 5:
                    // Sub-codes 5 and 6 carry the same 1500 to 2500 ohm resistance check; only the
                    // title tells them apart.
                    title = "Sensor Open";
                    helpText = "Check for corroded or damaged sensor and ECU " +
                        "wiring and connectors. Verify 1500-2500 OHMS across " +
                        "sensor leads.";
                break;

                case 6:
                    title = "Shorted Across";
                    helpText = "Check for corroded or damaged sensor and ECU " +
                        "wiring and connectors. Verify 1500-2500 OHMS across " +
                        "sensor leads.";
                break;

                case 7:
                    // Sub-code 7 means lock time out in both the sensor and modulator groups, but
                    // each group gives different guidance.
                    title = "Lock Time Out";
                    helpText = "Sensor output low or missing during vehicle " +
                        "operation above 10 MPH. Verify condition of tone " +
                        "ring mounting. Adjust speed sensor to contact tone " +
                        "ring. Rotate wheel and verify minimum 0.8 volts AC " +
                        "sensor output @ 1 RPS. Verify condition and " +
                        "retention force of sensor clips. Verify proper " +
                        "sensor lead routing and clamping.";
                break;

                case 8:
                    title = "Frequency Doubling";
                    // Frequency doubling and high frequency noise share the general sensor checks
                    // rather than having their own message.
                    helpText = sensorHelpText;
                break;

                case 9:
                    title = "High Frequency Noise";
                    helpText = sensorHelpText;
                break;

                case 10:
                    title = "Wobble Run";
                    helpText = "Sensor output intermittent or excessive wobble " +
                        "in exciter ring. Verify condition of tone ring " +
                        "mounting and teeth. Verify proper adjustment of wheel " +
                        "bearings. Adjust speed sensor to contact tone ring. " +
                        "Rotate wheel and verify minimum 0.8 volts AC sensor " +
                        "@ 1 RPS. Verify condition and retention force of " +
                        "sensor clip. Verify proper sensor lead routing and " +
                        "clamping.";
                break;

                case 12:
                    // Case 12 follows directly after 10; there is no case 11.
                    title = "Abnormal Speed";
                    helpText = "Adjust speed sensor to contact tone ring. " +
                        "Verify proper number of tone ring teeth per sensed " +
                        "wheel. Rotate wheel and verify minimum 0.8 volts AC " +
                        "sensor output @ 1 RPS. Verify condition and " +
                        "retention force of sensor clip. Verify proper " +
                        "sensor lead routing and clamping. Verify condition " +
                        "of tone ring mounting and teeth.";
                break;

                case 13:
                    // Gross mismatch is the only sensor case that covers tire size and the ECU
                    // rolling radius setting.
                    title = "Gross Mismatch";
                    helpText = "Tire Size Mismatch. Verify correct tire size " +
                        "as desired. Verify proper tire inflation. Verify " +
                        "proper number of tone ring teeth per sensed wheel. " +
                        "Verify proper wheel rolling radius setting in ECU.";
                break;

                // Only the title is reset here, so the help text stays the generic no-help
                // message.
                default:
                    title = "Unknown";
            }
        }

        // Modulator Valve Failures
        else if(faultCode >= 0x07 && faultCode <= 0x0A)
        {
            // Shared resistance checks, reused by sub-codes 5, 8 and 14; sub-code 5 appends a
            // ground continuity check.
            String commonHelpText = "Check for corroded or damaged" +
                " modulator wiring and connections. Verify 3.5 to 5.0 OHMS" +
                " across HOLD/COMMON. Verify 3.5 to 5.0 OHMS across " +
                "EXHAUST/COMMON. Verify 7.0 to 10.0 OHMS across EXHAUST/HOLD.";
            title = "Unknown";

            // No default case: sub-codes such as 1, 2 or 4 match nothing and return Unknown with
            // the default help text. Fault codes 0x0B and 0x0C are outside this group and get the
            // defaults too.
            switch(subCode) {
                case 3:
                    // Spells out the resistance checks inline and adds a check that no lead
                    // carries +12V.
                    title = "Shorted to VBAT";
                    helpText = "Check for corroded or damaged modulator " +
                        "wiring and connections. Verify +12V is not measured" +
                        " at any modulator lead. Verify 3.5 to 5.0 OHMS across" +
                        " HOLD/COMMON. Verify 3.5 to 5.0 OHMS across EXHAUST/" +
                        "COMMON. Verify 7.0 to 10.0 OHMS across EXHAUST/HOLD.";
                break;

                case 5:
                    title = "Open or Shorted to Ground";
                    // Example: fault 0x08 with sub-code 5 yields the shared resistance text
                    // followed by the ground continuity check.
                    helpText = commonHelpText + " Verify no continuity from " +
                        "modulator leads to ground.";
                break;

                case 6:
                    // Sub-code 6 has its own text: the ground continuity check plus the same
                    // resistance checks as the shared string.
                    title = "Shorted to Ground";
                    helpText = "Check for corroded or damaged modulator " +
                        "wiring and connections. Verify no continuity from " +
                        "modulator leads to ground. Verify 3.5 to 5.0 OHMS " +
                        "across HOLD/COMMON. Verify 3.5 to 5.0 OHMS across " +
                        "EXHAUST/COMMON. Verify 7.0 to 10.0 OHMS across " +
                        "EXHAUST/HOLD.";
                break;

                case 7:
                    // Lock time out lists mechanical brake causes rather than resistance checks.
                    title = "Lock Time Out";
                    helpText = "No wheel response to ABS command. Verify " +
                        "proper modulator activation with brake pressure " +
                        "applied, at power-up (Chuff Test) and/or using " +
                        "diagnostic tool. Possible slow brake release. Check " +
                        "for dragging, dry bearings, faulty return springs, " +
                        "parking brake system faults, restricted brake air " +
                        "lines, over adjusted slacks, out-of-round drums or " +
                        "damaged or loose tone ring.";
                break;

                case 8:
                    // Sub-codes 8 and 14 differ only in title; both return the shared resistance
                    // checks.
                    title = "Shorted Between";
                    helpText = commonHelpText;
                break;

                case 14:
                    title = "Shorted Solenoid";
                    helpText = commonHelpText;
                break;
            }
        }

        // Retarder Failure
        else if(faultCode == 0x0D) {

            // Retarder relay faults use fault code 0x0D, and both sub-codes share the relay help
            // text.
            title = "Unknown";
            String retarderHelpText = "Check ABS retarder control relay wiring and " +
                "connections. Verify proper activation of ABS retarder " +
                "control relay at power-up.";

            // Only sub-codes 5 (open) and 6 (short) are recognised; any other keeps the defaults.
            switch(subCode) {
                case 0x05:
                    title = "Retarder Relay Open";
                    helpText = retarderHelpText;
                break;

                case 0x06:
                    title = "Retarder Relay Short";
                    helpText = retarderHelpText;
                break;
            }
        }

        // ABS Warning Lamp Failure
        else if(faultCode == 0x17 || faultCode == 0x51) {

            title = "Unknown";
            // Fault codes 0x17 and 0x51 share this group, and both use sub-codes 5 and 6.
            String lampHelpText = "Check ABS warning lamp (or ABS warning lamp " +
                "relay) wiring and connections. Verify proper illumination " +
                "of warning lamp at power-up.";

            switch(subCode) {
                case 0x05:
                    title = "ABS Warning Lamp Open";
                    helpText = lampHelpText;
                break;

                case 0x06:
                    title = "ABS Warning Lamp Shorted";
                    helpText = lampHelpText;
                break;
            }
        }

        // Traction Control Failure Warning Lamp
        else if(faultCode == 0x18) {

            title = "Unknown";
            String tractionHelpText = "Check traction lamp wiring and connections. Verify " +
                "illumination of traction lamp at power-up.";

            // Same open and short sub-code pattern as the lamp group above, applied to the
            // traction lamp.
            switch(subCode) {
                case 0x05:
                    title = "Traction Lamp Open";
                    helpText = tractionHelpText;
                break;

                case 0x06:
                    title = "Traction Lamp Shorted";
                    helpText = tractionHelpText;
                break;
            }
        }

        // J1939 Data Link Retarder Communication Failure
        else if(faultCode == 0xE7) {

            title = "Unknown";
            // Shared by both J1939 sub-codes; only the title names which link failed.
            String linkHelpText = "ECU not communicating with vehicle retarder. " +
                "Check J1939 wiring and connections to ECU. Verify correct " +
                "retarder control setting in ECU.";

            // J1939 uses sub-code 0x05 for the engine link and 0x0C for the retarder link.
            switch(subCode) {
                case 0x05:
                    title = "J1939 Data Link Engine Com Fault";
                    helpText = linkHelpText;
                break;

                case 0x0C:
                    title = "J1939 Data Link Retard Com Fault";
                    helpText = linkHelpText;
                break;
            }
        }

        // J1922 Data Link Retarder Communication Failure
        else if(faultCode == 0xF9) {

            title = "Unknown";
            String linkHelpText = "ECU not communicating with vehicle retarder. " +
                "Check J1922 wiring and connections to ECU. Verify correct " +
                "retarder control setting in ECU.";

            // J1922 reports its engine link fault under sub-code 0x06 rather than 0x05, so the two
            // data link groups do not use the same sub-codes.
            switch(subCode) {
                case 0x06:
                    title = "J1922 Data Link Engine Com Fault";
                    helpText = linkHelpText;
                break;

                case 0x0C:
                    title = "J1922 Data Link Retard Com Fault";
                    helpText = linkHelpText;
                break;
            }
        }

        // Battery failures
        else if(faultCode == 0xFB) {

            // The title is not reset in this group, but it still holds the Unknown default from
            // above; only sub-codes 3 (too high) and 4 (too low) are matched.
            switch(subCode) {
                case 0x03:
                    title = "Battery Voltage Too High";
                    helpText = "Check for corrosion or damaged power wiring and connectors. " +
                        "Verify that ABS unit is powered by a 12-volt supply.";
                break;

                case 0x04:
                    title = "Battery Voltage Too Low";
                    helpText = "Check for corrosion or damaged power wiring and " +
                        "connectors. Measure voltage under load to ensure " +
                        "proper levels.";
                break;
            }
        }

        // Controller Fault
        else if(faultCode == 0xFE) {

            // The one group that ignores the sub-code: every 0xFE call returns this title and
            // text.
            title = "Controller Fault";
            helpText = "Check for corrosion or damaged power wiring and " +
                "connectors. Clear/Reset faults. If fault returns, replace" +
                " ECU.";
        }

        // A fresh FaultInfo is created on each call from whatever title and help text the branches
        // left.
        return new FaultInfo(title, helpText);
    }
}
