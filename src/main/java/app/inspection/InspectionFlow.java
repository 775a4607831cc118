/*
 * Keeps an ordered array of inspection screen fragments and a cursor into it, and shows the screen
 * under the cursor in the host activity. The constructor sizes the array to total + 1 with an
 * InspectionFragment at slot 0, and buildSequence grows it: an optional SettingsFragment, then one
 * screen per inspection-defined screen, recording each system's index and the first index of each
 * side. setupFragments attaches the status, results and first screen fragments, using advance to
 * move the cursor from -1 to 0. Later showScreen calls advance again, swaps the visible fragment
 * and refreshes the status row and result buttons for the new position.
 */
package app.inspection;

import android.graphics.Bitmap;

import androidx.fragment.app.x_2;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;

import app.inspection.ui.AxleFragment;
import app.inspection.ui.BaseInspectionFragment;
import app.inspection.ui.BlankFragment;
import app.inspection.ui.ButtonPanelFragment;
import app.inspection.ui.CircleEntryFragment;
import app.inspection.ui.DiagnosticFragment;
import app.inspection.ui.HoldButtonFragment;
import app.inspection.ui.InspectionChecklistFragment;
import app.inspection.ui.InspectionFragment;
import app.inspection.ui.ItemListFragment;
import app.inspection.ui.PinGridFragment;
import app.inspection.ui.ProceedFragment;
import app.inspection.ui.RearLightListFragment;
import app.inspection.ui.SettingsFragment;
import app.inspection.ui.StatusFragment;
import app.inspection.ui.SystemItemListFragment;
import app.inspection.ui.TestListFragment;

public class InspectionFlow {
	/**
	 * Status bar set by setupFragments; buildSequence and updateFragment call it without a null
	 * check, so setupFragments must run first.
	 */
	private StatusFragment sequenceFragment;
	/**
	 * Slot 0 is the InspectionFragment; after buildSequence the length equals screenCount.
	 */
	private BaseInspectionFragment[] screens;
	/**
	 * Returned by advance once the cursor moves past the last index.
	 */
	private BaseInspectionFragment finalScreen;
	/**
	 * Created on the first showScreen at or past the last index; while it is non-null, showScreen
	 * no longer updates the status row.
	 */
	private BlankFragment summaryScreen;
	/**
	 * Replaced in setupFragments by the fragment found under the results tag when the status bar
	 * already exists.
	 */
	private HoldButtonFragment resultsFragment;
	/**
	 * Shown by showScreen(false) outside view mode 1; alternateScreen replaces it when the screen
	 * state is 2 and the device type is 3.
	 */
	private BaseInspectionFragment defaultScreen;
	private BaseInspectionFragment alternateScreen;
	/**
	 * Shown whenever showScreen is called with true.
	 */
	private BaseInspectionFragment lastScreen;
	/**
	 * Furthest position reached; advance raises it by one each time the cursor steps past it.
	 */
	private int maxReachedPosition;
	/**
	 * Starts at -1, so the first advance lands on 0.
	 */
	private int position;
	/**
	 * The constructor's total; buildSequence copies slots 0 to fixedCount unchanged.
	 */
	private int fixedCount;
	private int screenCount;
	
	// System item indices
	private int autoTestsIndex = -1;
	/**
	 * Each index stays -1 when buildSequence finds no screen for that system.
	 */
	private int airBrakesIndex = -1;
	private int leftTiresIndex = -1;
	private int rightTiresIndex = -1;
	private int leftLightsIndex = -1;
	private int rearLightsIndex = -1;
	private int rightLightsIndex = -1;
	/**
	 * Side indices keep the first screen with that side; later screens on the same side don't
	 * overwrite them.
	 */
	private int frontLocIndex = -1;
	private int leftLocIndex = -1;
	private int rearLocIndex = -1;
	private int rightLocIndex = -1;
	private int underLocIndex = -1;
	private int topLocIndex = -1;
	private int wallThicknessIndex = -1;
	/**
	 * Index of the SettingsFragment, set only when autoBrakes is passed to buildSequence.
	 */
	private int summaryIndex = -1;

	private MainActivity host;

