/*
 * Accumulates inspection and diagnostic durations together with start and end time strings, and
 * converts them to and from one JSON object.
 */
package app.inspection;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionTiming {
	private long diagDuration;
	private long inspDuration;
	String endTime = null;
	String startTime = null;

	/**
	 * Zero and negative amounts are ignored, so the totals never decrease.
	 */
	public void addDiagDuration(long par) {
		if (par > 0) {
			diagDuration += par;
		}
	}

	public void addInspDuration(long par) {
		if (par > 0) {
			inspDuration += par;
		}
	}

	public JSONObject toJson() {
		JSONObject timestamps = new JSONObject();

		try {
			timestamps.put("start time", startTime);
			timestamps.put("insp_duration", inspDuration);
			timestamps.put("diag_duration", diagDuration);
			// The end time is written only once it has been set, which matches fromJson treating
			// it as optional.
			if (endTime != null) {
				timestamps.put("end time", endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timestamps;
	}

	public String getStartTime() {
		return startTime;
	}

	public boolean fromJson(int version, JSONObject par) {
		try {
			startTime = par.getString("start time");
			try {
				endTime = par.getString("end time");
			} catch (JSONException e) {
				// end time is optional
			}
			// Files before version 19 carry no durations. In that case both totals keep whatever
			// values they already had.
			if (version >= 19) {
				inspDuration = par.getLong("insp_duration");
				diagDuration = par.getLong("diag_duration");
			}
			return true;
		} catch (JSONException e) {
			// missing or malformed values
		}
		return false;
	}

	public void setEndTime(String par) {
		this.endTime = par;
	}

	/**
	 * Only the first start time sticks and later calls do nothing, so restarting keeps the
	 * original start. fromJson still overwrites it.
	 */
	public void setStartTime(String par) {
		if (startTime == null) {
			startTime = par;
		}
	}
}
