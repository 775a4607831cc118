/*
 * Turns a pair of integer fault codes into a title and help text by overriding lookup from
 * FaultLookup. It follows the same default-then-overwrite pattern as AlternateFaultDescriber but
 * with a different code table. The first code selects a fault group, and for the wheel-sensor,
 * modulator, voltage and ECU groups a nested switch on the second code selects the exact fault.
 * The remaining groups ignore the second code. Several titles and help texts are concatenated from
 * the first code, so one case block serves several modulator numbers. No state is kept between
 * calls.
 */
package abs.diagnostics;

/**
 * Both parameters are named FMI1 and FMI2, but FMI1 plays the role of the outer group code, the
 * same role SPID has in the sibling class.
 */
public class PrimaryFaultDescriber extends FaultLookup {

	@Override
	public FaultInfo lookup(int FMI1, int FMI2) {
		// defaults used when no known fault matches
		String Title = "Unknown";
		String Help_Message = "No Help Message Available.";
		// There is no default branch. An FMI1 outside the listed cases leaves both strings at
		// their initial values, and the method returns them unchanged.
		switch (FMI1) {

		// ========== Wheel Speed Sensor Faults ==========
		case 1: // Wheel Speed Sensor Faults
		case 2:
		case 3:
		case 4:
			// The recognised FMI2 values are 0, 1, 2, 4, 5, 7 and 13. For example, (3, 3) returns
			// Unknown here, whereas AlternateFaultDescriber maps that pair to "Sensor Short Low".
			switch (FMI2) {
			case 0:
				Title = "Air Gap Too Large";
				Help_Message = "Sensor output low during low speed vehicle operation. "
						+ "Check the air gap between the sensor and pole wheel, pushing sensors in if needed. Rotate wheel and verify a min of 0.25 VAC sensor output at 0.5 RPS. "
						+ "Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. "
						+ "Check wheel bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			case 1:
				Title = "Loss of Signal";
				Help_Message = "Check for corroded or damaged wiring or connectors between the ECU and the WSS. "
						+ "Check the air gap between the sensor and pole wheel, pushing sensors in if needed. Rotate wheel and verify a min of 0.25 VAC sensor output at 0.5 RPS. "
						+ "Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. "
						+ "Check wheel bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			case 2:
				Title = "Noisy Signal";
				Help_Message = "Check for corroded or damaged wiring or connectors between the ECU and the WSS. "
						+ "Check the air gap between the sensor and pole wheel, pushing sensors in if needed. Rotate wheel and verify a min of 0.25 VAC sensor output at 0.5 RPS. "
						+ "Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. "
						+ "Check wheel bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			case 4:
				Title = "Sensor Short Low";
				Help_Message = "Check for corroded/damaged wiring between the ECU and the WSS. Verify no continuity between sensor leads and ground. "
						+ "Verify no continuity between sensor leads and other sensors. Verify 950 - 1950 ohms across sensor leads with sensor at room temp. "
						+ "Verify that + 12 volts is not measured at either sensor lead.";
				break;
			case 5:
				Title = "Sensor Short Open";
				Help_Message = "Check for corroded/damaged wiring between the ECU and the WSS. Verify no continuity between sensor leads and ground. "
						+ "Verify no continuity between sensor leads and other sensors. Verify 950 - 1950 ohms across sensor leads with sensor at room temp. "
						+ "Verify that + 12 volts is not measured at either sensor lead.";
				break;
			case 7:
				Title = "Excessive Activity";
				Help_Message = "Check for corroded or damaged wiring or connectors between the ECU and the WSS. "
						+ "Check the air gap between the sensor and pole wheel, pushing sensors in if needed. Rotate wheel and verify a min of 0.25 VAC sensor output at 0.5 RPS. "
						+ "Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. "
						+ "Check wheel bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			case 13:
				Title = "Tire Diameter Out of Range or Sensor Configuration Error";
				Help_Message = "Verify correct tire size. Verify proper tire inflation. Verify correct number of exciter ring teeth."
						+ " Verify that the ECU has the proper tire size settings. Verify correct ABS configuration settings.";
				break;
			}
			// This break keeps wheel-sensor results from falling through into the modulator cases
			// below, which would overwrite both strings.
			break;
		// ========== Modulator faults ==========

		case 7:
		case 8:
		case 9:
			switch (FMI2) {

			case 4:
				// only MOD1 and MOD3 are named here
				Title = "Valve " + ((FMI1 == 7) ? "MOD1" : (FMI1 == 9) ? "MOD3" : "") + " Low Side Switch Short Ground";
				Help_Message = "Check for corroded/damaged wiring or connector between the ECU and MOD. At the MOD harness connector verify: No continuity from modulator "
						+ "leads to ground. After repair and if no issues found, clear faults. If faults return, replace the TABS6 Module.";
				break;
			case 7:
				// FMI1 - 6 maps 7, 8 and 9 to module numbers 1, 2 and 3. For example, (8, 7) gives
				// "MOD2 ABS Modulator Dynamic Error". Adding another outer code to this block
				// would produce a number outside 1 to 3.
				Title = "MOD" + (FMI1 - 6) + " ABS Modulator Dynamic Error";
				Help_Message = "No wheel response to ABS command between the ECU and MODx. Verify proper MOD "
						+ "activation with brake pressure applied at power up. For MOD2 or MOD3 verify correct wiring "
						+ "(not reversed) between 18 pin ECU and MOD harness connectors. Possible slow brake release, "
						+ "check for Dragging brakes; Dry bearings, Faulty return spring brake system faults; "
						+ "Restricted brake air lines; Over adjusted slack; Out of round drums; Damaged loose tone ring. "
						+ "Repair/replace wiring/valve, TABS6 Module or any other brake component as required.";
				break;
			case 13:
				// This uses the same offset as above, so (9, 13) gives "MOD3 Valve Configuration
				// Error".
				Title = "MOD" + (FMI1 - 6) + " Valve Configuration Error";
				Help_Message = "Verify correct ABS configuration. If needed, reset to the default configuration "
						+ "and power up to initiate auto-configuration.";
				break;
			}
			break;

		case 48:
		case 42:
			// Only 42 is tested, so 48 takes the else branch. Code 42 yields "MOD1 Hold Solenoid
			// Shorted or Open" and 48 yields "MOD1 Release Solenoid Shorted or Open".
			Title = "MOD1 " + ((FMI1 == 42) ? "Hold" : "Release") + " Solenoid Shorted or Open";
			Help_Message = "Clear faults. If faults return, replace TABS6 Module.";
			break;

		case 50:
		case 49:
		case 43:
		case 44:
			// Two independent tests build the title. Codes 43 or 49 choose MOD2, otherwise MOD3,
			// and codes 43 or 44 choose Hold, otherwise Release. This gives 43 MOD2 Hold, 44 MOD3
			// Hold, 49 MOD2 Release and 50 MOD3 Release.
			Title = "MOD" + ((FMI1 == 43) || (FMI1 == 49) ? "2" : "3") + ((FMI1 == 43) || (FMI1 == 44) ? " Hold" : " Release")
					+ " Solenoid Shorted or Open";
			// The help text repeats the hold/release test. Codes 43 and 44 name the hold solenoid
			// with AUX1 or AUX 3, while 49 and 50 name the release solenoid with AUX2 or AUX4. The
			// embedded newline splits the returned string into two lines.
			Help_Message = "Check for corroded/damaged wiring or connectors between the ECU and MOD at the 18 pin ECU harness connector. "
					+ "If MOD2/3 verify: 3-8 ohms resistance " + ((FMI1 == 43) || (FMI1 == 44) ? "across hold " : "across release ")
					+ "solenoid to common; 6-16 ohms resistance across hold solenoid to release solenoid; No continuity from modulator leads to ground; "
					+ "+ 12V is not measured at the modulator leads with power applied to ECU;\n"
					+ "If " + ((FMI1 == 43) || (FMI1 == 44) ? "AUX1 or AUX 3" : "AUX2 or AUX4") + " verify: "
					+ "Continuity of the AUX wiring to aux devices; No continuity from AUX wiring to any other connector pin at the device harness connector; "
					+ "No continuity from AUX leads to ground; +12 Volts is not measured at the AUX leads. "
					+ "Replace/repair MOD2/3/AUX wiring or components as required. "
					+ "After repairs or if no issues found, then clear faults. If faults return, replace ECU Module.";
			break;
		// Code 70 appears in both subclasses with help texts that differ only by a comma, so the
		// two copies must be edited separately.
		case 70:
			Title = "Brake Pads Worn";
			Help_Message = "Manually check the condition of the pads on each brake to establish if any require replacement. If no pads require replacement, "
					+ "check the wear sensors and cables for damage. After repairs or if no issues were found, then clear faults. If faults return, replace the TABS6 Module.";
			break;
		// ========== Voltage faults ==========
		case 251:
			// Only FMI2 values 3, 4 and 13 are handled for code 251. The titles match the sibling
			// class, but the help texts differ, so the two classes return different advice for the
			// same pair.
			switch (FMI2) {
			case 4:
				Title = "ECU Power Low Voltage";
				Help_Message = "Check for damaged wiring. Check for damaged or corroded connectors and connections. Measure battery voltage under load.";
				break;
			case 3:
				Title = "ECU Power Over Voltage";
				Help_Message = "Check for damaged wiring. Check for damaged or corroded connectors and connections. Measure battery under load. Verify that ABS unit is powered by a 12 volt supply source.";
				break;
			case 13:
				Title = "Excessive Power Line Resistance";
				Help_Message = "Measure ignition voltage under load. Check for damaged wiring. Check for damaged or corroded connectors and connections.";
				break;
			}
			break;
		// ========== ECU faults ==========
		case 254:
			// The case order does not matter here either. Both 13 and 12 dispatch by value, and
			// any other FMI2 keeps the defaults.
			switch (FMI2) {
			case 13:
				Title = "ECU Configuration Error";
				Help_Message = "Verify correct ABS configuration. Information can be found on main ABS menu. If needed, reset to the default ABS configuration and power-up to initiate auto-configuration.";
				break;
			case 12:
				Title = "ECU Internal Error";
				Help_Message = "Check for damage or corroded connectors. Check for damaged wiring. After repairs or if no issues found, then clear faults. If faults return, replace the TABS6 Module.";
				break;

			}
			break;
		// Codes 81 and 250 have no inner switch, so every FMI2 returns the same lamp or
		// diagnostic-line text.
		case 81:
			Title = "ABS Lamp (AUX7) Shorted or Open";
			Help_Message = "Check for corroded/damaged wiring or connectors between the ECU and ABS Warning Lamp. Verify following: " + "At the 5-pin or 18-pin ECU harness connector; Continuity of ABS Warning Lamp "
					+ "wiring to the lamp; +12V is not measured at ABS Lamp lead. At ABS Warning Lamp (AUX7) connector: No continuity of the ABS Warning Lamp lead to ground; No continuity from ABS Warning Lamp lead to any other ECU pins. Replace/repair ABS Warning Lamp (AUX7) wiring or components as required.";
			break;
		case 250:
			Title = "J1587 Diagnostics Shorted or Open";
			Help_Message = "Check for corroded/damaged wiring or connectors between the ECU and J1587 Diagnostic (AUX6). Verify following: " + "At pin 18 on ECU harness connector: Continuity of J1587 Diagnostic "
					+ "wiring to the lamp; +12V is not measured at J1587 lead. At J1587 Diag (AUX6) connector: No continuity of the J1587 Diag lead (AUX6) to ground. No continuity of J1587 Diag lead to any other ECU pins. Replace/repair J1587 Diag (AUX7) wiring or components as required.";
			// After the outer switch, the method builds a fresh FaultInfo from whichever strings
			// were last assigned, or from the defaults when nothing matched.
			break;
		}
		// return appropriate fault information
		return new FaultInfo(Title, Help_Message);
	}
}