	public InspectionFlow(MainActivity host, int total) {
		this.host = host;
		fixedCount = total;
		screenCount = total + 1;
		position = -1;
		defaultScreen = new DiagnosticFragment();
		alternateScreen = new PinGridFragment();
		lastScreen = new ButtonPanelFragment();
		resultsFragment = new HoldButtonFragment();
		
		screens = new BaseInspectionFragment[screenCount];
		screens[0] = new InspectionFragment();
		finalScreen = new ProceedFragment();
	}
	
	/**
	 * Passes the cursor to the result buttons so they match the current screen.
	 */
	private void updateResults() {
		resultsFragment.updateButtons(position);
	}

	private void updateFragment() {
		// Skips positions past the array, where advance returned finalScreen.
		if (position < screens.length) {
			sequenceFragment.setRowState(position, screens[position].getTitle(), screens[position].getLocationIndex());
		}
	}

	private void registerUserScreen(BaseInspectionFragment screen) {
		// Only ItemListFragment screens, which buildSequence makes for USER_SCREEN or unnamed
		// systems, get a report section keyed by title holding their items.
		if (screen instanceof ItemListFragment) {
			host.session.getReport().getOrCreateSection(screen.getTitle(), screen.items);
		}
	}

	public int getWallThicknessIndex() {
		return wallThicknessIndex;
	}

	/**
	 * showScreen(false) in view mode 1 advances once more, so with screenCount 10 the cursor goes
	 * to 9 and then 10, and finalScreen is shown.
	 */
	public void goToLast() {
		setPosition(screenCount-1);
		showScreen(false);
	}

	public boolean isPastEnd() {
		return position >= screenCount;
	}

	public boolean isAtPenultimate() {
		// One step before the end also counts when the current screen has system index 7 and the
		// vehicle has no trunnion axles, matching the system-7 skip in showScreen.
		if (position == screenCount-1 || (position == screenCount-2 && screens[position].getSystemIndex() == 7 && !host.session.getReport().getVehicle().getTrunnionAxles())) {
			return true;
		}
		return false;
	}

	public boolean isTestScreen() {
		// The bound checks keep -1 and past-end positions out, so showScreen only validates an
		// in-range screen.
		return position != -1 && position < screens.length
				&& (screens[position] instanceof SystemItemListFragment
				|| screens[position] instanceof TestListFragment
				|| screens[position] instanceof RearLightListFragment);
	}

	public boolean isAtSummary() {
		return position == summaryIndex;
	}

	/**
	 * No bounds check; in view mode 1 showScreen advances from here, so setting k shows screen k +
	 * 1.
	 */
	public void setPosition(int pos) {
		position = pos;
	}

	public void setupFragments() {
		sequenceFragment = (StatusFragment) host.Q().f0(host.getString(R.string.FRAG_BAR_TAG));
		// When the bar tag already yields a StatusFragment, only the results fragment is looked
		// up; otherwise each container present in the host view gets its fragment through one
		// transaction.
		if (sequenceFragment != null) {
			resultsFragment = (HoldButtonFragment) host.Q().f0(host.getString(R.string.RESULTS_TAG));
		} else {
			x_2 transaction = host.Q().m();
			if (host.findViewById(R.id.status_view_container) != null) {
				sequenceFragment = new StatusFragment();
				transaction.c(R.id.status_view_container, sequenceFragment, host.getString(R.string.FRAG_BAR_TAG));
			}
			if (host.findViewById(R.id.results_container) != null) {
				transaction.c(R.id.results_container, resultsFragment, host.getString(R.string.RESULTS_TAG));
			}
			if (host.findViewById(R.id.single_inspection_container) != null) {
				// advance moves the cursor from -1 to 0, so screens[0] is the first screen placed.
				transaction.c(R.id.single_inspection_container, advance(), host.getString(R.string.FRAGMENT_TAG));
			}
			transaction.i();
		}
	}

	public void clearResults() {
		if (resultsFragment != null) {
			resultsFragment.onNotify(null);
		}
	}

	public void startAutoTestsIfCurrent() {
		// Acts only when the cursor is on the auto-tests screen; buildSequence puts an
		// InspectionChecklistFragment at that index, which the cast relies on.
		if (getPosition() == getAutoTestsIndex()) {
			((InspectionChecklistFragment) screens[getAutoTestsIndex()]).updateNavigationLock();
		}
	}

