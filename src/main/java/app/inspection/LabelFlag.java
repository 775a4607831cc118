/*
 * Immutable pair of a text label and a boolean flag, both fixed by the constructor.
 */
package app.inspection;

public class LabelFlag {
    private boolean flag;
    private String label;

    public LabelFlag(String label, boolean flag) {
        this.label = label;
        this.flag = flag;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
