/*
 * Models one tire's inspection: pressure and tread kept internally in psi and inches, four rating
 * items, and serialization. applyThresholds must run before readings are judged. It sets the
 * target pressure, tolerances and tread limits that updateWarnings uses to rate items 1 and 2 and
 * to set the warning flags. Tread comes either from repeated tool readings through addReading,
 * which keeps the smallest as tread and the largest as highTreadDepth, or from entered units.
 * applyNotesByVersion restores several older file layouts.
 */
package app.inspection;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an inspection of tire pressure and tread depth
 */

public class TireReading
		extends NoteJsonCodec {
	private String tireId;
	private String position;
	private String manufacturer;
	private String size;
	private boolean replaced;
	private float pressure = 0.0f;
	/**
	 * -1 marks that no tread has been recorded. The unit getters return 0 for it, and toJson
	 * writes 0.
	 */
	private float tread = -1.0f;
	private boolean pressureFromTool = false;
	private boolean depthFromTool = false;

	private boolean flagged;
	private boolean replaceMarked;
	private boolean pending = false;
	/**
	 * Counts the depth readings taken. Restored files set it to 3 when a tread exists and to 0
	 * otherwise.
	 */
	private int tireCount;

	private boolean autoFillPressure;

	/**
	 * Largest depth seen, used as the baseline for the wear that getTreadWearUnits computes.
	 */
	private float highTreadDepth;
	private int targetPressure;
	private float treadLowLimit;
	private float treadLowLimitAlt;
	private float treadMidLimit;
	private float treadMidLimitAlt;

	private float treadTolerance;
	private float highTreadTolerance;
	private float pressureTolerance;

	private String toolInfo;

	private boolean noBarcode;

	private boolean treadWarning;
	private boolean pressureWarning;

	private Context context;
	private boolean heavyDuty;

	public TireReading(Context context, boolean metric,
			boolean heavyDuty, boolean autoFillPressure) {
		this.context = context;
		this.heavyDuty = heavyDuty;
		// The metric flag is stored in the inherited field changed. Setters and getters check it
		// to choose unit conversion.
		changed = metric;
		this.autoFillPressure = autoFillPressure;
		notes.add(new InspectionItem(
				context.getString(2131886997),
				"", 1, true,false));
		notes.add(new InspectionItem(
				context.getString(2131887004),
				"", 1, false, true));
		notes.add(new InspectionItem(
				context.getString(2131887010),
				"",	1, false, true));
		notes.add(new InspectionItem(
				context.getString(2131886399),
				"", 1, true, false));
	}

	/**
	 * Rates item 1 by whether pressure lies within targetPressure times treadTolerance. Rates item
	 * 2 by tread against the low limit, or the mid limit for heavy duty. With the defaults and a
	 * target of 100, item 1 fails beyond a 10 psi difference, while pressureWarning is set beyond
	 * 5. So a pressure of 107 passes its rating but still warns.
	 */
	private void updateWarnings(long par) {
		float treadRange;

		treadRange = targetPressure * treadTolerance;

		int prsStatus;

		// pressure
		if (Math.abs(pressure - targetPressure) > treadRange) {
			prsStatus = 0;
		} else {
			prsStatus = 1;
		}
		((InspectionItem) notes.get(1)).setRatingIndex(prsStatus, par);

		int range;

		// tread
		range = targetPressure;
		treadRange = (float) range * pressureTolerance;
		boolean treadBoundary;
		pressureWarning = Math.abs(pressure - range) > treadRange;
		// Heavy-duty tires use the mid limits, which applyThresholds sets for every tire. Other
		// tires use the low limits chosen by sku index. Example with the defaults: tread 0.08 inch
		// is above 0.0625, so item 2 passes, but it is below 0.09375, so treadWarning is set.
		if (heavyDuty) {
			((InspectionItem) notes.get(2)).setRatingIndex(tread < treadMidLimit ? 0 : 1, par);
			treadBoundary = tread < treadMidLimitAlt;
		} else {
			((InspectionItem) notes.get(2)).setRatingIndex(tread < treadLowLimit ? 0 : 1, par);
			treadBoundary = tread < treadLowLimitAlt;
		}
		treadWarning = treadBoundary;
	}

	/**
	 * Limit tires to three
	 * @return 0 to 3
	 */
	public int getTireCount() {
		return tireCount > 3 ? 3 : tireCount;
	}

	public int getFirstItemState() {
		return ((InspectionItem) notes.get(0)).getRatingIndex();
	}

	/**
	 * Wear is highTreadDepth minus tread, rounded to 32nds of an inch, or converted to millimeters
	 * when metric. Example: a high of 0.5 and a tread of 0.375 give 4.
	 */
	public int getTreadWearUnits() {
		if (tread == -1.0f) {
			return 0;
		} else if (changed) {
			return inchesToMillimeters(highTreadDepth - tread);
		} else {
			return Math.round((highTreadDepth - tread) * 32.0f);
		}
	}

	public boolean isFlagged() {
		return flagged;
	}

	public String getTireId() {
		return tireId;
	}

	public ArrayList getItems() {
		return notes;
	}

	/**
	 * Returns tread as rounded 32nds of an inch, or as millimeters when metric. Example: 0.25 inch
	 * gives 8.
	 */
	public int getTreadUnits() {
		if (tread == -1.0f) {
			return 0;
		} else if (changed) {
			return inchesToMillimeters(tread);
		} else {
			return Math.round(32.0f * tread);
		}
	}

	/**
	 * Set tolerance thresholds
	 *
	 * @param defaults threshold set
	 * @param skuIndex index to one of the sku thresholds
	 */

	public void applyThresholds(ThresholdDefaults defaults, int skuIndex) {
		// Heavy-duty tires always take the metric pressure limit and keep their earlier low tread
		// limits. Otherwise sku index 0, 1 or 2 chooses the pressure and low limits, and any other
		// index leaves them unchanged.
		if (heavyDuty) {
			targetPressure = defaults.pressureLimitMetric;
		} else {
			switch (skuIndex) {
				case 1:
					targetPressure = defaults.pressureLimitLight;
					treadLowLimit = defaults.lowLimitA;
					treadLowLimitAlt = defaults.lowLimitB;
					break;
				case 2:
					targetPressure = defaults.pressureLimitHeavy;
					treadLowLimit = defaults.highLimitA;
					treadLowLimitAlt = defaults.highLimitB;
					break;
				case 0:
					targetPressure = defaults.pressureLimitStandard;
					treadLowLimit = defaults.lowLimitA;
					treadLowLimitAlt = defaults.lowLimitB;
					break;
			}
		}

		pressureTolerance = defaults.shallowRatio;
		treadTolerance = defaults.deepRatio;
		treadMidLimit = defaults.midLimitA;
		treadMidLimitAlt = defaults.midLimitB;
		highTreadTolerance = defaults.highRatio;

		// Re-rates immediately with lap 0, so existing readings reflect the new thresholds.
		updateWarnings(0);

	}

	public boolean isSecondItemPassed() {
		return ((InspectionItem) notes.get(1)).getRatingIndex() != 0;
	}

	public boolean isPressureWarning() {
		return pressureWarning;
	}

	public boolean isNoBarcode() {
		return noBarcode;
	}

	public boolean isThirdItemPassed() {
		return ((InspectionItem) notes.get(2)).getRatingIndex() != 0;
	}

	public boolean isTreadWarning() {
		return treadWarning;
	}

	public void markPending() {
		pending = true;
	}

	/**
	 * Entered values are converted from kPa to psi when metric. Tool values in setPressureFromTool
	 * are stored exactly as given.
	 */
	public void setPressure(int par, long lap) {
		pressure = changed ? kpaToPsi(par) : par;
		updateWarnings(lap);
	}

	public void setPressureFromTool(int par, long lap, String info) {
		pressure = par;
		toolInfo = info;
		pressureFromTool = true;
		updateWarnings(lap);
	}

	public void markNoBarcode() {
		noBarcode = true;
	}

	public void setPosition(String par) {
		position = par;
	}

	public void setManufacturer(String par) {
		manufacturer = par;
	}

	// the tire's DOT code from the tire database, written with the manufacturer as "size"
	public void setDotCode(String par) {
		size = par;
	}

	public void markReplace() {
		replaceMarked = true;
	}

	public void markFlagged() {
		flagged = true;
	}

	public void setTireId(String par) {
		tireId = par;
	}

	public void setTreadFromUnits(int par, long lap) {
		// Can be measured in 1/32 of inches or millis, depending on the metric setting
		tread =changed ? millimetersToInches(par) :
				par / 32.0f;

		// With auto-fill on, an empty pressure is set to the target before rating, so its
		// difference from the target is zero.
		if(autoFillPressure && pressure == 0.0f) {
			pressure = targetPressure;
		}

		updateWarnings(lap);
	}

	/**
	 * tread keeps the smallest reading and highTreadDepth the largest. The first reading, or any
	 * reading after markPending, replaces both. Example: readings of 0.30 then 0.25 leave tread at
	 * 0.25 and high at 0.30.
	 */
	public void addReading(float par, long lap, String tool) {
		if (tireCount == 0 || pending || tread == -1.0F || par < tread) {
			tread = par;
		}
		if (par > highTreadDepth || pending) {
			highTreadDepth = par;
		}
		// Clearing pending means only the next reading after markPending restarts the range.
		pending = false;

		tireCount++;
		toolInfo = tool;
		depthFromTool = true;

		if(autoFillPressure && pressure == 0.0F) {
			pressure = targetPressure;
		}

		updateWarnings(lap);
	}

	/**
	 * Before version 10, pressure and tread are read as integer strings, with tread in 32nds. From
	 * version 10 they are read as numbers. Notes come from the tire array after version 32 and
	 * from the legacy layout up to it. Later versions add the barcode and tool fields. A missing
	 * required key returns false, possibly after some fields have already been set.
	 */
	@Override
	public boolean applyNotesByVersion(int fileVersion, JSONObject jsonSegmentRoot) {
		JSONObject jsonLegacyNotes = null;

		try {
			jsonLegacyNotes = jsonSegmentRoot.getJSONObject("notes");
		} catch (JSONException e) {
			// no legacy notes
		}

		try {
			if (fileVersion < 10) {
				pressure = Integer.parseInt(jsonSegmentRoot.getString("pressure"));
				tread = (float) Integer.parseInt(jsonSegmentRoot.getString("tread")) / 32.0f;
			} else {
				tread = (float) jsonSegmentRoot.getDouble("tread");
				if (fileVersion < 14) {
					pressure = jsonSegmentRoot.getInt("pressure");
				} else {
					pressure = (float) jsonSegmentRoot.getDouble("pressure");
				}
			}

			// A restored tread counts as three readings, so getTireCount reports 3.
			tireCount = tread != -1.0f ? 3 : 0;

			if (fileVersion >= 17) {
				highTreadDepth = (float) jsonSegmentRoot.getDouble("high_td");
			}

			if (fileVersion > 32) {
				importRecords(jsonSegmentRoot.getJSONArray("tire"));
			} else {
				applyNotesFrom(jsonSegmentRoot, jsonLegacyNotes);
			}

			if (fileVersion > 46) {
				// The key is written only when true, so its presence alone marks the tire.
				if (jsonSegmentRoot.has("no_barcode")) {
					noBarcode = true;
				}
			}

			if(fileVersion >= 64) {
				depthFromTool = jsonSegmentRoot.getBoolean("depth_from_tool");
				pressureFromTool = jsonSegmentRoot.getBoolean("pressure_from_tool");
				if(jsonSegmentRoot.has("tool_info")) {
					toolInfo = jsonSegmentRoot.getString("tool_info");
				}
			}

			return true;
		} catch (JSONException e) {
			// missing or malformed values
		}

		return false;
	}

	/**
	 * True when a pressure exists and at least three depth readings were taken, or when the first
	 * item's rating index is 4 to 6. It is also true when both a pressure and an entered, not
	 * tool-measured, tread exist.
	 */
	public boolean needsReplacement() {
		int numTires;

		numTires = getFirstItemState();

		return pressure > 0.0f && tireCount >= 3
				|| numTires >= 4 && numTires <= 6
				|| pressure > 0.0f && tread > -1.0f && !depthFromTool;
	}

	public void clearReplace() {
		replaceMarked = false;
	}

	public void clearFlagged() {
		flagged = false;
	}

	public JSONObject toJson() {

		JSONArray jsonTireRecords = this.toJson(notes);

		JSONObject jsonValues = new JSONObject();
		try {
			jsonValues.put("pressure", pressure);
			// A tread of -1 is written as 0.
			jsonValues.put("tread", tread == -1.0f ? 0 : tread);
			jsonValues.put("high_td", highTreadDepth);
			if(toolInfo != null) {
				jsonValues.put("tool_info", toolInfo);
			}
			jsonValues.put("depth_from_tool", depthFromTool);
			jsonValues.put("pressure_from_tool", pressureFromTool);
			if(tireId != null) {
				jsonValues.put("tire_id", tireId);
				jsonValues.put("tire_repl", replaced);
				// Manufacturer and size are written only for a tire that has an id and is
				// replaced.
				if (replaced) {
					jsonValues.put("manufacturer", manufacturer);
					jsonValues.put("size", size);
				}
			}
			if(noBarcode) {
				jsonValues.put("no_barcode", noBarcode);
			}
			jsonValues.put("tire", jsonTireRecords);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonValues;
	}

	public float getTread() {
		return tread;
	}

	/**
	 * Converts the stored psi to kPa when metric, and otherwise rounds the psi.
	 */
	public int getPressure() {
		return changed ? psiToKpa(pressure) : Math.round(pressure);
	}

	public String getStatusText() {
		String result;

		// Maps the first item's rating index to a status string. Index 2 and any unlisted index
		// share the default string.
		switch (getFirstItemState()) {
			case 0:
				result = context.getString(2131886803);
				break;
			case 1:
				result = context.getString(2131886979);
				break;
			case 3:
				result = context.getString(2131886976);
				break;
			case 4:
				result = context.getString(2131886977);
				break;
			case 5:
				result = context.getString(2131886980);
				break;
			case 6:
				result = context.getString(2131886981);
				break;
			case 7:
				result = context.getString(2131886978);
				break;
			case 2:
			default:
				result = context.getString(2131886759);
				break;
		}

		return result;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Adds a space before the unit; the tread text below does not.
	 */
	public String getPressureText() {
		return getPressure() + " " +
				context.getString(changed ? 2131886442 : 2131886847);
	}

	public String getTreadText() {
		return getTreadUnits() +
				context.getString(changed ? 2131886657 :
						2131887038);
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public boolean isReplaceMarked() {
		return replaceMarked;
	}
}