	public void refreshFragment() {
		if (sequenceFragment != null) {
			sequenceFragment.refreshDisplay();
		}
	}

	public void showScreen(boolean advance) {
		// Items of a test screen are validated before the cursor moves away from it.
		if (isTestScreen()) {
			getCurrentScreen().validateItems();
		}
		// The tag stays null except in view mode 1, where it becomes the new position.
		String tag = null;
		x_2 transaction = host.Q().m();
		BaseInspectionFragment screen;
		if (advance) {
			screen = lastScreen;
		} else if (host.getViewMode() == 1) {
			// Checked before advancing, so it fires when leaving the last index for finalScreen.
			if (position >= screenCount-1) {
				if (summaryScreen == null) {
					summaryScreen = new BlankFragment();
				}
				transaction.o(R.id.status_view_container, summaryScreen);
			}
			screen = advance();
			// two consecutive system-7 screens: the second one is skipped unless enabled
			if (position > 0 && screens[position-1].getSystemIndex() == 7 && screen.getSystemIndex() == 7 && !host.session.getReport().getVehicle().getTrunnionAxles()) {
				screen = advance();
			}
			// Uses the position after any skip, so moving from 4 past a skipped 5 gives "6".
			tag = Integer.toString(getPosition());
			if (summaryScreen == null) {
				updateFragment();
			}
			updateResults();
		} else if (host.getScreenState() == 2 && host.deviceManager.getService().getDeviceType() == 3) {
			screen = alternateScreen;
		} else {
			screen = defaultScreen;
		}
		// Every branch ends by placing the chosen screen in the single inspection container.
		transaction.o(R.id.single_inspection_container, screen);
		transaction.g(tag);
		transaction.h();
	}

	/**
	 * Marks every screen as reached; buildSequence calls it after growing screenCount so the new
	 * size is used.
	 */
	public void recordMaxPosition() {
		maxReachedPosition = screenCount;
	}

	public void refreshCurrent() {
		// Skipped before the first advance, when no screen is current.
		if (position >= 0) {
			updateFragment();
			updateResults();
		}
	}

