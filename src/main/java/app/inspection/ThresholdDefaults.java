/*
 * Holds default pressure targets, ratio tolerances and tread limits as public mutable fields.
 * TireReading.applyThresholds reads them to configure a reading.
 */
package app.inspection;

public class ThresholdDefaults {
	public int pressureLimitStandard = 100;
	public int pressureLimitMetric = 110;
	public int pressureLimitHeavy = 120;
	public int pressureLimitLight = 100;
	public float shallowRatio = 0.05F; // 5%
	public float deepRatio = 0.10F;    // 10%
	/**
	 * The tread limits are in inches, since TireReading compares them with tread stored in inches.
	 * For example, 0.0625 equals 2/32.
	 */
	public float lowLimitA = 0.0625F;
	public float lowLimitB = 0.09375F;
	public float midLimitA = 0.125F;
	public float midLimitB = 0.15625F;
	public float highLimitA = 0.0625F;
	public float highLimitB = 0.09375F;
	public float highRatio = 0.125F;
	public float highRatioB = 0.125F;
	public float extraRatio = 0.125F;
	public float extraRatioDouble = 0.250F;
	public int maxCount = 5;
	public int minCount = 4;
	public float threshold = 3.0f;
	public String label = "Global";
}
