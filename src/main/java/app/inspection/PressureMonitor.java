/*
 * Follows a timed pressure test: a reference pressure and start time are set, then each
 * updatePressure call computes the drop per minute and rates a single gauge item pass or fail
 * against 70 and the leak limit. Values are kept in PSI; getPressure, formatPressure and
 * formatRate convert to kPa when metric is on, while getRate and getLastPressure return raw
 * values. setCode maps a result code to status text and level, and toJson and readJson store rate,
 * pressure and the diagnostic fields.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PressureMonitor extends Broadcaster {

    private int level;
    private float rate, lastPressure, initialPressure, pressure;
    private boolean metric, diag, running;
    private long startTime;
    private String statusText;
    private Context context;
    /**
     * code holds the last value given to setCode, even one it does not map; leakLimit is the
     * largest rate magnitude that still passes.
     */
    private int code, leakLimit;
    private InspectionItem gauge;
    private int status;
    private float diff;

    public PressureMonitor(Context context, boolean useMetricUnits) {
        initialPressure = pressure = lastPressure = rate = 0;
        level = 0;
        metric = useMetricUnits;
        this.context = context;

        gauge = new InspectionItem(context.getString(R.string.pressure_gauge), "", 1, false, true);
    }

    /**
     * Rating 1 needs the reference pressure at or above 70 and a rate magnitude no more than
     * leakLimit: pressure 85, rate 3, limit 4 gives 1, while rate -5 gives 0. It reads the
     * reference field, not lastPressure.
     */
    private void updateGauge() {
        gauge.setRatingIndex(!(pressure < 70) && !(Math.abs(rate) > leakLimit) ? 1 : 0, 0);
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(context.getString(R.string.pressure_change_label), rate);
            object.put(context.getString(R.string.current_pressure_label), pressure);
            object.put(gauge.getLabel(), gauge.getRatingText());

            object.put("diag", diag);
            object.put("status", status);
            object.put("diff", diff);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public void reset() {
        initialPressure = pressure = lastPressure = rate = 0;
    }

    public float getLastPressure() {
        return lastPressure;
    }

    public float getRate() {
        return rate;
    }

    public int getLevel() {
        return level;
    }

    public float getStartPressure() {
        return initialPressure;
    }

    public int getElapsedSeconds() {
        return startTime > 0 ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    public ArrayList getGauges() {
        ArrayList gauges = new ArrayList(1);
        gauges.add(gauge);
        return gauges;
    }

    public String formatRate() {
        return metric ? String.format(Locale.getDefault(), "%.1f kPA/min", toKpa(rate)) : String.format(Locale.getDefault(), "%.1f PSI/min", rate);
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isActive() {
        // Reports whether the gauge currently passes, not whether a test is running.
        return gauge.getRatingIndex() == 1;
    }

    public float getPressure() {
        return metric ? toKpa(pressure) : pressure;
    }

    public String formatPressure() {
        float value = metric ? toKpa(pressure) : pressure;
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * Stops at the first missing key, and fields already read stay changed; the gauge rating
     * written by toJson is not read back.
     */
    public boolean readJson(int version, JSONObject object) {
        boolean success = false;

        try {
            rate = (float)object.getDouble(context.getString(R.string.pressure_change_label));
            pressure = (float)object.getDouble(context.getString(R.string.current_pressure_label));

            // the diagnostic fields are only stored by versions above 47
            if (version > 47) {
                diag = object.getBoolean("diag");
                status = object.getInt("status");
                diff = (float)object.getDouble("diff");
            }

            success = true;
        } catch (JSONException ignore) {
        }

        return success;
    }

    /**
     * Rate is reference minus new reading over elapsed minutes, so falling pressure gives a
     * positive rate: reference 100 and reading 98 after 120000 ms give 2 / 2 = 1.0 per minute.
     * Without a start time only lastPressure is recorded.
     */
    public void updatePressure(float pressure) {

        lastPressure = pressure;

        if (startTime > 0) {
            long time = System.currentTimeMillis() - startTime;
            rate = (this.pressure - pressure) / (time / 60000f);
            // Rises smaller than 0.1 per minute are flattened to 0 before rating.
            if (rate < 0 && rate > -0.1) {
                rate = 0;
            }
            updateGauge();
        }

        notifyObservers(this);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDiag(boolean diag) {
        this.diag = diag;
    }

    /**
     * Starting only zeroes the rate; the caller still sets the start time. Stopping clears the
     * start time, so later updates leave the rate alone and elapsed time reads 0.
     */
    public void setRunning(boolean on) {
        running = on;

        if (on) {
            rate = 0;
        } else {
            startTime = 0;

            //while the last pressure is below 50, clear the gauge
            if (lastPressure < 50) {
                gauge.setRatingIndex(0, 0);
            }
        }
    }

    public void setDiff(float diff) {
        this.diff = diff;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    /**
     * Codes 0 to 3 set matching text and a level equal to the code; any other code is stored
     * without changing text or level.
     */
    public void setCode(int newCode) {
        int newLevel;
        String newText;
        switch (newCode) {
            case 0:
                newText = context.getString(R.string.common_not_performed);
                newLevel = 0;
                break;

            case 1:
                newText = context.getString(R.string.common_complete);
                newLevel = 1;
                break;

            case 2:
                newText = context.getString(R.string.common_rejected);
                newLevel = 2;
                break;

            case 3:
                newText = context.getString(R.string.common_cancelled);
                newLevel = 3;
                break;

            default:
                code = newCode;
                return;
        }

        statusText = newText;
        level = newLevel;
        code = newCode;
    }

    public void setInitialPressure(float initialPressureCopy) {
        this.initialPressure = initialPressureCopy;
        updateGauge();
    }

    public void setPressure(float pressureCopy) {
        this.pressure = pressureCopy;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLeakLimit(int newLimit) {
        this.leakLimit = newLimit;
        updateGauge();
    }

    protected float toKpa(float psi) {
        // Uses 6.89476 kPa per PSI, so 100 PSI gives about 689.5 kPa.
        return psi * 6.89476f;
    }
}
