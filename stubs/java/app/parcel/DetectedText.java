// Stand-in for the barcode library's detection result: the decoded text of one barcode.
package app.parcel;

public class DetectedText {
    public String value;

    public DetectedText(String value) {
        this.value = value;
    }
}