	/**
	 * Call once after setupFragments: each call adds to screenCount. With fixedCount 1, five
	 * inspection screens, autoBrakes and hasRightAxle, screenCount becomes 2 + 5 + 1 + 1 = 9, the
	 * settings screen sits at 2 and inspection screens start at 3.
	 */
	public void buildSequence(boolean autoUnderscore, boolean autoBrakes, boolean hasRightAxle) {
		int idx;
		// bit flags of the systems present in this inspection
		int mask = 0;
		screenCount += host.inspection.getScreenCount();
		if (autoBrakes) {
			screenCount += 1;
		}
		if (hasRightAxle) {
			screenCount += 1;
		}
		BaseInspectionFragment[] newScreens = new BaseInspectionFragment[screenCount];
		// Leaves idx at fixedCount + 1, the first free slot.
		for (idx = 0; idx <= fixedCount; idx++) {
			newScreens[idx] = screens[idx];
		}
		if (autoBrakes) {
			summaryIndex = idx;
			newScreens[idx++] = new SettingsFragment();
		}

		for (int j = 0; j < host.inspection.getScreenCount(); j++) {
			if ("USER_SCREEN".equals(host.inspection.getScreenSysName(j)) || host.inspection.getScreenSysName(j) == null) {
				newScreens[idx] = new ItemListFragment();
			} else {
				switch (host.inspection.getScreenSysName(j)) {
					case "SYS_AUTO_TESTS":
						mask |= 1;
						newScreens[idx] = new InspectionChecklistFragment();
						// Five whitespace-separated words: the first three are on unless
						// "unchecked", the last two on only when "checked". "checked unchecked
						// checked checked unchecked" gives light and wipers on, horn off, photos
						// enabled, data store disabled. Fewer words leave the defaults.
						String data = host.inspection.getScreenConfig(j);
						if (data != null) {
							String[] flags = data.split("\\s+");
							if (flags.length >= 5) {
								boolean light = !flags[0].equals("unchecked");
								boolean horn = !flags[1].equals("unchecked");
								boolean wipers = !flags[2].equals("unchecked");
								boolean front = flags[3].equals("checked");
								boolean rear = flags[4].equals("checked");
								host.session.getReport().getPhotoManager().setEnabled(front);
								host.session.getReport().getDataStore().setEnabled(rear);
								((InspectionChecklistFragment) newScreens[idx]).setCheckedFlags(light, horn, wipers);
							}
						}
						autoTestsIndex = idx;
						break;
					case "SYS_LEFT_TIRES":
						mask |= 4;
						newScreens[idx] = new AxleFragment();
						leftTiresIndex = idx;
						break;
					case "SYS_RIGHT_TIRES":
						mask |= 0x20;
						newScreens[idx] = new AxleFragment();
						rightTiresIndex = idx;
						break;
					case "SYS_AIR_BRAKES":
						mask |= 0x40;
						newScreens[idx] = new AxleFragment();
						// The right-side brake screen takes slot idx + 1 and is set up here,
						// because the shared setup below only covers idx.
						if (hasRightAxle) {
							newScreens[idx+1] = new AxleFragment();
						}
						int brakeFormat = host.inspection.getBrakeMeasure();
						// With no inspection-wide format, the config decides: "PERCENTAGE" gives
						// 1, "PASSFAIL" 2, anything else 0; a null config keeps -1.
						if (brakeFormat == -1) {
							String pressureUnit = host.inspection.getScreenConfig(j);
							if (pressureUnit != null) {
								brakeFormat = pressureUnit.equals("PERCENTAGE") ? 1 : (pressureUnit.equals("PASSFAIL") ? 2 : 0);
							}
						}
						host.session.getReport().getReporter().setGridRows(brakeFormat);
						if (hasRightAxle) {
							host.session.getReport().getAltReporter().setGridRows(brakeFormat);
							newScreens[idx+1].setTitle2("Right " + host.inspection.getScreenTitle(j));
							newScreens[idx+1].parseSystem(host.inspection.getScreenSysName(j));
							newScreens[idx+1].loadItems(host.inspection.getScreenItems(j));
							// The right-side brake screen always gets the under location.
							newScreens[idx+1].parseLocation("LOC_UNDER");
						}
						airBrakesIndex = idx;
						break;
					case "SYS_LEFT_LIGHTS":
						mask |= 2;
						newScreens[idx] = new SystemItemListFragment();
						leftLightsIndex = idx;
						break;
					case "SYS_RIGHT_LIGHTS":
						mask |= 0x10;
						newScreens[idx] = new TestListFragment();
						rightLightsIndex = idx;
						break;
					case "SYS_REAR_LIGHTS":
						mask |= 8;
						newScreens[idx] = new RearLightListFragment();
						rearLightsIndex = idx;
						break;
					case "SYS_WALL_THICKNESS":
						mask |= 0x80;
						newScreens[idx] = new CircleEntryFragment();
						wallThicknessIndex = idx;
						String thresholds = host.inspection.getScreenConfig(j);
						if (thresholds != null) {
							// Expects at least two integer words, which go to initViewState before
							// the limits are copied from settings.
							String[] parts = thresholds.split("\\s+");
							host.session.getReport().initViewState(host, Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
							host.session.getReport().getViewState().setFirstRowLimit(host.session.getReport().getSettings().getMinThickness());
							host.session.getReport().getViewState().setCenterLimit(host.session.getReport().getSettings().getMinTopThickness());
							host.session.getReport().getViewState().setLastRowLimit(host.session.getReport().getSettings().getMinBottomThickness());
							host.session.getReport().getViewState().setSideLimit(host.session.getReport().getSettings().getMinSideThickness());
						}
						break;
				}
			}
			// Shared setup applied to whichever screen was just built at idx.
			newScreens[idx].setTitle2(host.inspection.getScreenTitle(j));
			newScreens[idx].parseSystem(host.inspection.getScreenSysName(j));
			String locIndex = host.inspection.getScreenSide(j);
			newScreens[idx].parseLocation(locIndex);
			if (locIndex != null) {
				switch (locIndex) {
					case "LOC_FRONT":
						if (frontLocIndex < 0) {
							frontLocIndex = idx;
						}
						break;
					case "LOC_LEFT":
						if (leftLocIndex < 0) {
							leftLocIndex = idx;
						}
						break;
					case "LOC_REAR":
						if (rearLocIndex < 0) {
							rearLocIndex = idx;
						}
						break;
					case "LOC_RIGHT":
						if (rightLocIndex < 0) {
							rightLocIndex = idx;
						}
						break;
					case "LOC_UNDER":
						if (underLocIndex < 0) {
							underLocIndex = idx;
						}
						break;
					case "LOC_TOP":
						if (topLocIndex < 0) {
							topLocIndex = idx;
						}
						break;
				}
			}
			// Items are loaded before registration because the report section takes the screen's
			// item list.
			newScreens[idx].loadItems(host.inspection.getScreenItems(j));
			registerUserScreen(newScreens[idx]);
			if (hasRightAxle && "SYS_AIR_BRAKES".equals(host.inspection.getScreenSysName(j))) {
				// Skips the extra slot used by the right-side brake screen.
				idx += 1;
			}
			idx += 1;
		}
		// One bit per system found: auto tests 1, left lights 2, left tires 4, rear lights 8,
		// right lights 0x10, right tires 0x20, air brakes 0x40, wall thickness 0x80.
		host.session.setSysModels(mask);
		screens = newScreens;
		if (host.printEnabled) {
			recordMaxPosition();
		}
		sequenceFragment.setAlternateIcons(autoUnderscore);
	}

	public int indexOfScreen(String screenLabel) {
		// Only screens without a system are matched by title; no match returns 0, the same as the
		// first screen.
		for (int i = 0; i < screens.length; i++) {
			if (screens[i].isNoSystem() && screens[i].getTitle() != null && screens[i].getTitle().equals(screenLabel)) {
				return i;
			}
		}
		return 0;
	}

	public int getAutoTestsIndex() {
		return autoTestsIndex;
	}

	public BaseInspectionFragment getCurrentScreen() {
		// No bounds check: callers need 0 <= position < screens.length.
		return screens[position];
	}

	public BaseInspectionFragment getScreen(int idx) {
		return screens[idx];
	}

	public int getAirBrakesIndex() {
		return airBrakesIndex;
	}

	public int getPosition() {
		return position;
	}

	public ArrayList getCurrentItems() {
		return screens[position].items;
	}

	/**
	 * The photo of the current screen's first item that has one, or null.
	 */
	public Bitmap getNotesImage() {
		// Out-of-range positions, including -1 before the first advance, yield no photo.
		ArrayList items = position >= 0 && position < screens.length ? screens[position].items : null;
		if (items != null) {
			for (Object item : items) {
				if (((InspectionItem) item).hasAnyPhoto()) {
					return ((InspectionItem) item).getPhotoBitmap();
				}
			}
		}
		return null;
	}

	public int getFrontLocIndex() {
		return frontLocIndex;
	}

	public int getLeftLocIndex() {
		return leftLocIndex;
	}

	public int getRearLocIndex() {
		return rearLocIndex;
	}

	public int getRightLocIndex() {
		return rightLocIndex;
	}

	public int getTopLocIndex() {
		return topLocIndex;
	}

	public int getUnderLocIndex() {
		return underLocIndex;
	}

	public int getMaxPosition() {
		return maxReachedPosition;
	}

	public int getLastIndex() {
		// Index of the last screen in the array.
		return screenCount - 1;
	}

	public int getLeftLightsIndex() {
		return leftLightsIndex;
	}

	public int getLeftTiresIndex() {
		return leftTiresIndex;
	}
	
	public BaseInspectionFragment advance() {
		// The cursor keeps counting past the end; finalScreen is returned instead of indexing the
		// array, and maxReachedPosition tracks it one step at a time.
		position += 1;
		if (position > maxReachedPosition) {
			maxReachedPosition++;
		}
		if (position >= screenCount) {
			return finalScreen;
		}
		return screens[position];
	}

	public int getRearLightsIndex() {
		return rearLightsIndex;
	}

	public int getRightLightsIndex() {
		return rightLightsIndex;
	}

	public int getRightTiresIndex() {
		return rightTiresIndex;
	}
}
