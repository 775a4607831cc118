/*
 * Maps a pair of integer fault codes to a display title and a help text by overriding lookup from
 * FaultLookup. An outer switch on the first code picks a fault group. For some groups a nested
 * switch on the second code picks the exact fault, while the other groups ignore the second code.
 * Title and help start as "Unknown" and a no-help message, and each matched case overwrites both.
 * Any unmatched pair keeps those defaults, including one whose first code matches but whose second
 * does not. No state is kept between calls, and each call builds a new FaultInfo from the two
 * strings.
 */
package abs.diagnostics;

/**
 * The two subclasses accept different first codes. Only this one handles 57, 59, 62, 69, 77, 99
 * and 151 to 153, and only PrimaryFaultDescriber handles 7 to 9, 42 to 50, 81 and 250. The result
 * for a pair therefore depends on which subclass the caller holds.
 */
public class AlternateFaultDescriber extends FaultLookup {

	/**
	 * Neither argument is range-checked. Any int, including a negative one, that matches no case
	 * just leaves the default strings in place rather than being rejected.
	 */
	@Override
	public FaultInfo lookup(int SPID, int FMI) {
		// defaults used when no known fault matches
		String Title = "Unknown";
		// Both strings are local and reassigned by the cases below, so every path reaches the
		// return with a non-null title and help text.
		String Help_Message = "No Help Message Available.";
		// Error conditions based on SPID and FMI
		switch (SPID) {
		// Code 57 has no inner switch, so the second argument is ignored here. For example, (57,
		// 0) and (57, 31) return exactly the same title and help.
		case 57:
			Title = "Extended Brake Application | Excessive ABS or TRSP Activity Error";
			Help_Message = "Verify that there is no residual pressure in the trailer's control (service) line. "
					+ "After repair or if no issues found, then clear diagnostic codes. If diagnostic code persists, contact BCVS before replacing ECU. "
					+ "Check the air gap between the sensor and tone ring, pushing-in sensor if needed. Check for corroded/damaged wiring or connectors between the ECU and WSS. Rotate wheel and verify a min. of 0.25 VAC sensor output @ 0.5 RPS. "
					+ "Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. Check wheel bearings for correct adjustment. "
					+ "Verify sensor lead routing and clamping. After repairs or no issues found, then clear diagnostic codes. If diagnostic code persists: Contact BCVS representative before replacing the ECU.";
			break;
		// ========== Voltage faults ==========
		case 251:
			// Only FMI 3, 4 and 13 are recognised for code 251. For example, (251, 5) matches no
			// inner case, so the method returns the Unknown defaults.
			switch (FMI) {
			case 13:
				Title = "Excessive Power Line Resistance";
				Help_Message = "With the engine running under load verify that the Ignition and Brake Lamp power to the ECU is within the range of 8 and 32 volts. If diagnostic code persists: "
						+ "Check for damaged wiring. Check for damaged or corroded connectors and connections.";
				break;
			case 3:
				Title = "ECU Power Over Voltage";
				Help_Message = "With the engine running, verify that the Ignition and Brake Lamp power to the ECU is < 32 volts. If diagnostic code persists: Check the motor vehicle electrical supply.";
				break;
			case 4:
				Title = "ECU Power Low Voltage";
				Help_Message = "With the engine running at idle, verify that the Ignition and Brake Lamp power to the ECU is > 8 volts. If diagnostic code persists: "
						+ "Check for damaged wiring. Check for damaged or corroded connectors and connections.";
				break;
			}
			// This outer break is needed after every nested switch, because the inner breaks only
			// leave the inner switch. Without it, control would fall into case 70 and overwrite
			// the voltage text with the brake-pad text.
			break;
		case 70:
			Title = "Brake Pads Worn";
			Help_Message = "Manually check the condition of the pads on each brake to establish if any require replacement. If no pads require replacement, "
					+ "check the wear sensors and cables for damage. After repairs or if no issues were found then clear faults. If faults return, replace the TABS6 Module.";
			break;

		// Codes 1 to 4 share one block, so the returned text never says which of the four codes
		// was reported. For example, (2, 1) and (4, 1) both return "Loss of Signal".
		case 1:
		case 2:
		case 3:
		case 4:
			switch (FMI) {
			case 0:
				Title = "Air Gap Too Large";
				Help_Message = "Check the air gap between the sensor and tone ring, pushing-in sensor if needed. Rotate wheel and verify a min. of 0.25 VAC sensor output @ 0.5 RPS. "
						+ "Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. Check wheel "
						+ "bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			case 1:
				Title = "Loss of Signal";

				Help_Message = "Check for corroded/damaged wiring or connectors between the ECU and the WSS. Check the air gap between the sensor and tone ring, pushing-in sensor if needed. Rotate wheel and verify a min. 0.25 VAC sensor "
						+ "output @ 0.5 RPS. Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. Check wheel "
						+ "bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			case 2:
				Title = "Noisy Signal";
				Help_Message = "Check for corroded damaged wiring or connectors between the ECU and the WSS. Check the air gap between the sensor and tone ring, pushing-in sensor if needed. Rotate wheel and verify a min. 0.25 VAC sensor "
						+ "output @ 0.5 RPS. Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. Check wheel "
						+ "bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			// FMI 3 and 4 fall through to one entry and produce identical title and help. FMI 8
			// below also reuses the "Noisy Signal" title of FMI 2, with its own copy of the help
			// string.
			case 3:
			case 4:
				Title = "Sensor Short Low";
				Help_Message = "Check for corroded damaged wiring between the ECU and the WSS. Verify no continuity between sensor leads and ground. "
						+ "Verify no continuity between sensor leads and other sensors. Verify 950 - 1950 ohms across sensor leads with sensor at room temp. "
						+ "Verify that + 12 volts is not measured at either sensor lead.";
				break;
			case 5:
				Title = "Sensor Short Open";
				Help_Message = "Check for corroded/damaged wiring between the ECU and the WSS. Verify no continuity between sensor leads and ground. "
						+ "Verify no continuity between sensor leads and other sensors. Verify 950 - 1950 ohms across sensor leads with sensor at room temp. "
						+ "Verify that + 12 volts is not measured at either sensor lead.";
				break;
			case 8:
				Title = "Noisy Signal";
				Help_Message = "Check for corroded/damaged wiring or connectors between the ECU and the WSS. Check the air gap between the sensor and tone ring, pushing-in sensor if needed. Rotate wheel and verify a min. 0.25 VAC sensor "
						+ "output @ 0.5 RPS. Verify condition of sensor head. Verify condition and retention of clamping sleeve. Verify proper mounting of exciter ring and condition of teeth. Check wheel "
						+ "bearings for correct adjustment. Verify sensor lead routing and clamping.";
				break;
			// With any other FMI, such as (3, 6), no inner case matches and the defaults are
			// returned.
			case 13:
				Title = "Tire Diameter Out of Range or Sensor Configuration Error";
				Help_Message = "Verify correct tire size. Verify proper tire inflation. Verify correct number of exciter ring teeth. "
						+ "Verify that the ECU has the proper tire size settings. Verify correct ABS configuration settings.";
				break;
			}
			break;
		// Codes 59 and 62 share one nested switch, so (59, 12) and (62, 12) return identical text.
		// Only FMI 12 and 13 are handled for them.
		case 59:
		case 62:
			switch (FMI) {
			case 12:
				Title = "Pressure Component Test";
				Help_Message = "Perform a Pressure Component Test using the Bendix ACOM software. Verify " + "the trailer control and brake delivery pressures are comparable and < 130 psi. After "
						+ "repairs or if no issues found, then clear diagnostic codes. If diagnostic code persists: Contact BCVS before replacing ECU.";
				break;
			case 13:
				// Assigning Help_Message before Title has no effect on the result, because both
				// are only read at the final return.
				Help_Message = "If trailer is equipped with a raise/lower valve, verify it is in the drive position. Verify that the ECU parameters for the empty and fully loaded trailer conditions are correct using ACOM software. Contact BCVS for trouble-shooting.";
				Title = "Trailer Load Out of Range";
				break;
			}
			break;
		// Code 69 holds its own copy of the FMI 13 text used for 59 and 62. An edit to one copy
		// does not reach the other.
		case 69:
			switch (FMI) {
			case 12:
				Title = "Pressure Sensor Range Load Port P42";
				Help_Message = "Verify the trailer's air suspension pressure is < 130 psi. After repairs or if no issues found then clear diagnostic codes. If diagnostic code persists: Contact BCVS before replacing ECU.";
				break;
			case 13:
				Help_Message = "If trailer is equipped with a raise/lower valve, verify it is in the drive position. Verify that the ECU parameters for the empty and fully loaded trailer conditions are correct using ACOM software. Contact BCVS for trouble-shooting.";
				Title = "Trailer Load Out of Range";
				break;
			}
			break;
		// Like 57, code 77 has no inner switch, so its text is returned for every FMI.
		case 77:
			Title = "Pressure Sensor Range Control Port P4";
			Help_Message = "Verify the trailer's air suspension pressure is < 130 psi. After repairs or if no issues found then clear diagnostic codes. If diagnostic code persists: Contact BCVS before replacing ECU.";
			break;
		case 99:
			Title = "Lateral Acceleration Sensor Error";
			Help_Message = "Before trouble-shooting, verify that the trailer has been parked on level ground. Verify that the TABS-6 Adv module has been mounted as per the Installation Guidelines. "
					+ "Perform a Lateral Acceleration Sensor Component Test using ACOM software. Verify the roll angle of the ECU module is within +/- 5 degrees as measured from a flat horizontal plane. "
					+ "After repairs or no issues found, then clear diagnostic code. If diagnostic code persists: Contact BCVS before replacing the ECU.";
			break;
		case 151:
			Title = "Pressure Sensor Range Supply Port P1";
			Help_Message = "Verify the trailer's service reservoir pressure is < 123 PSI. After repairs or if no issues found, then clear diagnostic codes. If diagnostic code persists: Contact the BCVS before replacing the ECU.";
			break;
		case 152:
			// Three FMI values are recognised here: 1, 12 and 14. Any other value keeps the
			// defaults.
			switch (FMI) {
			case 1:
				Title = "Low Supply Pressure P28 Disabled";
				Help_Message = "Check if the trailer's service reservoir pressure is < 75 PSI. If the trailer's reservoir pressure is > 75 PSI: Cycle Ignition power 'OFF' and 'ON'. If diagnostic code persists: Contact BCVS before replacing the ECU.";
				break;
			case 12:
				Title = "Auxiliary I/O Error";
				Help_Message = "Check for corroded/damaged wiring or connectors between the ECU and the auxiliary device. Check Pins for the following: Pins not pushed back. Correctly wired. "
						+ "Shorted to ground, 12 Volts or other ECU pins. Verify the auxiliary device is properly functioning and rated for maximum load of < 1.5 amps. After repairs or if no issues found, then clear diagnostic codes. If diagnostic code persists: Contact BCVS before replacing ECU.";
				break;
			case 14:
				Title = "WL Information ADL";
				Help_Message = "Verify that the ADL parameters are correct using the ACOM software. If necessary contact BCVS to trouble-shoot the ADL program.";
				break;
			}
			break;
		// Code 153 ignores the second argument, so a single text covers every FMI.
		case 153:
			Title = "Service Distance or Date Exceeded";
			Help_Message = "Perform scheduled trailer maintenance and/or reset the service distance or Date using ACOM software.";
			break;
		// ========== ECU faults ==========
		case 254:
			// The order of case labels does not matter. Listing 13 before 12 still dispatches
			// purely by value.
			switch (FMI) {
			case 13:
				Title = "ECU Configuration Error";
				Help_Message = "Verify correct ABS configuration. Information can be found in main ABS menu. If needed, reset to the default ABS configuration and power-up to initiate auto-configuration.";
				break;
			case 12:
				Title = "ECU Internal Error";
				Help_Message = "Check for damage or corroded connectors. Check for damaged wiring. After repairs or if no issues found, then clear faults. If faults return, replace the TABS6 Module.";
				break;

			}
			// There is no default branch in the outer switch, so the initial strings act as the
			// fallback for any first code not listed.
			break;
		}
		// return appropriate fault information
		return new FaultInfo(Title, Help_Message);
	}
}
