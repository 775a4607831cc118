/*
 * Holds one trailer's identity strings, brake settings and per-axle ItemState array, and converts
 * them to and from JSON. A new object is reset to two axles with ABS on, and resizeAxles,
 * initAxles and fromJson each rebuild the axle array to match axleCount. Some fields are coupled:
 * setPowerUnit sets disc to match and can clear trunnion axles, and getChamberType reports 0 while
 * disc is set. fromJson reads keys by version number, so data from older versions fills fewer
 * fields.
 */
package app.inspection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrailerInfo {
    /**
     * Number of axles; reset, resizeAxles and fromJson keep axleInfo at this length, while
     * setAxleInfo replaces the array without changing it.
     */
    private int axleCount;
    private boolean singles;
    private boolean abs;
    private boolean disc;
    private int chamberType;
    private boolean powerUnit;

    private String trailerId = "";
    private String vin = "";
    private String decal = "";
    private String model = "";
    private String license = "";
    private String state = "";
    private boolean autoInflation = false;
    private ItemState[] axleInfo = null;
    public boolean flagged = false;
    private boolean pending = false;
    private boolean trunnionAxles = false;
    private String lessee = "";

    /**
     * axleCount starts at 0, so the reset call always builds two fresh axle states for a new
     * object.
     */
    public TrailerInfo() {
        reset();
    }

    public void setChamberType(int chamberType) {
        this.chamberType = chamberType;
    }

    public void setDecal(String decal) { this.decal = decal; }

    /**
     * Discards any earlier axle states and builds axleCount new ones with both flags false, so
     * axleCount must be set first.
     */
    public void initAxles() {
        this.axleInfo = new ItemState[this.axleCount];
        for( int i = 0; i < axleCount; i++ ) {
            ItemState state = new ItemState(this, false, false);
            this.axleInfo[i] = state;
        }
    }

    /**
     * Strings are left as they are; resizeAxles rebuilds axles only when the count is not already
     * 2, so a two-axle trailer keeps its existing axle states.
     */
    public void reset() {
        this.powerUnit = false;
        this.singles = false;
        this.abs = true;
        this.disc = false;
        this.chamberType = 0;
        this.trunnionAxles = false;
        this.autoInflation = false;
        resizeAxles(2, false);
    }

    public void setDisc(boolean disc) { this.disc = disc; }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * The "<None>" choice leaves the previous lessee in place; a null argument throws from equals.
     */
    public void setLessee(String lessee) {
        if( !lessee.equals("<None>") ) {
            this.lessee = lessee;
        }
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSingles(boolean singles) {
        this.singles = singles;
    }

    /**
     * Disc always follows powerUnit afterwards, so turning power unit off also clears disc; call
     * setDisc after this if another value is wanted. A power unit also drops trunnion axles.
     */
    public void setPowerUnit(boolean powerUnit) {
        this.powerUnit = powerUnit;
        if( powerUnit && this.getTrunnionAxles() == true ){
            this.setTrunnionAxles(false);
        }
        this.disc = this.powerUnit;
    }

    public void setTrailerId(String trailerId) {
        this.trailerId = trailerId;
    }

    public void setTrunnionAxles(boolean trunnionAxles) { this.trunnionAxles = trunnionAxles; }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * axleNumber is a zero-based index below axleCount; it sets the required flag, which toJson
     * writes as that axle's "disc" key.
     */
    public void setAxleDisc(int axleNumber, boolean disc) {
        this.axleInfo[axleNumber].setRequired(disc);
    }

    /**
     * Model is not among the strings cleared here.
     */
    public void clearStrings() {
        this.trailerId = "";
        this.vin = "";
        this.decal = "";
        this.license = "";
        this.state = "";
        this.lessee = "";
    }

    /**
     * Any exception is printed and the object built so far is returned, so callers get partial
     * JSON rather than an error.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("license", this.license);
            json.put("vin", this.vin);
            json.put("state", this.state);
            json.put("trailer_id", this.trailerId);
            json.put("power_unit", this.powerUnit);
            json.put("decal", this.decal);
            json.put("model", this.model);
            json.put("axles", this.axleCount);
            json.put("singles", this.singles);
            json.put("abs", this.abs);
            json.put("disc", this.disc);
            // Writes the stored chamberType, not getChamberType, so a disc trailer keeps its
            // chamber value in the JSON.
            json.put("chamber_type", this.chamberType);
            json.put("auto_inflation", this.autoInflation);
            json.put("trunnion_axles", this.trunnionAxles);
            json.put("lessee", this.lessee);
            // "axleinfo" is left out when there are no axles. fromJson above version 30 reads that
            // key only when there are axles.
            if( axleInfo != null && axleInfo.length > 0 ) {
                JSONArray axleInfo = new JSONArray();
                for ( ItemState state : this.axleInfo) {
                    // Each ItemState field maps to one key, and fromJson reads the same keys back
                    // into the same fields: complete to dropaxle, mode to wheeltype, required to
                    // disc, value to chamber_type, note and comment to left and right tire size,
                    // label to brake type.
                    JSONObject axleItem = new JSONObject();
                    axleItem.put("dropaxle", state.isComplete());
                    axleItem.put("wheeltype", state.getMode());
                    axleItem.put("disc",  state.isRequired());
                    axleItem.put("chamber_type", state.getValue());
                    axleItem.put("tire_size_left", state.getNote());
                    axleItem.put("tire_size_right", state.getComment());
                    axleItem.put("minnesota_brake_type", state.getLabel());
                    axleInfo.put(axleItem);
                }
                json.put("axleinfo", axleInfo);
            }
        } catch( Exception exception ) {
            exception.printStackTrace();
        }

        return json;
    }

    public boolean getAbs() {
        return abs;
    }

    public boolean getAutoInflation() {
        return this.autoInflation;
    }

    /**
     * Null only when there are no axles; otherwise axleNumber must be a valid index.
     */
    public ItemState getAxle(int axleNumber) {
        if( axleCount == 0 ) {
            return null;
        }
        return axleInfo[axleNumber];
    }

    public ItemState[] getAxleInfo() { return axleInfo; }

    public int getAxleCount() {
        return axleCount;
    }

    /**
     * Disc brakes override the stored value: chamberType 3 with disc set reads as 0.
     */
    public int getChamberType() {
        if( this.disc == true ) {
            return 0;
        }
        return this.chamberType;
    }

    public String getDecal() { return decal; }

    public boolean getDisc() { return disc; }

    public String getLessee() {
        return this.lessee;
    }

    public String getLicense() {
        return license;
    }

    public String getModel() { return (model == null) ? "" : model; }

    public String getState() {
        return state;
    }

    public boolean getSingles() {
        return singles;
    }

    public String getTrailerId() {
        return this.trailerId;
    }

    public String getVin() {
        return vin;
    }

    public boolean getPending() { return pending; }

    public boolean getTrunnionAxles() {
        return this.trunnionAxles;
    }

    public boolean getPowerUnit() {
        return powerUnit;
    }

    /**
     * Fields are assigned in key order, so a missing key returns false with earlier fields already
     * overwritten. For example version 20 with model "Tractor" sets powerUnit from the model,
     * while version 40 takes it from the "power_unit" key.
     */
    public boolean fromJson(int version, JSONObject json) {
        // Reset fields not present in older inspections
        this.powerUnit = false;
        // Data up to version 6 has no disc key, so disc is cleared instead of kept.
        if( version <= 6 ) { this.disc = false; }
        try {
            this.trailerId = json.getString("trailer_id");
            this.vin = json.getString("vin");
            this.decal = json.getString("decal");
            this.model = json.getString("model");
            if( this.model != null && this.model.equals("Tractor")
                    && version < 31 ) {
                this.powerUnit = true;
            }
            this.license = json.getString("license");
            this.state = json.getString("state");
            // Only the count is stored here; axleInfo is rebuilt below to match it.
            this.axleCount = json.getInt("axles");
            this.singles = json.getBoolean("singles");
            this.abs = json.getBoolean("abs");
            if( version > 6 ) {
                this.disc = json.getBoolean("disc");
            }
            if( version > 25 ) {
                this.chamberType = json.getInt("chamber_type");
            } else {
                this.chamberType = 0;
            }
            if( version > 30 ) {
                this.powerUnit = json.getBoolean("power_unit");
                this.axleInfo = new ItemState[this.axleCount];
                // A count of three needs at least three "axleinfo" entries; fewer makes
                // getJSONObject throw and the method return false.
                JSONArray array = this.axleCount > 0 ? json.getJSONArray("axleinfo") : new JSONArray();

                for( int i = 0; i < axleInfo.length; i++ ) {
                    // Built with the no-argument ItemState constructor, unlike initAxles and
                    // resizeAxles, which pass this trailer.
                    this.axleInfo[i] = new ItemState();
                    JSONObject item = array.getJSONObject(i);
                    this.axleInfo[i].setComplete(item.getBoolean("dropaxle"));
                    this.axleInfo[i].setMode(item.getInt("wheeltype"));
                    this.axleInfo[i].setRequired(item.getBoolean("disc"));
                    this.axleInfo[i].setValue(item.getInt("chamber_type"));
                    if( version > 81 ) {
                        // Tire sizes exist only after version 81; if the left size is missing, the
                        // right size and brake type are skipped too, without failing the load.
                        try {
                            this.axleInfo[i].setNote(item.getString("tire_size_left"));
                            this.axleInfo[i].setComment(item.getString("tire_size_right"));
                            if( item.has("minnesota_brake_type") ) {
                                this.axleInfo[i].setLabel(item.getString("minnesota_brake_type"));
                            }
                        } catch( JSONException ex ) {

                        }
                    }
                }
            } else {
                // Older data has no per-axle entries, so every axle gets blank states sized to the
                // new count.
                this.initAxles();
            }
            // Below these versions autoInflation, trunnionAxles and lessee keep whatever values
            // they held before the call.
            if( version > 33 ) {
                this.autoInflation = json.getBoolean("auto_inflation");
            }
            if( version > 46 ) {
                this.trunnionAxles = json.getBoolean("trunnion_axles");
            }
            if( version > 54 ) {
                this.lessee = json.getString("lessee");
            }

            return true;
        } catch (JSONException exception) {
            return false;
        }
    }

    public void setAbs(boolean abs) { this.abs = abs; }

    public void setAutoInflation(boolean autoInflation) {
        this.autoInflation = autoInflation;
    }

    public void setAxleInfo(ItemState[] items) {
        this.axleInfo = items;
    }

    /**
     * Existing states survive when the count is unchanged, and the disc argument is then ignored;
     * resizeAxles(3, true) on a two-axle trailer builds three new states with the current
     * powerUnit and disc true.
     */
    public void resizeAxles( int axles, boolean disc) {
        if( this.axleCount != axles ) {
            this.axleCount = axles;
            this.axleInfo = new ItemState[axles];
            for( int index = 0; index < axleCount; index++ ) {
                ItemState state = new ItemState(this, this.powerUnit, disc);
                this.axleInfo[index] = state;
            }
        }
    }
}
