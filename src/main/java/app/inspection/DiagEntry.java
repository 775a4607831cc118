/*
 * Holds one fault or warning entry read from a diagnostic report, as strings plus the FaultInfo
 * that FaultReport's decoder attaches once the code and sub-code have been looked up.
 */
package app.inspection;

import abs.diagnostics.FaultInfo;

public class DiagEntry {

    private FaultInfo handler;
    private String value, label, number, name, hexCode;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getNumber() {
        return number;
    }

    public String getHexCode() {
        return hexCode;
    }

    public FaultInfo getHandler() {
        return handler;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setHexCode(String hexCode) {
        // Keeps the first two characters behind a "0x" prefix so Integer.decode reads them as hex,
        // e.g. "1A7" becomes "0x1A", decoded to 26; a non-null string shorter than two characters
        // makes substring throw.
        this.hexCode = hexCode != null ? ("0x" + hexCode.substring(0, 2)) : null;
    }

    public void setHandler(FaultInfo handler) {
        this.handler = handler;
    }

    public void setName(String name) {
        this.name = name;
    }
}
