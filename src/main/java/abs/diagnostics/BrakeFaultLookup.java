/*
 * Turns a brake-system fault code, given as a component id and a sub-component id, into a short
 * title and a longer repair hint, and returns the pair in one FaultInfo. The single lookup method
 * runs down an if-else chain over the component id. The first branch whose value or range matches
 * picks a switch over the sub-component id, and that switch sets the two strings. No state is kept
 * between calls, so the result depends only on the two arguments and calls need no particular
 * order. A code that matches no branch or case still gets a FaultInfo, holding the empty strings
 * the method starts with.
 */
package abs.diagnostics;

/**
 * Brake table for the FaultLookup hierarchy. It declares no fields, so every instance behaves
 * alike and one instance can serve any number of lookups.
 */
public class BrakeFaultLookup extends FaultLookup {

        @Override
        public FaultInfo lookup(int componentId, int subCompId) {
            // These empty defaults reach the FaultInfo whenever no case assigns a value. Several
            // cases below set only the title, so the description stays empty for them.
            String title = "";
            String description = "";
            // This test comes first and has no lower bound. Every id of 6 or less, including zero
            // and negative ids, is handled as a speed sensor, and the branches below only ever see
            // ids of 7 and up.
            if (componentId <= 6) { // Speed Sensors
                switch (subCompId) {
                    // Sub-component 0 means no fault. The title is set but the description stays
                    // empty.
                    case 0:
                        title = "No Failure";
                        break;
                    case 1:
                        title = "Air Gap is Too Large";
                        description = "Push in sensor";
                        break;
                    // The result here also depends on the component id. For example, lookup(2, 2)
                    // gives the tone-ring spacing message, while lookup(3, 2), lookup(0, 2) or any
                    // other id up to 6 gives the axle speed-difference message.
                    case 2:
                        if (componentId != 2) {
                            title = "Speed Difference Detected";
                            description = "Speed difference between axles c-d and e-f too high. Check whether the number of tone wheel teeth and tire diameter are correct.";
                        } else {
                            title = "Spacing Between Speed Sensor and Tone Ring Too Large";
                            description = "Wheel bearing play is excessive or tone ring is defective.";
                        }
                        break;
                    // Sub-components 3 through 6 fall through to one shared assignment, so all
                    // four return the same cable-or-sensor text.
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        title = "Cable or Speed Sensor is Defective";
                        description = "If SmartBoard installed: Check cable to SmartBoard. Replace sensor or cable as needed.";
                        break;
                    // Sub-components 7, 9 and 10 share this text. Sub-component 8 has its own case
                    // below, even though it returns the same air-gap text as case 1.
                    case 7:
                    case 9:
                    case 10:
                        title = "Spacing Between Speed Sensor and Tone Ring Too Large";
                        description = "Wheel bearing play is excessive or tone ring defective or contaminated.";
                        break;
                    case 8:
                        title = "Air Gap is Too Large";
                        description = "Push in sensor";
                        break;
                    // Cases 11 and 12 set a title only. Any sub-component above 13, or below 0,
                    // matches no case, so for an id of 6 or less it returns empty strings.
                    case 11:
                        title = "Rattling";
                        break;
                    case 12:
                        title = "Change the modulator if this failure re-occurs";
                        break;
                    case 13:
                        title = "The Tone Ring is Eccentric";
                        description = "Check the tone ring and fit a new one, if necessary.";
                        break;
                } // End speed sensor
            } else if (componentId == 7 || componentId == 58) { // EBS / ABS Relay Valve
                // Reached for component ids 7 and 58. Only sub-components 3 to 6 are listed, each
                // setting a title with no description, and 4 and 6 give the same title. Component
                // 8 matches neither this branch nor any later one, so it always returns empty
                // strings.
                switch (subCompId) {
                    case 3:
                        title = "Cable to EBS (ABS) relay valve probably has a short circuit to supply voltage";
                        break;
                    case 4:
                        title = "Cable to EBS (ABS) relay valve probably has a short circuit to ground.";
                        break;
                    case 5:
                        title = "Probable break in cable to EBS (ABS) relay valve.";
                        break;
                    case 6:
                        title = "Cable to EBS (ABS) relay valve probably has a short circuit to ground.";
                        break;
                } // End EBS / ABS Relay Valve
            } else if (componentId == 9 || componentId == 10) {
                // One table serves component ids 9 and 10, so the two ids cannot be told apart
                // from the returned text.
                switch(subCompId) {
                    case 3:
                        title = "Relay Valve Short to Supply";
                        description = "Solenoid control relay valve has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Relay Valve Short to Ground";
                        description = "Solenoid control relay valve has a short circuit to ground.";
                        break;
                    case 5:
                        title = "Voltage Too Low";
                        description = "Voltage too LOW. Power interrupt. Check power cable.";
                        break;
                    case 6:
                        title = "Voltage Too High";
                        description = "Voltage too HIGH. Power interrupt. Check power cable.";
                        break;
                    // Case 11 is the one entry in this table that is not a short circuit or a
                    // supply-voltage limit.
                    case 11:
                        title = "Possible Valve Issue";
                        description = "Contact Meritor WABCO.";
                        break;
                }
            } else if (componentId == 59) { // EBS / ABS relay valve pressure sensor
                // Pressure-sensor table for component 59. The psi figures in cases 12 and 15 are
                // fixed text, and nothing in this method compares a measured value against them.
                switch (subCompId) {
                    case 3:
                        title = "Sensor Relay Valve Short to Supply";
                        description = "Pressure sensor relay valve probably has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Sensor Relay Valve Short to Ground";
                        description = "Pressure sensor relay valve probably has a short circuit to ground.";
                        break;
                    case 5:
                        title = "Sensor Voltage Too Low";
                        description = "Pressure sensor voltage too LOW. Power interrupt. Check power cable.";
                        break;
                    case 6:
                        title = "Sensor Voltage Too High";
                        description = "Pressure sensor voltage too HIGH. Power interrupt. Check power cable.";
                        break;
                    case 11:
                        title = "Defective Valve or Cable";
                        description = "The EBS/ABS relay valve or the cable between the modulator and the EBS/ABS relay valve is defective.";
                        break;
                    case 12:
                        title = "Pressure Differential Too High";
                        description = "Pressure differential greater than 30 psi between pressure sensors in the EBS RV and the modulator during the standstill function. Is a line kinked? If the pneumatic system is OK, fit a new pressure sensor.";
                        break;
                    case 15:
                        title = "Residual Pressure Too High";
                        description = "Residual pressure greater than 7 psi at connection 2 of the EBS relay valve during motion with brakes released.";
                        break;
                }
            } else if (componentId == 61) { // Trailer Modulator Relay Valve
                // Component 61 follows the layout of the tables above: 3 and 4 are shorts, 5 and 6
                // are voltage limits and 11 is a valve issue. The text is worded for the trailer
                // modulator.
                switch(subCompId) {
                    case 3:
                        title = "Modulator Relay Valve Short to Supply";
                        description = "Trailer modulator relay valve probably has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Modulator Relay Valve Short to Ground";
                        description = "Trailer modulator relay valve probably has a short circuit to ground.";
                        break;
                    case 5:
                        title = "Low Voltage";
                        description = "Voltage too LOW. Power interrupt. Check power cable.";
                        break;
                    case 6:
                        title = "High Voltage";
                        description = "Voltage too HIGH. Power interrupt. Check power cable.";
                        break;
                    case 11:
                        title = "Valve Issue";
                        description = "Possible valve issue. Contact Meritor WABCO.";
                        break;
                }
            } else if (componentId == 62) { // Trailer modulator pressure sensor
                switch(subCompId) {
                    // Unlike the pressure tables above, component 62 gives sub-component 0 a fault
                    // meaning rather than "no failure". It has no entries for 5 or 6, so those
                    // return empty strings.
                    case 0:
                        title = "Pressure Difference in EBS Reg";
                        description = "Pressure deviation between connections 2.1 and 2.2 of the modulator is greater than 8 psi during braking. Is there a pressure leak? Is the exhaust iced up?";
                        break;
                    case 3:
                        title = "Sensor Relay Valve Short to Supply";
                        description = "Pressure sensor relay valve probably has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Sensor Relay Valve Short to Ground";
                        description = "Pressure sensor relay valve probably has a short circuit to ground.";
                        break;
                    case 11:
                        title = "High Residual Brake Line Pressure";
                        // Cases 11, 12 and 15 carry different pressure limits in their text, 15,
                        // 30 and 7 psi. These are only part of the message and play no part in
                        // picking a case.
                        description = "Residual pressure is greater than 15 psi in the line to the brake cylinder. If this fault can be ruled out: fit a new modulator.";
                        break;
                    case 12:
                        title = "High Pressure Differential in Brake Cylinder";
                        description = "Pressure differential greater than 30 psi between the two brake pressure sensors in the modulator during the standstill function. Is there a severe leak on a brake cylinder? If the pneumatic system is OK, fit a new modulator.";
                        break;
                    case 15:
                        title = "High Residual Modulator Pressure";
                        description = "Residual pressure is greater than 7psi at connection 2.1 or 2.2 of the modulator during motion with brakes released.";
                        break;
                }
            } else if (componentId == 69) { // Internal axle load sensor
                // All four entries for component 69 set a title only, so this component always
                // returns an empty description.
                switch(subCompId) {
                    case 2:
                        title = "No Axle Load Transmitted from the ECU.";
                        break;
                    case 3:
                        title = "Internal Axle Load Sensor Short to 12 Volts.";
                        break;
                    case 4:
                        title = "Internal Axle Load Sensor Short to Ground.";
                        break;
                    case 12:
                        title = "Pressure in the Support Bellows of the Air Suspension is Too Low when Driving.";
                        break;
                }
            } else if (componentId == 75) { // Brake Wear Sensor
                // Component 75 knows only sub-components 3 and 12, and case 3 sets a title without
                // a description.
                switch (subCompId) {
                    case 3:
                        title = "Wear Sensor on the Cable between the Modulator and the Wear Sensor is Faulty.";
                        break;
                    case 12:
                        title = "Worn Brake Lining";
                        description = "At least one brake lining is worn. Check linings and wear sensors and replace if necessary. It is also possible that the cable is not connected or is defective.";
                        break;
                }
            } else if (componentId == 76) { // Braking with redundancy pressure
                // A switch with one case: component 76 returns text only for sub-component 14, and
                // every other value leaves both strings empty.
                switch (subCompId) {
                    case 14:
                        title = "Braking with Redundancy Pressure / ABS Still Active.";
                        break;
                }
            } else if (componentId == 77) { // Internal desired pressure sensor
                // Component 77 has no entries for 2 or 5. Cases 12 and 13 fall through to the same
                // deviation message, so those two sub-components give identical results.
                switch (subCompId) {
                    case 0:
                        title = "Internal Desired Pressure is Too High";
                        description = "Desired-pressure sensor internal. The measurement value of the internal desired-pressure sensor is too high.";
                        break;
                    case 1:
                        title = "Internal Desired Pressure is Too Small";
                        description = "Desired-pressure sensor internal. Measurement value of the desired-pressure sensor is too small. Line kinked or filter blocked?";
                        break;
                    case 3:
                        title = "Internal Desired Pressure Sensor Short to Supply Voltage";
                        description = "Desired-pressure sensor internal. The internal desired-pressure sensor has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Internal Desired Pressure Sensor Short to Ground";
                        description = "Desired-pressure sensor internal. The internal desired-pressure sensor has a short circuit to ground.";
                        break;
                    case 11:
                        title = "Internal Desired Pressure Sensor Offset Error";
                        description = "Desired-pressure sensor internal. The internal desired-pressure sensor has an offset error.";
                        break;
                    case 12:
                    case 13:
                        title = "Internal Desired Pressure Sensor Deviation";
                        description = "Desired-pressure sensor internal. Fault when driving. Deviation between the pneumatic control pressure and control pressure via PLC. Was the blue coupling head connected the whole time? Check the towing vehicle!";
                        break;
                }
            } else if (componentId == 78) { // External desired pressure sensor
                switch (subCompId) {
                    // For component 78, sub-components 3, 4, 5 and 11 all share the cable-issue
                    // title, and only the description tells them apart. Cases 3 and 4 even share
                    // the description, and 12 and 13 fall through to one deviation text.
                    case 0:
                        title = "External Desired Pressure is Too Large";
                        description = "Desired-pressure sensor external. Value of the pressure sensor is too large (in the EBS-RE valve or external valve pressure sensor, depending upon system). Line to modulator kinked?";
                        break;
                    case 1:
                        title = "External Desired Pressure is Too Small";
                        description = "Desired-pressure sensor external. Value of the pressure sensor is too small (in the EBS-RE valve or external value pressure sensor, depending upon system). Line kinked or filter blocked? This fault may also be entered after the supply line has been torn off.";
                        break;
                    case 3:
                    case 4:
                        title = "External Desired Pressure Cable Issue";
                        description = "Desired-pressure sensor external. The cable between the trailer modulator and the external pressure sensor is defective.";
                        break;
                    case 5:
                        title = "External Desired Pressure Cable Issue";
                        description = "Desired-pressure sensor external. The cable to the external pressure sensor is not connected or is defective.";
                        break;
                    case 11:
                        title = "External Desired Pressure Cable Issue";
                        description = "Desired-pressure sensor external. The cable to the external desired-pressure sensor RE valve is defective or has come off.";
                        break;
                    case 12:
                    case 13:
                        title = "External Desired Pressure Deviation";
                        description = "Desired-pressure sensor external. Fault when driving: Deviation between the pneumatic control pressure and control pressure via PLC. Was the blue coupling head connected the whole time? Check the towing vehicle!";
                        break;
                }
            } else if (componentId == 88) { // Lateral Acceleration Sensor
                // Every case for component 88 sets the same title, so only the description varies.
                // Cases 2 and 12 produce identical text.
                switch (subCompId) {
                    case 0:
                        title = "Lateral Acceleration Sensor";
                        description = "Impermissible modulator position. Modulator inclination relative to the longitudinal axis of the vehicle is too large. Check the installation position. Calibrate the installation position after changing the modulator angle.";
                        break;
                    case 1:
                        title = "Lateral Acceleration Sensor";
                        description = "Fault when driving: Impermissible modulator position (ABS sensor plug at 90 degrees to driving direction) or impermissible ABS sensor assignment (ABS cable crossed.) Check the installation direction of the modulator and sensor assignment and recalibrate the modulator.";
                        break;
                    case 2:
                        title = "Lateral Acceleration Sensor";
                        description = "Switch ABS off for at least 5 seconds. If the fault is still present: fit a new modulator.";
                        break;
                    case 11:
                        title = "Lateral Acceleration Sensor";
                        description = "Fault when driving. Incorrect lateral acceleration sensor signal. Check ECU orientation or replace the ECU if the fault keeps recurring.";
                        break;
                    case 12:
                        title = "Lateral Acceleration Sensor";
                        description = "Switch ABS off for at least 5 seconds. If the fault is still present: fit a new modulator.";
                        break;
                }
            } else if (componentId == 98) { // Slider Status Short
                // Component 98 has a single entry, a short to supply. A short to ground (4) or any
                // other sub-component returns empty strings.
                switch (subCompId) {
                    case 3:
                        title = "Slider Status Short";
                        description = "The cable to the component on Slider Status (input) has short circuit to supply voltage.";
                        break;
                }
            } else if (componentId == 99) { // GIO in/out Short
                // Component 99 uses the 3, 4, 11 pattern: short to supply, short to ground,
                // unknown component. The slot and subsystem tables below repeat it.
                switch (subCompId) {
                    case 3:
                        title = "GIO In/Out Short to Supply";
                        description = "A short circuit to supply voltage was detected at slot GIO In/Out.";
                        break;
                    case 4:
                        title = "GIO In/Out Short to Ground";
                        description = "A short circuit to ground was detected at slot GIO In/Out.";
                        break;
                    case 11:
                        title = "Unknown Component at GIO In/Out";
                        description = "A component for which there are no parameter settings was detected at slot GIO In/Out.";
                        break;
                }
            } else if (componentId == 100) {
                // Components 100 and 101 follow the same 3, 4, 5 pattern: short to supply, short
                // to ground, and not connected or defective. Their text differs only in naming the
                // analogue or the digital function.
                switch (subCompId) {
                    case 3:
                        title = "Analogue Function Short to Supply";
                        description = "The cable to the component on the GIO-freely configurable: analogue function has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Analogue Function Short to Ground";
                        description = "The cable to the component on the GIO-freely configurable: analogue function has a short circuit to ground.";
                        break;
                    case 5:
                        title = "Analogue Function is Defective or Not Connected";
                        description = "The cable to the component on the GIO-freely configurable: analogue function is not connected or is defective.";
                        break;
                }
            } else if (componentId == 101) {
                switch (subCompId) {
                    case 3:
                        title = "Digital Function Short to Supply";
                        description = "The cable to the component on the GIO-freely configurable: digital function has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Digital Function Short to Ground";
                        description = "The cable to the component on the GIO-freely configurable: digital function has a short circuit to ground.";
                        break;
                    case 5:
                        title = "Digital Function is Defective or Not Connected";
                        description = "The cable to the component on the GIO-freely configurable: digital function is not connected or is defective.";
                        break;
                }
            } else if (componentId >= 102 && componentId <= 108) { // GIO slot
                // One table serves all seven ids from 102 to 108 inclusive. The slot number does
                // not appear in the returned text, so a caller that needs it must keep the
                // component id.
                switch (subCompId) {
                    case 3:
                        title = "GIO Slot Short to Supply";
                        description = "A short circuit to supply voltage was detected at GIO slot.";
                        break;
                    case 4:
                        title = "GIO Slot Short to Ground";
                        description = "A short circuit to ground was detected at GIO slot.";
                        break;
                    case 11:
                        title = "Unknown Component at GIO Slot ";
                        description = "A component for which there are no parameter settings was detected at GIO slot.";
                        break;
                }
            } else if (componentId == 109) { // memory bit set
                // Only sub-component 14 is recognised for component 109. Every other value returns
                // empty strings.
                switch (subCompId) {
                    case 14:
                        title = "Memory Bit Set";
                        description = "The ECU has been standing with the power on for a long time, or the power was frequently turned on and off. Spin the tires or drive vehicle over 4 mph";
                        break;
                }
            } else if (componentId == 110) { // Subsystem slot
                // Component 110 uses the same 3, 4, 11 pattern as the slot table above, with text
                // naming the subsystem slot.
                switch (subCompId) {
                    case 3:
                        title = "Subsystem Slot Short to Supply";
                        description = "A short circuit to supply voltage was detected at slot Subsystem.";
                        break;
                    case 4:
                        title = "Subsystem Slot Short to Ground";
                        description = "A short circuit to ground was detected at slot Subsystem.";
                        break;
                    case 11:
                        title = "Unknown Component";
                        description = "A component for which there are no parameter settings was detected.";
                        break;
                }
            } else if (componentId == 111) { // Button for relaxation function
                switch (subCompId) {
                    // Sub-components 3 and 14 fall through to one message, and component 112 below
                    // does the same. Any other sub-component gives empty strings.
                    case 3:
                    case 14:
                        title = "Defective Cable";
                        description = "The cable to the button for the relaxation function is defective.";
                        break;
                }
            } else if (componentId == 112) { // Button force drop
                switch (subCompId) {
                    case 3:
                    case 14:
                        title = "Defective Cable";
                        description = "The cable to the button for the forced lowering of the lifting axles is defective.";
                        break;
                }
            } else if (componentId == 113) { // Cable to SmartBoard
                // Components 113 to 116 never read subCompId. Any sub-component, including values
                // no other table uses, returns the fixed defective-cable text for that component.
                title = "Defective Cable";
                description = "The cable to the Smartboard is defective.";
            } else if (componentId == 114) { // Diagnostic socket cable
                title = "Defective Cable";
                description = "The cable to the diagnostic socket is defective.";
            } else if (componentId == 115) { // Telematic cable
                title = "Defective Cable";
                description = "The cable to the telematic system is defective.";
            } else if (componentId == 116) { // IVTM cable
                title = "Defective Cable";
                description = "The cable to the IVTM is defective.";
            } else if (componentId == 117) { // Control box cable
                // Component 117 has a default branch. Sub-component 2 gives the
                // disturbed-connection text, and every other value, e.g. lookup(117, 7), gives the
                // defective-cable text, so this component never returns empty strings.
                switch (subCompId) {
                    case 2:
                        title = "Disturbed Connection";
                        description = "The data connection to the remote control unit (control box) is disturbed. Check the cable and the control unit.";
                        break;
                    default:
                        title = "Defective Control Box Cable";
                        description = "The cable to the remote control unit (control box) or the control unit (control box) is defective.";
                }
            } else if (componentId == 118 || componentId == 119) { // External axle load sensor/external axle load value
                // Sub-components 2 and 12 share the low-pressure text. The default turns every
                // other value into the cable message, so ids 118 and 119 always return text.
                switch (subCompId) {
                    case 2:
                    case 12:
                        title = "Air Suspension Pressure Low";
                        description = "The pressure in the support bellows of the air suspension is too low when driving.";
                        break;
                    default:
                        title = "Defective or Disconnected Cable";
                        description = "The cable to the external axle load sensor is not connected or is defective.";
                }
            } else if (componentId == 120 || componentId == 121) {
                // Components 120 and 121 list 2, 12 and 13 explicitly. Every other sub-component,
                // such as 3 or 0, goes to the default cable text.
                switch (subCompId) {
                    case 2:
                        title = "Sensor Link Broken or Out of Range";
                        description = "The linkage to the external axle load distance sensor is broken or out of range.";
                        break;
                    case 12:
                        title = "Sensor Value is Too Small";
                        description = "The value of the distance sensor axle load is too small when driving.";
                        break;
                    case 13:
                        title = "Sensor Not Calibrated";
                        description = "The axle load distance sensor is not calibrated.";
                        break;
                    default:
                        title = "Defective Cable";
                        description = "The cable to the external axle load distance sensor is defective.";
                }
            } else if (componentId == 122) { // function 3
                // Components 122 to 124 each return one fixed text without reading subCompId. The
                // function number in the text runs opposite to the id, so 122 reports function 3
                // and 124 reports function 1.
                title = "Function 3 Fault";
                description = "Fault in the freely programmable function 3.";
            } else if (componentId == 123) { // function 2
                title = "Function 2 Fault";
                description = "Fault in the freely programmable function 2.";
            } else if (componentId == 124) { // function 1
                title = "Function 1 Fault";
                description = "Fault in the freely programmable function 1.";
            } else if (componentId == 125) { // level switch circuit
                // Component 125 ignores the sub-component id and always reports a short to supply,
                // whatever sub-component was passed.
                title = "Level Switch Cable Short to Supply";
                description = "The cable to the unloading level switch has a short circuit to supply voltage.";
            } else if (componentId == 126) { // speed output
                // Component 126 uses the 3, 4, 5 pattern. Any other sub-component returns empty
                // strings.
                switch (subCompId) {
                    case 3:
                        title = "Speed Output Short to Supply";
                        description = "The cable to the component on the speed output has a short circuit to supply voltage.";
                        break;
                    case 4:
                        title = "Speed Output Short to Ground";
                        description = "The cable to the component on the speed output has a short circuit to ground.";
                        break;
                    case 5:
                        title = "Defective or Disconnected Speed Output Cable";
                        description = "The cable to the component on the speed output is not connected or is defective.";
                        break;
                }
            } else if (componentId >= 127 && componentId <= 142) { // component cables
                // One table serves the sixteen ids from 127 to 142 inclusive. Apart from case 12,
                // the result does not show which of them was passed.
                switch (subCompId) {
                    case 3:
                        title = "Cable Short to Supply";
                        description = "The cable to the component has a short circuit to supply voltage. Fix or replace the cable.";
                        break;
                    case 4:
                        title = "Cable Short to Ground";
                        description = "The cable to the component has a short circuit to ground. Fix or replace the cable.";
                        break;
                    case 5:
                        title = "Defective or Missing Cable";
                        description = "The cable to the component is not connected or is defective.";
                        break;
                    case 12:
                        // Only case 12 looks at the component id again. lookup(136, 12) returns
                        // the short-to-ground text, while any other id in the range, e.g.
                        // lookup(130, 12), returns the communication-interruption text.
                        if (componentId == 136) {
                            title = "Cable Short to Ground";
                            description = "The cable to the component has a short circuit to ground.";
                        } else {
                            title = "ECAS Communications Interrupted";
                            description = "Interruption in communications to the external ECAS.";
                        }
                        break;
                }
            } else if (componentId == 143) { // Blue coupling head residual pressure
                // Component 143 ignores subCompId and always returns this residual-pressure text.
                title = "Blue Coupling Head Residual Pressure";
                description = "During motion: residual pressure present in the blue coupling head is greater than 5 psi.";
            } else if (componentId >= 144 && componentId <= 146) { // Supply pressure on the trailer
                // Ids 144, 145 and 146 share one table. Cases 1 and 12 set identical text, and 3
                // and 4 fall through to one message. Id 147 and every id from 149 to 219 match no
                // branch and return empty strings.
                switch (subCompId) {
                    case 0:
                        // The title's 135 psi limit and the 125 psi setting in the description are
                        // separate figures held only as text.
                        title = "Supply Pressure on the Trailer Exceeds 135 PSI";
                        description = "Reduce pressure in the third circuit in the towing vehicle to the permissible 125 psi.";
                        break;
                    case 1:
                        title = "Trailer Pressure Too Low";
                        description = "Supply pressure on the trailer is below 66 psi.";
                        break;
                    case 3:
                    case 4:
                        title = "Potentially Defective Modulator";
                        description = "Turn off power for at least 5 seconds. If the error continues to occur, the trailer modulator may be defective, contact WABCO.";
                        break;
                    case 12:
                        title = "Trailer Pressure Too Low";
                        description = "Supply pressure on the trailer is below 66 psi.";
                        break;
                    case 13:
                        title = "Supply Pressure Fell Too Low While Driving";
                        description = "The supply pressure fell below 66 psi whilst the vehicle was being driven. Attention: Spring brake can drop or automatic braking can be triggered: Risk of over-heating the wheel brakes.";
                        break;
                }
            } else if (componentId == 148) { // Distance sensor calibration error
                // Component 148 returns the calibration text for any subCompId.
                title = "Distance Sensor Internal Calibration Error";
                description = "Calibrate distance sensors!";
            } else if (componentId == 220) { // Cable fault
                // Component 220 has a default. Sub-component 9 is the only value with its own
                // text, and every other value gives the generic tractor-to-trailer cable message.
                switch (subCompId) {
                    case 9:
                        title = "Temporary Interference in Data Reception";
                        description = "Ignore the fault if there is no EBS towing vehicle. For vehicles with TCE: interference between TCE and modulator.";
                        break;
                    default:
                        title = "Cable Fault";
                        description = "Check cable between tractor and trailer.";
                }
            } else if (componentId == 251) { // Supply voltage
                switch (subCompId) {
                    // Component 251 covers supply-voltage conditions. Unlisted sub-components,
                    // such as 0 or 6, return empty strings. Ids 221 to 250 and 252 fall through
                    // every branch.
                    case 1:
                        title = "Under-Voltage";
                        description = "A slight under-voltage has occurred.";
                        break;
                    case 2:
                        title = "ECU via Stop Light";
                        description = "The ECU was operated via the stop light supply.";
                        break;
                    case 3:
                        title = "Voltage Too High";
                        description = "Voltage from towing vehicle is too high.";
                        break;
                    case 4:
                        title = "Low Voltage";
                        description = "The voltage from the towing vehicle is below 9V or the connection at PIN 1 or 2 of the trailer coupling is broken.";
                        break;
                    case 5:
                        title = "Interrupted Circuit";
                        description = "The ground circuit between towing vehicle and trailer is interrupted. Or the ignition was recycled while driving. Check stop light power circuit too.";
                        break;
                    case 12:
                        title = "Under-Voltage In Operation";
                        description = "An under-voltage occurred during driving. Cause: Contact problems or under-voltage or operation without power cable! Check the plug connections and the towing vehicle if necessary.";
                        break;
                }
            } else if (componentId == 253) { // Parameter settings
                switch (subCompId) {
                    // Component 253 lists only sub-components 2, 12 and 14. Any other value gives
                    // empty strings.
                    case 2:
                        title = "Incorrect Parameter Settings";
                        description = "The parameter settings are incorrect. Poor grounding connections (ABS sockets to the frame) can also cause faults in the towing vehicle!";
                        break;
                    case 12:
                        title = "Internal Checksum Error";
                        description = "Internal checksum error. Contact WABCO.";
                        break;
                    case 14:
                        title = "Vehicle Not Initialized";
                        description = "Vehicle has not been put into operation. Please run initial start-up routine.";
                        break;
                }
            } else if (componentId == 254) { // Potentially defective ECU
               // Component 254 reverses the usual pattern. Sub-component 11 sets only a title, and
               // the default gives every other value the defective-ECU text, so this id always
               // returns a title. Ids of 255 and above match no branch.
               switch (subCompId) {
                   case 11:
                       title = "Memory Bit Set for Service Signal";
                       break;
                   default:
                    title ="Potentially Defective ECU";
                    description = "Turn power off for at least 5 sec. If the error re-appears, the trailer ECU may be defective. Contact WABCO.";
               }
            }


            // Every path through the chain reaches this line, so the method never returns null.
            // When nothing matched, FaultInfo receives the two empty starting strings.
            return new FaultInfo(title, description);
        } // End Brake lookup()
} // End BrakeFaultLookup
