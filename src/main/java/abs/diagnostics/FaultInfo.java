/*
 * Immutable pair of a title and help text that each lookup builds and returns.
 */
package abs.diagnostics;

public class FaultInfo {
    private final String title;
    private final String helpText;

    public FaultInfo(String title, String helpText) {
        this.title = title;
        this.helpText = helpText;
    }

    public String getHelpText() {
        return helpText;
    }
}
