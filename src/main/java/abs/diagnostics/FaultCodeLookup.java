/*
 * Translates a numeric ABS fault code into a title and repair guidance through one long if-else
 * chain. The chain is tested top to bottom, so the first matching test wins and later ranges only
 * see codes that earlier tests let through. The trailer flag, fixed at construction, steers
 * several overlapping ranges between a trailer meaning and another meaning. Every call returns a
 * fresh FaultInfo. Codes that match nothing end as ECU Time Out or No Link when trailer is set,
 * and as Unknown otherwise.
 */
package abs.diagnostics;

public class FaultCodeLookup extends FaultLookup {
    /**
     * Set once in the constructor. It decides between the trailer and non-trailer readings of
     * codes 0x30 to 0x50, 0x80 and 0x93 to 0x9A, and it decides what unmatched codes become.
     */
    private boolean trailer;

    /**
     * No other code in the class writes the flag, so each mode needs its own instance.
     */
    public FaultCodeLookup(boolean trailer) {
        this.trailer = trailer;
    }

    @Override
    public FaultInfo lookup(int faultCode, int subCode) {
        String title;
        String helpText;

        // Covers every code up to 0x10 except 0x07, including 0x00 and negative values, because
        // the test has no lower bound; 0x07 is left out here so the next branch can report System
        // Ok.
        if (faultCode <= 0x10 && faultCode != 0x07) {
            title = "Open or Short";
            helpText = "Indicates a wheel speed sensor or its wiring has " +
                "short or open circuit. Disconnect the relevant sensor and " +
                "measure the resistance between the two pins in the sensor " +
                "connector housing  If sensor extensions are used, verify " +
                "extension continuity and connections. Replace sensor " +
                "and/or extension cable. The Ohm meter reading for the sensor " +
                "or sensor and extension cable should be between 980 and 2350 " +
                "Ohm. If not, replace sensor and/or extension cable. If ABS " +
                "warning lamp is on, spin wheels above 6 MPH with power applied " +
                "to clear fault.";
        } else if (faultCode == 0x07) {
            title = "System Ok";
            helpText = "No Active Fault. ABS ECU is fully operational.";
        } else if (faultCode <= 0x20) {
            // Reached for 0x11 to 0x20, since everything at or below 0x10 was taken by the two
            // branches above.
            title = "Low Sensor Output";
            helpText = "Sensor or spring clip is worn or not properly " +
                "adjusted, wiring open or short circuit, wheel bearing not " +
                "properly adjusted (these faults will only occur at speeds " +
                "greater than 6 mph). Measure the AC voltage at the sensor " +
                "in question while rotating the wheel at a rate of about one " +
                "revolution every two seconds. The output should be at least " +
                "200 millivolts (0.2 VAC). If this is not the case, push in " +
                "the sensor until it touches the exciter and rotate the " +
                "wheel again. If this doesn't correct the problem, then the " +
                "sensor and sensor block clip should be replaced. If sensor " +
                "extensions are used verify extension continuity and " +
                "connections. Replace sensor and/or extension cable. Inspect " +
                "exciter teeth for minor damage or teeth filled with debris. " +
                "Verify all exciters have the same number of teeth. Verify " +
                "sensor and valve wiring/plumbing is correct. If ABS warning " +
                "lamp is on, spin wheels above 6 MPH with power applied to " +
                "clear fault.";
        } else if (faultCode < 0x30) {
            // Erratic Output spans 0x21 to 0x2F; 0x30 itself moves on to the trailer-dependent
            // checks.
            title = "Erratic Output";
            helpText = "Loose sensor, connection, bracket or exciter, damaged " +
                "exciter, sensor is not properly adjusted or has worn cable " +
                "insulation, or worn sensor block clip, wheel bearing failure, " +
                "wheel bearing is not properly adjusted (these faults will " +
                "only occur at speeds greater than 6 MPH). Measure the AC " +
                "voltage at the sensor in question while rotating the wheel " +
                "at a rate of about one revolution every two seconds. The " +
                "output should be at least 200 millivolts (0.2VAC.) If this " +
                "is not the case, push in the sensor until it touches the " +
                "exciter and rotate the wheel again. If this doesn't correct " +
                "the problem, then the sensor should be replaced. Verify tire " +
                "and wheel size is large enough for 100 tooth exciter ring. " +
                "If these faults re-occur at the same speed, inspect exciter ring " +
                "for damage. Smaller wheels and tires require 80 tooth exciter " +
                "rings. Reference Tire Scale Factor Chart: Verify sensor and valve " +
                "wiring & plumbing is correct. If ABS warning lamp is on, spin wheels " +
                "above 6 MPH with power applied to clear fault.";
        } else if (faultCode < 0x37 && trailer) {
            // With trailer set, 0x30 to 0x36 land here; without it, this branch and the next are
            // skipped and 0x30 to 0x3F fall to the auxiliary channel branch.
            title = "Lateral Accelerometer Fault";
            helpText = "Ensure proper positioning, ECU connection, and no " +
                "damage to the lateral accelerometer cable. Replace external " +
                "lateral accelerometer. Otherwise replace ECU.";
        } else if (faultCode < 0x41 && trailer) {
            // Trailer only, covering 0x37 to 0x40, because 0x30 to 0x36 were already claimed by
            // the accelerometer branch.
            title = "Pneumatic Demand Loss";
            helpText = "No corresponding pneumatic demand pressure. Detach ECU " +
                "and replace.";
        } else if (faultCode < 0x40) {
            // Only non-trailer codes 0x30 to 0x3F arrive here, as every trailer code below 0x41
            // was taken above. A non-trailer 0x40 fails both this test and the next, and continues
            // down the chain.
            title = "Auxiliary Channel PLC Select 2M Plus";
            helpText = "These Codes are only used with PLC select 2M PLUS ABS " +
                "that supports trailer Auxiliaries. Auxiliary Channel has an open " +
                "circuit or the ECU has auxiliary device connected and is not " +
                "programmed to be.";
        } else if (faultCode > 0x40 && faultCode <= 0x50 && !trailer) {
            // Covers non-trailer 0x41 to 0x50. Because this test runs first, a non-trailer 0x41 or
            // 0x42 reports Slow Recovery rather than the demand sensor fault below.
            title = "Slow Recovery";
            helpText = "For a 2M System verify sensor and valve wiring & plumbing " +
                "is correct. (See Side-By-Side and Axle-By-Axle configurations. " +
                "Slow brake release, foundation brake mechanical faults, dry " +
                "bushings, broken ABS valve, restricted piping. Check for kinks " +
                "and blockage etc. Incorrect air-lines, wiring.";
        } else if (faultCode >= 0x41 && faultCode <= 0x42) {
            // In practice reached only with trailer set, for 0x41 and 0x42.
            title = "Demand S/C Sensor Internal Fault";
            helpText = "Internal fault with the service/control line pressure " +
                "transducer. Detach ECU and Replace modulator.";
        } else if (faultCode >= 0x60 && faultCode < 0x70) {
            title = "Open Circuit";
            helpText = "Modulator valve solenoid failure, solenoid connection, " +
                "or valve cable damage. The most likely causes include: a bad " +
                "solenoid or a loose solenoid connection. Disconnect the " +
                "indicated solenoid pins. Check the female terminals on the " +
                "connector for excessive pin spread or corrosion. Replace " +
                "defective hardware as required and retest.";
        } else if (faultCode >= 0x70 && faultCode < 0x80 || faultCode == 0x80 && !trailer) {
            // && binds tighter than ||, so this matches 0x70 to 0x7F in either mode, plus 0x80
            // when trailer is false.
            title = "Short Circuit";
            helpText = "Modulator valve solenoid failure or valve cable damage. " +
                "The most likely causes include: a damaged cable or solenoid. " +
                "An example of this is a worn or chafed cable that has exposed " +
                "wires contacting the trailer. Disconnect the indicated solenoid " +
                "and check the resistance at the solenoid pins.";
        } else if (faultCode == 0x80) {
            // Only a trailer 0x80 gets here, as the non-trailer case was claimed by the short
            // circuit branch.
            title = "Modulators Failure";
            helpText = "Internal fault with the brake apply solenoid or hold or " +
                "dump solenoids modulator 21/22. Detach ECU and replace " +
                "modulator.";
        } else if (faultCode < 0x90) {
            // Any code under 0x90 that no earlier branch claimed lands here, for example 0x85 in
            // either mode.
            title = "Short to 12 Volts";
            helpText = "Modulator valve solenoid failure, or valve cable damage. " +
                "Indicates that the solenoid or its cable has a short circuit to " +
                "positive power (12 volts DC). The most likely cause is a damaged " +
                "cable or solenoid. Disconnect the indicated solenoid and check " +
                "the resistance at the solenoid pins. If solenoid checks good " +
                "and 80-89 code still exists, check ECU.";
        } else if (faultCode == 0x90) {
            // 0x90, 0x91 and 0x92 are matched exactly, each with its own supply voltage guidance.
            title = "Low Supply Voltage";
            helpText = "Verify 12 VDC power source. Do Not Use Battery Charger as " +
                "Power Supply. ECU minimum operating voltage is 8.5 VDC.";
        } else if (faultCode == 0x91) {
            title = "Power ISO7638 Failure";
            helpText = "Intermittent power loss. Check all electrical connections as " +
                "mentioned above.";
        } else if (faultCode == 0x92) {
            title = "Power Over Voltage";
            helpText = "Verify 12 VDC power source. Do Not Use Battery Charger as " +
             "Power Supply. ECU maximum operating voltage is 16.0 VDC.";
        } else if (faultCode <= 0x9A && !trailer) {
            // Covers non-trailer 0x93 to 0x9A. With trailer set, these codes match none of the
            // exact tests below and end in the final trailer branch.
            title = "Short Circuit on ECU Internal Relay or ABS Corrupt Memory";
            helpText = "-";
        } else if (faultCode == 0xA7) {
            title = "Tandem or Multi-Axle Trailer";
            helpText = "Programmed for tandem or multi-axle trailer. Displays current" +
                " configuration.";
        } else if (faultCode == 0xA8) {
            title = "Single or Steer Axle Trailer";
            helpText = "Programmed for dollies, single or steer axle trailer. Displays " +
                "current configuration.";
        } else if (faultCode >= 0xE0 && faultCode <= 0xEF) {
            // The range 0xE0 to 0xEF is tested before the exact codes 0xC0 to 0xCF, but the two
            // sets do not overlap, so this order changes no result.
            title = "Defective ECU";
            helpText = "ABS ECU is defective. Replace the ABS ECU.";
        } else if (faultCode == 0xC0) {
            title = "S1A, S1B sensors, Red modulator";
            helpText = "ECU is configured as a 2M and is powered up as a 1M. " +
                "Displays current configuration.";
        } else if (faultCode == 0xC1) {
            title = "S2A, S2B sensors, Blue, Yellow Modulator";
            helpText = "ECU is configured as a 4S/2M and powered up as a 2S/2M. " +
                "Displays current configuration.";
        } else if (faultCode == 0xC2 || faultCode == 0xC3) {
            title = "S3A, S2A, S2B, S3B sensors. Blue/Yellow modulators";
            helpText = "Displays current configuration.";
        } else if (faultCode == 0xCA) {
            title = "Clear All Fault Codes";
            helpText = "-";
        } else if (faultCode == 0xCC) {
            title = "Only required when configured ABS System from a 4S/2M to a " +
                "2S/2M or any 2M configured to a 1M. Clear fault codes 3 times " +
                "with uninterrupted power to reconfigure.";
            helpText = "-";
        } else if (faultCode == 0xCF) {
            title = "Unrecognized ABS configuration";
            helpText = "Verify all sensors and valve connections are correct. Verify " +
                "sufficient power.";
        } else if (faultCode == 0xFF) {
            title = "Internal ECU Fault";
            helpText = "CAN Communication fault. Detach ECU and replace";
        } else if (trailer) {
            // Catch-all for trailer mode: any code not matched above, including values above 0xFF,
            // reports a lost link.
            title = "ECU Time Out or No Link";
            helpText = "No supply on ignition switch line. Check truck fuses, " +
                "7-way connection, 5-way ABS connection, power cable connections." +
                " Check diagnostic cable for corrosion.";
        } else {
            // Non-trailer catch-all, reached for example by 0xA0 or 0xB5; it returns the same
            // defaults the other lookups start from.
            title = "Unknown";
            helpText = "No Help Message Available.";
        }

        // Both strings are assigned on every path, since the chain ends in a plain else.
        return new FaultInfo(title, helpText);
    }
}
