/*
 * Holds one vehicle's per-axle inspection state: left and right brake grids, outer tire readings,
 * inner tire readings on axles whose mode is 0, and a center tire and grid pair for a power unit,
 * addressed by axle index -1. The arrays are built lazily by createModels on the first getter,
 * setter, load or readiness check, sized from the vehicle's axle count, so setGridRows has to be
 * called before that first access. applySample pushes thresholds into every reading and grid and
 * sets the tolerances alignTires compares against. Saved data round-trips through toJson and
 * applyNotesByVersion, keyed by axle index plus one.
 */
package app.inspection;

import android.content.Context;
import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AxleSet extends NoteJsonCodec {
	/**
	 * These arrays stay null until createModels runs with a positive axle count; the getters and
	 * setters test leftOuterModels or leftGrids for null to decide whether to build them.
	 */
	private BrakeInspection[] leftGrids = null;
	private BrakeInspection[] rightGrids = null;
	private TireReading[] leftOuterModels = null;
	/**
	 * Inner arrays have the axle count's length but hold null at every axle whose mode is not 0.
	 */
	private TireReading[] leftInnerModels = null;
	private TireReading[] rightOuterModels = null;
	private TireReading[] rightInnerModels = null;
	/**
	 * Set at construction; findTireByCode resolves a code only when the code's 'a'/'b' marker
	 * matches this flag.
	 */
	private boolean hasCenterTires;
	/**
	 * The center pair is created only when the vehicle is a power unit; the selectors reach it
	 * with axle -1.
	 */
	private TireReading leftCenterModel;
	private TireReading rightCenterModel;

	private BrakeInspection leftCenterGrid;
	private BrakeInspection rightCenterGrid;
	private boolean flagged;
	/**
	 * sizeTolerance, depthTolerance and pivot are 0 until applySample sets them.
	 */
	private float sizeTolerance;
	private float depthTolerance;
	private int pivot;

	private InspectionSession vehicleHolder;
	private InspectionCache settings;
	private Context context;
	/**
	 * Passed to every BrakeInspection that createModels builds; changing it later does not resize
	 * grids already built.
	 */
	private int gridRows;

	public AxleSet(Context context, InspectionSession vh, InspectionCache s, boolean ht) {
		this.context = context;
		settings = s;
		vehicleHolder = vh;
		hasCenterTires = ht;

		// Inspection items are added to the inherited notes list in this order, and getItems
		// returns that same list.
		notes.add(new InspectionItem(context.getString(R.string.distance_mark), "402"));
		notes.add(new InspectionItem(context.getString(R.string.s1_blocked_gauges), "403"));
		notes.add(new InspectionItem(context.getString(R.string.s1_axle_cb_spindle), "405"));
		notes.add(new InspectionItem(context.getString(R.string.s1_axle_spindle_nut), "406"));
		notes.add(new InspectionItem(context.getString(R.string.s1_axle_bearings), "407"));
		notes.add(new InspectionItem(context.getString(R.string.s1_slack_adjuster), "408"));
		notes.add(new InspectionItem(context.getString(R.string.push_rod_limit), "409"));
		notes.add(new InspectionItem(context.getString(R.string.s1_brake_shoes), "410"));
		notes.add(new InspectionItem(context.getString(R.string.s1_brake_linings), "411"));
		notes.add(new InspectionItem(context.getString(R.string.s1_adjuster_brackets), "412"));
		notes.add(new InspectionItem(context.getString(R.string.axle_note), "", 1, true));
	}

	/**
	 * Axle -1 selects the center tire and ignores the out flag; any other index reads the arrays
	 * directly, so they must already exist.
	 */
	private TireReading selectTireModel(boolean left, boolean out, int axle) {
		if (axle == -1) {
			return left ? leftCenterModel : rightCenterModel;
		}

		if (left) {
			return out ? leftOuterModels[axle] : leftInnerModels[axle];
		} else {
			return out ? rightOuterModels[axle] : rightInnerModels[axle];
		}
	}

	/**
	 * Builds fresh readings and grids, replacing any held before. lowPsi is true only when
	 * settings skip air, the auto-inflation override is off and the vehicle reports auto
	 * inflation.
	 */
	private void createModels() {
		boolean metric = settings.isMetric();
		boolean lowPsi = settings.skipsAir() && !settings.isOverrideAutoInflation() && vehicleHolder.getVehicle().getAutoInflation();

		if (vehicleHolder.getVehicle().getPowerUnit()) {
			leftCenterModel = new TireReading(context, metric, true, lowPsi);
			rightCenterModel = new TireReading(context, metric, true, lowPsi);

			leftCenterGrid = new BrakeInspection(context, metric, vehicleHolder.getVehicle().getChamberType(), gridRows);
			rightCenterGrid = new BrakeInspection(context, metric, vehicleHolder.getVehicle().getChamberType(), gridRows);
		}


		// axleTypes supplies each axle's chamber type through getValue and its tire layout through
		// getMode.
		int axleCount = vehicleHolder.getVehicle().getAxleCount();
		ItemState[] axleTypes = vehicleHolder.getVehicle().getAxleInfo();

		// With no axles the per-axle arrays stay null, so every later lazy check calls
		// createModels again.
		if (axleCount <= 0) {
			return;
		}

		leftGrids = new BrakeInspection[axleCount];
		rightGrids = new BrakeInspection[axleCount];
		leftOuterModels = new TireReading[axleCount];
		rightOuterModels = new TireReading[axleCount];

		for (int i = 0; i < leftGrids.length; i++) {
			leftGrids[i] = new BrakeInspection(context, metric, axleTypes[i].getValue(), gridRows);
			rightGrids[i] = new BrakeInspection(context, metric, axleTypes[i].getValue(), gridRows);
		}

		for (int i = 0; i < leftOuterModels.length; i++) {
			leftOuterModels[i] = new TireReading(context, metric, false, lowPsi);
			rightOuterModels[i] = new TireReading(context, metric, false, lowPsi);
		}

		leftInnerModels = new TireReading[axleCount];
		rightInnerModels = new TireReading[axleCount];

		// Only mode 0 axles get inner readings; the other slots stay null, which getTireModel and
		// setTireModel use to reject inner-tire requests.
		for (int i = 0; i < axleCount; i++) {
			if (axleTypes[i].getMode() == 0) {
				leftInnerModels[i] = new TireReading(context, metric, false, lowPsi);
				rightInnerModels[i] = new TireReading(context, metric, false, lowPsi);
			}
		}
	}

	private BrakeInspection selectGrid(boolean left, int axle) {
		if (axle == -1) {
			return left ? leftCenterGrid : rightCenterGrid;
		}

		return left ? leftGrids[axle] : rightGrids[axle];
	}

	public void setGridRows(int gridRows) {
		this.gridRows = gridRows;
	}

	/**
	 * Replaces the stored reading at one position; applyNotesByVersion hands back the same object
	 * it just read, so there the call leaves the reference unchanged.
	 */
	public void setTireModel(boolean left, boolean out, int axle, TireReading m) {
		if (leftOuterModels == null) {
			createModels();
		}

		if (axle == -1) {
			if (left) {
				leftCenterModel = m;
			} else {
				rightCenterModel = m;
			}

			return;
		}

		// The left inner array is filled under the same condition as the right one, so this single
		// null check covers both sides.
		if (!out && leftInnerModels[axle] == null) {
			throw new RuntimeException("Attempted to set TireModel for inside tire when the axle is configured for singles!");
		}

		if (out) {
			if (left) {
				leftOuterModels[axle] = m;
			} else {
				rightOuterModels[axle] = m;
			}
		} else {
			if (left) {
				leftInnerModels[axle] = m;
			} else {
				rightInnerModels[axle] = m;
			}
		}
	}

	public void setFlagged(boolean f) {
		flagged = f;
	}

	public boolean isFlagged() {
		return flagged;
	}

	/**
	 * Passes notes on in a fixed order: own items, left outer, left inner, right outer, right
	 * inner, left grids, right grids; center readings and grids are not visited. If the arrays
	 * were never built, the first loop throws and the catch drops every remaining step.
	 */
	@Override
	public void distributeNotes(ArrayList l) {
		try {
			super.distributeNotes(l);

			for (TireReading t : leftOuterModels) {
				t.distributeNotes(l);
			}

			for (TireReading t : leftInnerModels) {
				if (t != null) {
					t.distributeNotes(l);
				}
			}

			for (TireReading t : rightOuterModels) {
				t.distributeNotes(l);
			}

			for (TireReading t : rightInnerModels) {
				if (t != null) {
					t.distributeNotes(l);
				}
			}

			for (BrakeInspection b : leftGrids) {
				b.distributeNotes(l);
			}

			for (BrakeInspection b : rightGrids) {
				b.distributeNotes(l);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads saved state and returns false when "axle", any axle entry or either side is missing,
	 * or, before version 14, when "undercarriage" is missing.
	 */
	@Override
	public boolean applyNotesByVersion(int version, JSONObject root) {
		int axleCount = vehicleHolder.getVehicle().getAxleCount();
		ItemState[] axleTypes = vehicleHolder.getVehicle().getAxleInfo();
		boolean powerUnit = vehicleHolder.getVehicle().getPowerUnit();

		if (leftOuterModels == null) {
			createModels();
		}

		try {
			JSONObject j = root.getJSONObject("axle");

			// Versions up to 6 stored only grids, for axles "1" and "2", so this path needs at
			// least two axles.
			if (version <= 6) {
				JSONObject a = j.getJSONObject("1");

				leftGrids[0].applyNotesByVersion(version, a.getJSONObject("left"));
				rightGrids[0].applyNotesByVersion(version, a.getJSONObject("right"));

				a = j.getJSONObject("2");

				leftGrids[1].applyNotesByVersion(version, a.getJSONObject("left"));
				rightGrids[1].applyNotesByVersion(version, a.getJSONObject("right"));
			} else {
				// The loop starts at -1, so key "0" holds the center pair and key i+1 holds axle
				// i; the center entry is read only for a power unit at version 15 or later.
				for (int i = -1; i < axleCount; i++) {
					if (i == -1 && (!powerUnit || version < 15)) {
						continue;
					}

					JSONObject a = j.getJSONObject(String.valueOf(i + 1));
					JSONObject am = a.getJSONObject("left");
					JSONObject ao = a.getJSONObject("right");

					// A missing "tires" object or tire entry silently ends tire loading for this
					// axle, but the grids below are still applied.
					try {
						TireReading t = selectTireModel(true, true, i);
						JSONObject tm = am.getJSONObject("tires");

						t.applyNotesByVersion(version, tm.getJSONObject("outside"));

						setTireModel(true, true, i, t);

						if (i != -1 && axleTypes[i].getMode() == 0) {
							t = selectTireModel(true, false, i);

							t.applyNotesByVersion(version, tm.getJSONObject("inside"));

							setTireModel(true, false, i, t);
						}

						t = selectTireModel(false, true, i);
						tm = ao.getJSONObject("tires");

						t.applyNotesByVersion(version, tm.getJSONObject("outside"));

						setTireModel(false, true, i, t);

						if (i != -1 && axleTypes[i].getMode() == 0) {
							t = selectTireModel(false, false, i);

							t.applyNotesByVersion(version, tm.getJSONObject("inside"));

							setTireModel(false, false, i, t);
						}
					} catch (JSONException e) {
					}

					BrakeInspection g = selectGrid(true, i);
					g.applyNotesByVersion(version, am);

					setGrid(true, i, g);

					g = selectGrid(false, i);
					g.applyNotesByVersion(version, ao);

					setGrid(false, i, g);
				}
			}
		} catch (JSONException e) {
			return false;
		}

		try {
			// Before version 14 this object's own items were saved under "undercarriage"; a
			// missing "notes" object is passed on as null.
			if (version < 14) {
				JSONObject u = root.getJSONObject("undercarriage");
				JSONObject n = null;

				try {
					n = u.getJSONObject("notes");
				} catch (JSONException e) {
				}

				applyNotesFrom(u, n);
			}
		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true only when every outer tire on the chosen side, and every inner tire on mode 0
	 * axles, reports needsReplacement. Center tires are not checked, and a vehicle with no axles
	 * gives true.
	 */
	public boolean allReady(boolean left) {
		int axleCount = vehicleHolder.getVehicle().getAxleCount();
		ItemState[] axleTypes = vehicleHolder.getVehicle().getAxleInfo();

		if (axleCount > 0) {
			if (leftOuterModels == null) {
				createModels();
			}

			for (int i = 0; i < leftOuterModels.length; i++) {
				if (left) {
					if (!leftOuterModels[i].needsReplacement()) {
						return false;
					} else if (axleTypes[i].getMode() == 0 && !leftInnerModels[i].needsReplacement()) {
						return false;
					}
				} else {
					if (!rightOuterModels[i].needsReplacement()) {
						return false;
					} else if (axleTypes[i].getMode() == 0 && !rightInnerModels[i].needsReplacement()) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Compares outer and inner tires on each mode 0 axle, on both sides, and does nothing before
	 * the models exist.
	 */
	public void alignTires() {
		int axleCount = vehicleHolder.getVehicle().getAxleCount();
		ItemState[] axleTypes = vehicleHolder.getVehicle().getAxleInfo();

		if (axleCount <= 0 || leftOuterModels == null) {
			return;
		}

		for (int i = 0; i < leftOuterModels.length; i++) {
			if (axleTypes[i].getMode() != 0) {
				continue;
			}

			float f = leftOuterModels[i].getTread() - leftInnerModels[i].getTread();
			float f2;
			TireReading t;

			// A tread gap above sizeTolerance flags the tire with the larger tread: outer 10,
			// inner 7 and tolerance 2 give f = 3, so the outer tire is flagged. Within tolerance
			// both flags are cleared; over tolerance the other tire's flag is left as it was.
			if (Math.abs(f) > sizeTolerance) {
				t = (f > 0) ? leftOuterModels[i] : leftInnerModels[i];

				t.markFlagged();
			} else {
				leftOuterModels[i].clearFlagged();
				leftInnerModels[i].clearFlagged();
			}

			// A pressure gap above depthTolerance marks the tire farther from pivot: pivot 100,
			// outer 90, inner 70 and tolerance 10 give a gap of 20 and distances of 10 and 30, so
			// the inner tire is marked.
			if (Math.abs(leftOuterModels[i].getPressure() - leftInnerModels[i].getPressure()) > depthTolerance) {
				f = Math.abs(leftOuterModels[i].getPressure() - pivot);
				f2 = Math.abs(leftInnerModels[i].getPressure() - pivot);

				t = (f > f2) ? leftOuterModels[i] : leftInnerModels[i];

				t.markReplace();
			} else {
				leftOuterModels[i].clearReplace();
				leftInnerModels[i].clearReplace();
			}

			f = rightOuterModels[i].getTread() - rightInnerModels[i].getTread();

			if (Math.abs(f) > sizeTolerance) {
				t = (f > 0) ? rightOuterModels[i] : rightInnerModels[i];

				t.markFlagged();
			} else {
				rightOuterModels[i].clearFlagged();
				rightInnerModels[i].clearFlagged();
			}

			if (Math.abs(rightOuterModels[i].getPressure() - rightInnerModels[i].getPressure()) > depthTolerance) {
				f = Math.abs(rightOuterModels[i].getPressure() - pivot);
				f2 = Math.abs(rightInnerModels[i].getPressure() - pivot);

				t = (f > f2) ? rightOuterModels[i] : rightInnerModels[i];

				t.markReplace();
			} else {
				rightOuterModels[i].clearReplace();
				rightInnerModels[i].clearReplace();
			}
		}
	}

	/**
	 * Bit 0x40 of forQ includes each side's grid JSON and bit 4 adds a "tires" object; with
	 * neither bit set each side is an empty object. Keys match applyNotesByVersion: "0" for the
	 * center pair on a power unit, then "1" upward. Exceptions are swallowed, so a failure before
	 * "axle" is put returns an empty object.
	 */
	public JSONObject toJson(int forQ) {
		JSONObject r = new JSONObject();
		JSONObject a = new JSONObject();
		int axleCount = vehicleHolder.getVehicle().getAxleCount();
		ItemState[] axleTypes = vehicleHolder.getVehicle().getAxleInfo();
		boolean powerUnit = vehicleHolder.getVehicle().getPowerUnit();

		try {
			for (int i = -1; i < axleCount; i++) {
				if (i == -1 && !powerUnit) {
					continue;
				}

				JSONObject s = new JSONObject();
				JSONObject l;
				JSONObject rg;

				if ((forQ & 0x40) > 0) {
					l = getGrid(true, i).toJson();
					rg = getGrid(false, i).toJson();
				} else {
					l = new JSONObject();
					rg = new JSONObject();
				}

				if ((forQ & 4) > 0) {
					JSONObject t = new JSONObject();

					t.put("outside", getTireModel(true, true, i).toJson());

					if (i != -1 && axleTypes[i].getMode() == 0) {
						t.put("inside", getTireModel(true, false, i).toJson());
					}

					l.put("tires", t);

					t = new JSONObject();
					t.put("outside", getTireModel(false, true, i).toJson());

					if (i != -1 && axleTypes[i].getMode() == 0) {
						t.put("inside", getTireModel(false, false, i).toJson());
					}

					rg.put("tires", t);
				}

				s.put("left", l);
				s.put("right", rg);

				a.put(String.valueOf(i + 1), s);
			}

			r.put("axle", a);
		} catch (Exception e) {
		}

		return r;
	}

	public BrakeInspection getGrid(boolean left, int axle) {
		if (leftGrids == null) {
			createModels();
		}

		if (axle == -1) {
			return left ? leftCenterGrid : rightCenterGrid;
		}

		return left ? leftGrids[axle] : rightGrids[axle];
	}

	/**
	 * Returns the vehicle's axle count.
	 */
	public int getTireCount() {
		return vehicleHolder.getVehicle().getAxleCount();
	}

	public TireReading getTireModel(boolean left, boolean out, int axle) {
		if (leftOuterModels == null) {
			createModels();
		}

		// Axle -1 always yields the center tire whatever out says; an inner tire on an axle
		// without one throws rather than returning null.
		if (axle == -1) {
			return selectTireModel(left, true, axle);
		} else {
			if (!out && (leftInnerModels == null || leftInnerModels[axle] == null)) {
				throw new RuntimeException("TireModel requested for inside tire when the axle is configured for singles!");
			}

			return selectTireModel(left, out, axle);
		}
	}

	/**
	 * Decodes a position code into a tire. For "12RO" the second character is a digit, so the axle
	 * is 12 (index 11); 'R' is not a marker, so the side is right, and the trailing 'O' keeps
	 * outside. For "2bLI", 'b' sets centralbox, the side is left and 'I' makes it inside, at axle
	 * index 1. "1L" ends after the side letter, so outside stays true. A first character that is
	 * not a digit makes Integer.valueOf throw.
	 */
	public TireReading findTireByCode(String c) {
		int l = c.length();

		if (l < 2) {
			return null;
		}

		boolean outside = true;
		int axle;
		boolean centralbox;
		int position;

		// With 'S' the side letter comes first; otherwise it follows the axle number and an optional 'a'/'b' marker.
		if (c.charAt(1) == 'S') {
			// Codes such as "LS" name the center pair; outside is later forced false, which
			// getTireModel ignores for axle -1.
			axle = -1;
			centralbox = false;
			position = 0;
		} else {
			int digits = (c.charAt(1) >= '0' && c.charAt(1) <= '9') ? 1 : 0;

			position = digits + 1;
			axle = Integer.valueOf(c.substring(0, position)).intValue() - 1;

			if (c.charAt(position) != 'a' && c.charAt(position) != 'b') {
				centralbox = false;
			} else {
				centralbox = c.charAt(position) == 'b';
				position = digits + 2;
			}
		}

		int pos = position + 1;

		// Any side letter other than 'L' means right.
		boolean left = c.charAt(position) == 'L';

		if (axle < 0 || pos != l && c.charAt(pos) != 'O') {
			outside = false;
		}

		// Returns null when the code's marker disagrees with hasCenterTires.
		if (centralbox == hasCenterTires) {
			return getTireModel(left, outside, axle);
		}

		return null;
	}

	public ArrayList getItems() {
		return notes;
	}

	/**
	 * The three tolerances are set even before the models exist. depthTolerance scales the
	 * standard pressure limit, so a limit of 100 with shallowRatio 0.1 gives 10. Per-tire and grid
	 * thresholds are applied only once the models are built.
	 */
	public void applySample(ThresholdDefaults t) {
		sizeTolerance = t.highRatioB;
		pivot = t.pressureLimitStandard;
		depthTolerance = t.pressureLimitStandard * t.shallowRatio;

		TrailerInfo t1 = vehicleHolder.getVehicle();

		if (leftOuterModels == null) {
			return;
		}

		for (int i = 0; i < leftOuterModels.length; i++) {
			leftOuterModels[i].applyThresholds(t, t1.getAxle(i).getMode());

			if (t1.getAxle(i).getMode() == 0) {
				leftInnerModels[i].applyThresholds(t, t1.getAxle(i).getMode());
			}
		}

		for (int i = 0; i < rightOuterModels.length; i++) {
			rightOuterModels[i].applyThresholds(t, t1.getAxle(i).getMode());

			if (t1.getAxle(i).getMode() == 0) {
				rightInnerModels[i].applyThresholds(t, t1.getAxle(i).getMode());
			}
		}

		// Each grid's first limit is extraRatio when the axle is required and extraRatioDouble
		// otherwise.
		for (int i = 0; i < leftGrids.length; i++) {
			leftGrids[i].setLimits(t1.getAxle(i).isRequired() ? t.extraRatio : t.extraRatioDouble, t.threshold);
			rightGrids[i].setLimits(t1.getAxle(i).isRequired() ? t.extraRatio : t.extraRatioDouble, t.threshold);
		}

		// Center readings always get mode 1, and center grids choose their limit by getDisc;
		// createModels builds this pair whenever the vehicle is a power unit.
		if (vehicleHolder.getVehicle().getPowerUnit()) {
			leftCenterModel.applyThresholds(t, 1);
			rightCenterModel.applyThresholds(t, 1);

			leftCenterGrid.setLimits(t1.getDisc() ? t.extraRatio : t.extraRatioDouble, t.threshold);
			rightCenterGrid.setLimits(t1.getDisc() ? t.extraRatio : t.extraRatioDouble, t.threshold);
		}
	}

	/**
	 * Does nothing before the first build. Otherwise it replaces every reading and grid with fresh
	 * objects, so values held in the old ones are no longer referenced here, and then reapplies
	 * the thresholds.
	 */
	public void reloadSample(ThresholdDefaults t) {
		if (leftOuterModels == null) {
			return;
		}

		createModels();

		applySample(t);
	}

	/**
	 * Like setTireModel, builds the models on first use before storing the grid.
	 */
	public void setGrid(boolean left, int axle, BrakeInspection gr) {
		if (leftGrids == null) {
			createModels();
		}

		if (axle == -1) {
			if (left) {
				leftCenterGrid = gr;
			} else {
				rightCenterGrid = gr;
			}
		} else if (left) {
			leftGrids[axle] = gr;
		} else {
			rightGrids[axle] = gr;
		}
	}
}
