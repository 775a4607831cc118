/*
 * Common contract: map a fault code and sub-code to a FaultInfo.
 */
package abs.diagnostics;

public abstract class FaultLookup {
    public abstract FaultInfo lookup(int faultCode, int subCode);
}
