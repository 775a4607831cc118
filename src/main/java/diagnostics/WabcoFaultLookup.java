package diagnostics;

import abs.diagnostics.FaultInfo;
import abs.diagnostics.FaultLookup;

/**
 * The fault table for WABCO and Meritor ECUs without RSS. It holds no codes, so every code gets
 * the defaults the other tables give a code they do not list.
 */
public class WabcoFaultLookup extends FaultLookup {

    @Override
    public FaultInfo lookup(int faultCode, int subCode) {
        return new FaultInfo("Unknown", "No Help Message Available.");
    }
}
