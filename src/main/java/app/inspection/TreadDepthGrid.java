/*
 * Holds a rows-by-columns grid of tread depths, stored in inches, and keeps a single tread-depth
 * item rated pass or fail from those values. When the grid is metric, setDepth converts from
 * millimetres and getDepth converts back. Each setDepth and each load re-rates the item against
 * four limits, which isBelowLimit picks by row and by the column's angle around the circumference.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreadDepthGrid extends NoteJsonCodec {
	private int rowCount;
	private int columnCount;
	private float frl;
	private float lrl;
	private float cl;
	private float sl;
	/**
	 * Indexed [row][col], with depths kept in inches whatever the display unit.
	 */
	private float[][] depthValues;

	public TreadDepthGrid(Context context, int columns, int rows, boolean metric) {
		columnCount = columns;
		rowCount = rows;
		// The inherited changed flag serves as the metric flag.
		changed = metric;
		depthValues = new float[rows][columns];

		notes.add(new InspectionItem(context.getString(R.string.tread_depth), "", 0, true, true));
	}

	/**
	 * Rates the item 1 when no cell is below its limit and 0 otherwise; the break leaves the inner
	 * loop and the success test stops the outer one.
	 */
	private void updateStatus(long time) {
		boolean success = true;

		for (int i = rowCount - 1; i >= 0 && success; i--) {
			for (int a = columnCount - 1; a >= 0; a--) {
				if (isBelowLimit(i, a)) {
					success = false;
					break;
				}
			}
		}

		((InspectionItem)notes.get(0)).setRatingIndex(success ? 1 : 0, time);
	}

	public void setDepth(int row, int col, float val, long time) {
		if (depthValues == null) {
			return;
		}

		if (changed) {
			val = millimetersToInches(val);
		}

		depthValues[row][col] = val;

		updateStatus(time);
	}

	/**
	 * Values from "vals" are copied as stored, with no unit conversion, at their JSON array
	 * positions. On any missing key it prints the trace and returns false.
	 */
	@Override
	public boolean applyNotesByVersion(int version, JSONObject notes) {
		try {
			importRecords(notes.getJSONArray("thickness"));

			JSONArray vals = notes.getJSONArray("vals");

			for (int i = 0; i < vals.length(); i++) {
				JSONArray row = vals.getJSONArray(i);

				for (int a = 0; a < row.length(); a++) {
					depthValues[i][a] = (float)row.getDouble(a);
				}
			}

			updateStatus(0);

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * A cell still at 0 counts as not entered, so a measured depth of exactly 0 also reads as
	 * incomplete.
	 */
	public boolean isComplete() {
		if (depthValues == null) {
			return true;
		}

		for (int i = 0; i < rowCount; i++) {
			for (int a = 0; a < columnCount; a++) {
				if (depthValues[i][a] == 0) {
					return false;
				}
			}
		}

		return true;
	}

	public JSONObject toJson() {
		JSONObject j = new JSONObject();

		try {
			j.put("thickness", toJson(notes));

			JSONArray rows = new JSONArray();

			for (int i = 0; i < rowCount; i++) {
				JSONArray values = new JSONArray();

				for (int a = 0; a < columnCount; a++) {
					values.put(depthValues[i][a]);
				}

				rows.put(values);
			}

			j.put("vals", rows);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return j;
	}

	public ArrayList getItems() {
		return notes;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public float getDepth(int row, int col) {
		if (depthValues == null) {
			return 0;
		}

		return changed ? inchesToMillimeters(depthValues[row][col]) : depthValues[row][col];
	}

	public boolean isMetric() {
		return changed;
	}

	/**
	 * The column maps to an angle: with 8 columns, col 2 gives 90 degrees and uses sl, col 4 gives
	 * 180 and uses cl, and col 0 gives 0 and uses lrl. The first and last rows both use frl
	 * whatever the angle. Limits are compared with the stored inch values, and all start at 0, so
	 * until they are set no non-negative depth is below its limit.
	 */
	public boolean isBelowLimit(int row, int col) {
		int degrees = Math.round((360f / columnCount) * col);

		if (row == 0 || row == rowCount - 1) {
			return (depthValues[row][col] < frl);
		} else if (degrees >= 315 || degrees <= 45) { //Bottom
			return (depthValues[row][col] < lrl);
		} else if (degrees >= 135 && degrees <= 225) { //Top
			return (depthValues[row][col] < cl);
		} else {
			return (depthValues[row][col] < sl);
		}
	}
	
	public void setCenterLimit(float f) {
		cl = f;
	}
	
	public void setFirstRowLimit(float f) {
		frl = f;
	}
	
	public void setSideLimit(float f) {
		sl = f;
	}
	
	public void setLastRowLimit(float f) {
		lrl = f;
	}
}
