/*
 * Holds a vessel's specification, storing pressure in psi and thicknesses in inches. The setters
 * and getters convert at the boundary when the metric flag given at construction is set. toJson
 * and fromJson share the same short keys and store the internal units unchanged. A saved file
 * therefore reads back the same whatever the metric setting.
 */
package app.inspection;

import org.json.JSONException;
import org.json.JSONObject;

public class VesselSpec {
	private String manufacturer;
	private String serialNumber;
	private String dotSpec;
	private int maxWorkingPressure;
	private float minThickness;
	private float minTopThickness;
	private float minBottomThickness;
	private float minSideThickness;
	private boolean lined;
	private boolean insulated;
	private String service;

	/**
	 * Fixed at construction. It selects the units for the pressure and thickness accessors.
	 */
	private boolean metric;

	public VesselSpec(boolean metric) {
		this.metric = metric;
	}

	/**
	 * Example: 0.25 inch gives 6, because 6.35 rounds down. In metric mode the thickness getters
	 * therefore return whole millimeters.
	 */
	protected int inchesToMm(float par) {
		return Math.round(25.4f * par);
	}

	/**
	 * Example: 1000 kPa gives about 145.04 psi.
	 */
	protected float kpaToPsi(int par) {
		return (float) par / 6.89476f;
	}

	protected int psiToKpa(float par) {
		return Math.round(6.89476f * par);
	}

	public JSONObject toJson() {
		JSONObject addData = new JSONObject();
		try {
			addData.put("mfg", manufacturer);
			addData.put("mfgsn", serialNumber);
			addData.put("dotspec", dotSpec);
			addData.put("mawp", maxWorkingPressure);
			addData.put("minthick", minThickness);
			addData.put("min_top_thick", minTopThickness);
			addData.put("min_side_thick", minSideThickness);
			addData.put("min_bottom_thick", minBottomThickness);
			addData.put("lined", lined);
			addData.put("insulated", insulated);
			addData.put("svc", service);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addData;
	}

	public String getDotSpec() {
		return dotSpec;
	}

	public int getMaxWorkingPressure() {
		// maxWorkingPressure is stored as whole psi, so a metric value round-trips with rounding.
		// Setting 1000 kPa stores 145 psi, which reads back as 1000, since 145 × 6.89476 = 999.74.
		return metric ? psiToKpa(maxWorkingPressure) : maxWorkingPressure;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public float getMinBottomThickness() {
		return metric ? inchesToMm(minBottomThickness) : minBottomThickness;
	}

	public float getMinThickness() {
		return metric ? inchesToMm(minThickness) : minThickness;
	}

	public float getMinSideThickness() {
		return metric ? inchesToMm(minSideThickness) : minSideThickness;
	}

	public float getMinTopThickness() {
		return metric ? inchesToMm(minTopThickness) : minTopThickness;
	}

	public String getService() {
		return service;
	}

	public boolean isInsulated() {
		return insulated;
	}

	public boolean isLined() {
		return lined;
	}

	public boolean isMetric() {
		return metric;
	}

	/**
	 * All eleven keys are required. The first missing or mistyped key stops the read and returns
	 * false, with the earlier fields already overwritten.
	 */
	public boolean fromJson(int version, JSONObject payload) {
		try {
			manufacturer = payload.getString("mfg");
			serialNumber = payload.getString("mfgsn");
			dotSpec = payload.getString("dotspec");
			maxWorkingPressure = payload.getInt("mawp");
			minThickness = (float) payload.getDouble("minthick");
			minTopThickness = (float) payload.getDouble("min_top_thick");
			minSideThickness = (float) payload.getDouble("min_side_thick");
			minBottomThickness = (float) payload.getDouble("min_bottom_thick");
			lined = payload.getBoolean("lined");
			insulated = payload.getBoolean("insulated");
			service = payload.getString("svc");

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setDotSpec(String par) {
		dotSpec = par;
	}

	public void setInsulated(boolean par) {
		insulated = par;
	}

	public void setLined(boolean par) {
		lined = par;
	}

	public void setMaxWorkingPressure(int par) {
		// Converts kPa to psi in metric mode and rounds the result to a whole psi.
		maxWorkingPressure = metric ? Math.round(kpaToPsi(par)) : par;
	}

	public void setManufacturer(String par) {
		manufacturer = par;
	}

	public void setSerialNumber(String par) {
		serialNumber = par;
	}

	public void setMinBottomThickness(float par) {
		// In metric mode the value is taken as millimeters. For example, 6.35 becomes 0.25 inch.
		minBottomThickness = metric ? mmToInches(par) : par;
	}

	public void setMinThickness(float par) {
		minThickness = metric ? mmToInches(par) : par;
	}

	public void setMinSideThickness(float par) {
		minSideThickness = metric ? mmToInches(par) : par;
	}

	public void setMinTopThickness(float par) {
		minTopThickness = metric ? mmToInches(par) : par;
	}

	public void setService(String par) {
		this.service = par;
	}

	/**
	 * Inverse of inchesToMm but without rounding, so a setter keeps the fraction that the matching
	 * getter later rounds away.
	 */
	protected float mmToInches(float par) {
		return par / 25.4f;
	}
}
