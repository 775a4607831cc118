/*
 * Checks the fault-code help lookups: each lookup class maps a code and sub code to an entry whose
 * help text is compared. The last three pairs show what each table answers when nothing matches,
 * and the answer differs by class.
 */
package abs.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The fault-code job: a code and sub code give that fault's help; an unknown one gives the table's default. */
public class FaultLookupTest {

    @Test
    public void knownCodesGiveTheirHelpAndUnknownCodesTheDefault() {
        // FaultCodeLookup takes a boolean when built; both calls pass true, so only that variant
        // is covered here.
        assertEquals("No Active Fault. ABS ECU is fully operational.",
                new FaultCodeLookup(true).lookup(0x07, 0).getHelpText());
        assertTrue(new FaultCodeLookup(true).lookup(0x08, 0).getHelpText().startsWith("Indicates a wheel speed sensor"));
        assertEquals("Push in sensor", new BrakeFaultLookup().lookup(1, 1).getHelpText());
        assertEquals("Wheel bearing play is excessive or tone ring is defective.",
                new BrakeFaultLookup().lookup(2, 2).getHelpText());
        assertEquals("Supply pressure on the trailer is below 66 psi.", new BrakeFaultLookup().lookup(145, 1).getHelpText());
        assertTrue(new BasicFaultLookup().lookup(0x0C, 9).getHelpText().startsWith("Inspect cable and connectors"));

        // BasicFaultLookup and WheelSpeedFaultLookup fall back to a fixed message, while
        // BrakeFaultLookup answers an empty string, so callers cannot rely on one fallback.
        assertEquals("No Help Message Available.", new BasicFaultLookup().lookup(0x40, 0).getHelpText());
        assertEquals("No Help Message Available.", new WheelSpeedFaultLookup().lookup(0x0B, 3).getHelpText());
        assertEquals("", new BrakeFaultLookup().lookup(11, 0).getHelpText());
    }
}
