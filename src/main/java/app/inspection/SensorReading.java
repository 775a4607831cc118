/*
 * Holds one electrical reading (current, voltage, condition, note) with a single side-rated
 * InspectionItem channel whose rating follows the condition. toJson and readJson store the
 * numbers, the condition and that channel's rating text under its label.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorReading {

    private float current, voltage;
    private String label, condition, note;
    private ArrayList channels;
    private Context context;

    public SensorReading(Context context) {
        label = "";
        condition = "";
        note = "";

        channels = new ArrayList();
        this.context = context;

        InspectionItem item = new InspectionItem(context.getString(R.string.side), "", 1, false, true);
        channels.add(item);
    }

    public void clearNote() {
        note = "";
    }

    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("current", current);
            json.put("voltage", voltage);
            json.put("condition", condition);
            json.put(((InspectionItem)channels.get(0)).getLabel(), ((InspectionItem)channels.get(0)).getRatingText());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Leaves the channel rating untouched; resetChannel sets it separately.
     */
    public void reset() {
        label = "";
        current = 0;
        voltage = 0;
        condition = "";
        note = "";
    }

    public String getNote() {
        return note;
    }

    public String getCondition() {
        return condition;
    }

    public double getCurrent() {
        return current;
    }

    public String formatCurrent() {
        return String.format(Locale.getDefault(), "%.2f", current);
    }

    public ArrayList getChannels() {
        return channels;
    }

    public String getLabel() {
        return label;
    }

    public float getVoltage() {
        return voltage;
    }

    public String formatVoltage() {
        // Negative voltages are shown as 0.0.
        return String.format("%.1f", voltage < 0 ? 0 : voltage);
    }

    /**
     * Stops at the first missing key, keeping the fields already read; the rating key is the same
     * string resource the constructor used as the channel label.
     */
    public boolean readJson(int version, JSONObject json) {

        boolean success = false;

        try {
            current = (float) json.getDouble("current");
            voltage = (float)json.getDouble("voltage");
            condition = json.getString("condition");

            ((InspectionItem)channels.get(0)).setRatingFromString(json.getString(context.getString(R.string.side)));

            success = true;

        } catch (JSONException ignore) {}

        return success;
    }

    public void resetChannel() {
        ((InspectionItem)channels.get(0)).setRatingIndex(1, 0);
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Rating 1 for a bad condition, or for broken when the note is exactly "Marker, Tail";
     * anything else gives 0. setNote must run first for the note to count.
     */
    public void setCondition(String condition) {
        this.condition = condition;
        if (condition.equals(context.getString(R.string.broken)) && getNote().equals("Marker, Tail")) {
            ((InspectionItem)channels.get(0)).setRatingIndex(1, 0);
        } else {
            ((InspectionItem)channels.get(0)).setRatingIndex(condition.equals(context.getString(R.string.bad)) ? 1 : 0, 0);
        }
    }

    public void setCurrent(float currentCopy) {
        this.current = currentCopy;
    }

    public void setLabel(String labelCopy) {
        this.label = labelCopy;
    }

    public void setVoltage(float voltageCopy) {
        this.voltage = voltageCopy;
    }
}
