/*
 * Turns an XML diagnostic report for the ABS section into header fields, fault and warning lists
 * and a readable summary, and tells observers about it. Text arrives through setXml, called
 * directly or from onNotify with a ValueFrame, or through readJson; each route runs parseXml,
 * which reads the section, fills the lists, builds the summary in notifyReport, then picks a
 * decoder from the model words and attaches a FaultInfo to each entry when one is found. Observers
 * hear once inside notifyReport, before handlers are attached, and again from setXml afterwards.
 * Only the raw XML is persisted, so every other field is rebuilt from it.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import abs.diagnostics.AlternateFaultDescriber;
import abs.diagnostics.BasicFaultLookup;
import abs.diagnostics.BrakeFaultLookup;
import abs.diagnostics.FaultCodeLookup;
import abs.diagnostics.FaultLookup;
import abs.diagnostics.PrimaryFaultDescriber;
import diagnostics.WabcoFaultLookup;
import abs.diagnostics.WheelSpeedFaultLookup;
import app.alnolio.ValueFrame;
import app.helper.FaultParser;
import app.observer.Observer;

public class FaultReport extends Broadcaster implements Observer {

    /**
     * summary is what observers display; each parse rebuilds it in notifyReport or replaces it
     * with raw text or a no-response message.
     */
    private String summary, manufacturer, serialNumber, vinNumber, ecuVoltage, model, currentMiles, serviceMiles, result, failure, commError;
    /**
     * Lists of DiagEntry filled by FaultParser; a parse that finds none sets them to null, so
     * callers use hasFaults and hasWarnings instead of testing size.
     */
    private ArrayList faults, warnings;
    private String xml;
    private boolean hasFault, active, flagged;
    private Context context;
    /**
     * Chosen by decodeModel from the model text and not cleared between parses, so it keeps its
     * last value when a new model matches no word.
     */
    private FaultLookup decoder;
    private boolean hasWarning;
    private boolean enabled = true;
    public String[] parts = new String[3];

    public FaultReport(Context context) {
        xml = "";
        summary = "";

        this.context = context;
    }

    /**
     * Text not starting with "<" is shown as-is in the summary, while a document without an ABS
     * result is marked rejected with a no-response summary.
     */
    private void parseXml() {

        if (xml == null || xml.length() <= 0) return;

        if (xml.startsWith("<")) {

            FaultParser parser = new FaultParser(xml);
            result = parser.findSectionValue("result", "ABS");

            if (result != null) {

                // failure and comm_error are read only for an incomplete result; setXml has
                // already nulled both, so a complete result leaves them null and notifyReport
                // builds the full summary.
                if (!result.equals(context.getString(R.string.common_complete))) {
                    failure = parser.findSectionValue("failure", "ABS");
                    commError = parser.findSectionValue("comm_error", "ABS");
                }

                // Header fields are read for a complete result or one that failed only with active
                // faults, with "NA" for missing values; any other failure keeps the previous
                // header values.
                if (result.equals(context.getString(R.string.common_complete)) || (failure != null && failure.equals("ACTIVE FAULTS"))) {
                    model = orDefault(parser.findSectionValue("manufact", "ABS"));
                    ecuVoltage = orDefault(parser.findSectionValue("ecuVolt", "ABS"));
                    manufacturer = orDefault(parser.findSectionValue("config", "ABS"));
                    serialNumber = orDefault(parser.findSectionValue("serNum", "ABS"));
                    vinNumber = orDefault(parser.findSectionValue("vinNum", "ABS"));
                    currentMiles = orDefault(parser.findSectionValue("currMiles", "ABS"));
                    serviceMiles = orDefault(parser.findSectionValue("serMiles", "ABS"));
                }

                faults = new ArrayList();
                warnings = new ArrayList();

                parser.parseFaults(faults, warnings);

                // Turning empty lists into null lets hasFaults, hasWarnings and notifyReport's
                // null checks treat "none parsed" the same way.
                if (faults.size() == 0) faults = null;
                if (warnings.size() == 0) warnings = null;

                // The summary is built before decoding; decodeModel and decodeParts only attach
                // handlers and change no summary text.
                notifyReport();

                decodeModel();
                decodeParts();

            } else {
                result = context.getString(R.string.common_rejected);
                summary = context.getString(R.string.no_response);
            }
        } else {
            summary = xml;
        }
    }

    /**
     * Scans model words in order and stops at the first recognised maker word; later words only
     * refine the choice, e.g. a TRS word anywhere sets FaultCodeLookup's flag and "PLC GEN2"
     * selects BasicFaultLookup. When the first branch's word comes first the scan ends with
     * decoder unchanged.
     */
    private void decodeModel() {

        String[] words;
        int idx;

        if (model == null) return;

        words = model.split(" ");

        for (String modelWord : words) {

            if (modelWord.equalsIgnoreCase("WABASH")) {
                break;

            } else if (modelWord.equalsIgnoreCase("GEN2")) {
                decoder = new BasicFaultLookup();
                break;

            } else if (modelWord.equalsIgnoreCase("HALDEX")) {
                boolean foundTRS = false;

                for (String partWord : words) {
                    if (partWord.equalsIgnoreCase("TRS")) {
                        foundTRS = true;
                        break;
                    }
                }

                decoder = new FaultCodeLookup(foundTRS);
                break;

            } else if (modelWord.equalsIgnoreCase("WABCO") || words[0].equalsIgnoreCase("MERITOR")) {
                decoder = new WabcoFaultLookup();
                for (String partWord : words) {
                    if (partWord.equalsIgnoreCase("RSS")) {
                        decoder = new BrakeFaultLookup();
                        break;
                    }
                }

                break;

            } else if (modelWord.equalsIgnoreCase("BENDIX")) {
                decoder = new PrimaryFaultDescriber();

                // The first matching part word in word order wins; returning here ends decodeModel
                // just as break would.
                for (String partWord : words) {
                    if (partWord.equalsIgnoreCase("MC-30T")) {
                        decoder = new WheelSpeedFaultLookup();
                        return;
                    }
                    else if (partWord.equalsIgnoreCase("ADV")) {
                        decoder = new AlternateFaultDescriber();
                        return;
                    }
                }

                break;
            }

        }
    }

    /**
     * Builds the lookup key per entry: code from the decimal name, else from the hex code via
     * Integer.decode (so "0x1A" gives 26), and sub-code from number or 0. Does nothing when no
     * decoder was chosen.
     */
    private void decodeParts() {

        int code, subCode;

        if (decoder == null) return;

        if (faults != null) {
            for (Object fault : faults) {

                DiagEntry item = (DiagEntry)fault;

                if (item.getName() != null) {
                    code = Integer.parseInt(item.getName());
                } else if (item.getHexCode() != null) {
                    code = Integer.decode(item.getHexCode());
                } else {
                    // A fault with neither name nor hex code is looked up as code 0.
                    code = 0;
                }

                if (item.getNumber() != null) {
                    subCode = Integer.parseInt(item.getNumber());
                } else {
                    subCode = 0;
                }

                item.setHandler(decoder.lookup(code, subCode));
            }
        }

        if (warnings != null) {
            for (Object warning : warnings) {

                DiagEntry item = (DiagEntry)warning;
                if (item.getName() != null) {
                    code = Integer.parseInt(item.getName());
                } else {
                    code = Integer.decode(item.getHexCode());
                }

                if (item.getNumber() != null) {
                    subCode = Integer.parseInt(item.getNumber());
                } else {
                    subCode = 0;
                }

                item.setHandler(decoder.lookup(code, subCode));
            }
        }
    }

    /**
     * Supplies "NA" for header sections the parser did not find.
     */
    private String orDefault(String value) {
        return value == null ? "NA" : value;
    }

    @Override
    public void onNotify(Object object) {
        // Expects a ValueFrame; any other object makes the cast throw ClassCastException.
        ValueFrame alnoLioFrame = (ValueFrame)object;
        updateFrom(alnoLioFrame);
    }

    /**
     * Empties the lists in place and blanks the header strings, then notifies; xml, ecuVoltage and
     * serviceMiles are left as they were, so hasXml keeps its answer.
     */
    public void clear() {

        if (warnings != null) {
            warnings.clear();
        }

        if (faults != null) {
            faults.clear();
        }

        summary = "";
        model = null;
        manufacturer = "";
        serialNumber = "";
        vinNumber = "";
        currentMiles = "";
        result = "";
        failure = "";

        notifyObservers(this);
    }

    /**
     * Stores only the raw XML; readJson parses it again to restore all derived fields.
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("xml", xml);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public boolean isActive() {
        return active;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList getFaults() {
        return faults;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getEcuVoltage() {
        return ecuVoltage;
    }

    public String getFailure() {
        return failure;
    }

    public String getModel() {
        return model;
    }

    public String getCurrentMiles() {
        return currentMiles;
    }

    public String getResult() {
        return result;
    }

    public String getServiceMiles() {
        return serialNumber;
    }

    public ArrayList getWarnings() {
        return warnings;
    }

    public String getVinNumber() {
        return vinNumber;
    }

    public boolean hasFaults() {
        return faults != null && faults.size() > 0;
    }

    public boolean hasXml() {
        return xml != null && xml.length() > 0;
    }

    public boolean hasWarnings() {
        return warnings != null && warnings.size() > 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false when the "xml" key is missing. Unlike setXml, it does not null failure and
     * commError before parsing and sends no extra notification afterwards.
     */
    public boolean readJson(int version, JSONObject json) {

        boolean success = false;

        try {
            xml = json.getString("xml");

            if (xml != null && xml.length() > 0) {
                parseXml();
            }

            success = true;

        } catch (JSONException ignore) {
        }

        return success;
    }

    public void updateFrom(ValueFrame frame) {
        setXml(frame.getMessage());
    }

    public void setEnabled(boolean newEnabled) {
        enabled = newEnabled;
    }

    public void setFlagged(boolean noValue) {
        flagged = noValue;
    }

    public void setActive(boolean newActive) {
        active = newActive;
    }

    /**
     * Three outcomes: failure null with a comm error gives just that error; failure null or
     * "ACTIVE FAULTS" otherwise gives a full report and sets hasFault; any other failure gives the
     * failure text plus any comm error and clears hasWarning.
     */
    public void notifyReport() {

        if (failure == null || failure.equals("ACTIVE FAULTS")) {

            if (failure == null && commError != null) {
                hasWarning = true;
                summary = commError;

            } else {
                hasWarning = true;
                hasFault = true;
                summary = "";
                try {
                    // An unparsable voltage such as "NA" is ignored and the finally block still
                    // appends the model line; "8.6" starts the summary with the low-voltage
                    // warning.
                    if (ecuVoltage != null && Float.parseFloat(ecuVoltage) < 9) {
                        summary = "ECU VOLTAGE LOW!\n";
                    }
                } catch (NumberFormatException ignore) {
                } finally {
                    summary += model + "\n";
                }

                if (manufacturer != null) {
                    summary = summary + context.getString(R.string.part_record) + manufacturer + "\n";
                }
                if (ecuVoltage != null) {
                    summary = summary + context.getString(R.string.ecu_voltage_label) + ecuVoltage + "\n";
                }
                if (result != null) {
                    summary = summary + "\n" + result + "\n";
                }
                if (faults != null) {
                    summary = summary + context.getString(R.string.faults_title);
                    for (Object faultItem : faults) {
                        DiagEntry entry = (DiagEntry)faultItem;
                        summary += "\n" + entry.getLabel() + " (" + entry.getValue() + ")";
                    }
                    // Warnings are listed only inside the faults block, so warnings without faults
                    // do not appear in the summary.
                    if (warnings != null) {
                        summary = summary + context.getString(R.string.warnings_title);
                        for (Object warnItem : warnings) {
                            DiagEntry entry = (DiagEntry)warnItem;
                            summary += "\n" + entry.getLabel() + " (" + entry.getValue() + ")";
                        }
                    }
                }
            }

        } else {
            hasWarning = false;
            summary = failure;

            if (commError != null) {
                summary = summary + "\n" + commError;
            }
        }

        notifyObservers(this);
    }

    /**
     * failure and commError are reset first because parseXml reads them only for incomplete
     * results; stale values would otherwise steer notifyReport.
     */
    public void setXml(String newXml) {
        failure = null;
        commError = null;
        xml = newXml;
        parseXml();
        notifyObservers(this);
    }

    public boolean isFault() {
        return hasFault;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
