package app.inspection;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase.LCRoomDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dao.Axle;
import app.dao.AxleDao;
import app.dao.Carrier;
import app.dao.CarrierDao;
import app.dao.Config;
import app.dao.ConfigDao;
import app.dao.Inspection;
import app.dao.InspectionDao;
import app.dao.ItemDao;
import app.dao.LayoutModule;
import app.dao.LayoutModuleDao;
import app.dao.OptionEntry;
import app.dao.OptionEntryDao;
import app.dao.Record;
import app.dao.User;
import app.dao.UserDao;
import app.dao.WorkOrderDao;

/**
 * <p>In-memory cache of the settings and lookup data read from the cloud cache file.
 * Bulk records (trailers, axles, inspections, users, carriers, option entries and
 * work orders) are written to the Room database while the file is loaded; the
 * remaining data is kept in fields of this class for quick access during an inspection.</p>
 */
public class InspectionCache {
	/**
	 * reference to the MainActivity context
	 */
	private final MainActivity activity;
	/**
	 * reference to the root Room database
	 */
	private final LCRoomDatabase database;
	/**
	 * Data Access Object that allows access to Trailers or (Config entities)
	 */
	private final ConfigDao trailerDao;
	/**
	 * Data Access Object that allows access of Inspection entities
	 */
	private final InspectionDao inspectionDao;
	/**
	 * Data Access Object for Axle entities
	 */
	private final AxleDao axleDao;
	/**
	 * Data Access Object for users (inspectors)
	 */
	private final UserDao userDao;
	/**
	 * Data Access Object for LayoutModule entities
	 */
	private final LayoutModuleDao customModuleDao;
	/**
	 * Data Access Object for UserSetting or OptionEntry entities.
	 */
	private final OptionEntryDao optionEntryDao;
	/**
	 * Data Access Object for Carrier entities.
	 */
	private final CarrierDao carrierDao;
	/**
	 * Data Access Object for WorkOrder or Record entities.
	 */
	private final WorkOrderDao workOrderDao;
	/**
	 * Data Access Object for ItemEntry or ItemListAdapter.ListEntry entities.
	 */
	private final ItemDao listEntryDao;
/**
 * thresholds: Contains the thresholds which are checked
 * when an inspection is done. There is one global threshold and then the
 * rest are specific to unit types.
 */
	private ThresholdDefaults[] thresholds;
	private ReportFields[] screens;

	// independent variables and setters/getters

	/**
	 * <code>cacheLoaded</code> is set 'true' once all the rest of the cache is loaded from file.
	 */
	private boolean cacheLoaded = false;
	/**
	 * cacheTimestamp is set to text derived from the metadata in the cache file
	 */
	private String cacheTimestamp;                  // may contain any string value
	/**
	 * set from the metadata in the cache
	 */
	private long subscriberId = 0;
	private String version;                 // set from cached metadata
	private long metadataVersion = -1;      // derived from cache file
	private long carrierId;
	/**
	 * set by loadMetadata to the value found in the cache file or JSON
	 */
	private boolean subExpired = false;
	private boolean tireModule = false;
	private boolean authorized = true;
	private boolean tiresOnly = false;
	/**
	 * Signature requirements parsed from the 'need_sig' metadata value, or null when absent.
	 */
	private JSONObject signatureConfig;

	/**
	 * loadMetadata sets this to whatever is read from the cache
	 */
	private boolean addFromTablet = false;
	private boolean addCarrierFromTablet = true;
	private boolean editFromTablet = true;
	private boolean metric = false;
	/**
	 * logout setting read from the metadata; a carrier override may replace it
	 */
	private boolean logout = false;
	private boolean signatureRequired;
	private boolean skipAir = false;
	private int promptOdo;
	private int airDelay = 0;
	/**
	 * setting controls brake measurement mode used during inspection screen
	 */
	private int brakeMeasure;
	private boolean requireRoadReady;
	private boolean requirePicOos;
	private boolean requireDoubleEntry;
	private boolean carriersLoaded = false;
	/**
	 * products value read from the cloud metadata
	 */
	private int products = 0;
	private boolean useEmbeddedCamera;
	/**
	 * carrier id of the subscriber, read from the cloud metadata
	 */
	private long subscriberCarrierId = -1;
	private boolean dotInspection = false;
	private boolean signAlways;
	private int subLevel;
	private Inspection selectedInspection;
	/**
	 * set from inspection record, checked during inspection
	 */
	private boolean tanker;
	private boolean overrideAutoInflation;
	private Long[] inspectionIds;
	private int clientVersion;
	/**
	 * cache of carrier ids by carrier name
	 */
	private HashMap<String, Long> carrierIdCache;
	private int userCount = 0;
	private int trailerCount = 0;
	private int inspectionCount = 0;
	private int carrierCount = 0;
	private int optionEntryCount = 0;
	private int workOrderCount = 0;
	/**
	 * listener that receives progress messages while the cache is loaded;
	 * by default the messages are discarded.
	 */
	Function progressListener = (Function<String, Void>) s -> discardMessage(s);
	/**
	 * Sites (id and name) read from the cache file.
	 */
	private ArrayList<TimestampedLabel> sites;
	/**
	 * Unit types (id, name and DOT flag) read from the cache file.
	 */
	private ArrayList<UnitType> unitTypes;
	/**
	 * Tire sizes read from the cache file, accessed by getTireSizes().
	 */
	private ArrayList tireSizes;
	/**
	 * Hashmap containing the entry names of each option list, keyed by list id.
	 */
	private HashMap optionLists;

	/**
	 * Gets the database and its Data Access Objects from the main activity.
	 *
	 * @param context context object used to get database reference
	 */
	public InspectionCache(Context context) {
		// The context must be a MainActivity; any other context throws ClassCastException.
		activity = (MainActivity) context;
		database = activity.getDatabase();
		// Each DAO field is bound to the accessor shown. saveTrailers and saveAxles reach the same
		// DAOs through db.userDao() and db.blockDao().
		trailerDao = database.userDao();
		inspectionDao = database.logDao();
		axleDao = database.blockDao();
		userDao = database.exportDao();
		customModuleDao = database.optionDao();
		optionEntryDao = database.recordDao();
		carrierDao = database.eventDao();
		workOrderDao = database.accountDao();
		listEntryDao = database.itemDao();
		carrierIdCache = new HashMap<>();
	}

	/**
	 * copy reference to shared report data and return the object
	 *
	 * @return returns reference to report data from main activity
	 */
	private CarrierInfo session() {
		return activity.session.getReport().getCarrier();
	}

	/**
	 * Default progress listener; ignores the message.
	 *
	 * @param s the progress message
	 * @return null is only result
	 */
	@SuppressWarnings("SameReturnValue")
	private static Void discardMessage(String s) {
		return null;
	}

	/**
	 * Reads the 'carrier_info' array, saves the active carriers and deletes the
	 * inactive ones, then marks the carriers as loaded.
	 *
	 * @param json a JSON object to parse for carrier records
	 */
	private void loadCarriers(JSONObject json) {
		try {
			ArrayList<Carrier> cc = new ArrayList<>();
			ArrayList<Carrier> cd = new ArrayList<>();
			// attempt to read the carrier_info key in the json data
			JSONArray carriers = json.getJSONArray("carrier_info");
			int n;
			// for each element create a carrier instance
			for (n = 0; n < carriers.length(); n++) {
				// always update the progress listener every 100 records
				if (n % 100 == 0) {
					//noinspection ResultOfMethodCallIgnored
					progressListener.apply(String.format("Processing Carrier Info: %d/%d", n+1, carriers.length()));
				}
				// get the next available record
				JSONObject currentCarrier = carriers.getJSONObject(n);
// if the current object is valid, update/create its instance record.
				if (currentCarrier != null && currentCarrier.length() > 0) {
					Carrier carrier = new Carrier();
					carrier.carrierId = currentCarrier.getLong("id");
					carrier.name = currentCarrier.getString("name");
					if(currentCarrier.getBoolean("active")) {
						cc.add(carrier);
					} else {
						cd.add(carrier);
					}
				}
			}
			// Nothing is written until the whole array is parsed. A JSONException anywhere saves
			// no carriers and does not set carriersLoaded, so getOverride keeps returning null.
			carrierDao.insertAll(cc);
			carrierDao.delete(cd);
			carriersLoaded = true;
			// n is the array length, so empty objects are counted too.
			carrierCount = n;
		} catch (JSONException e) {
		}
	}

	/**
	 * Reads the cache file and loads all of its sections into this cache and the database.
	 *
	 * @param sourceFile - a reference to a JSONObject file source we intend to load
	 * @return true if successful, false if failed.
	 */
	private boolean loadCache(File sourceFile) {
		boolean result = false;
		JSONObject json;
		boolean fileRead;
// read the file into the json object
		try {
//noinspection ResultOfMethodCallIgnored
			progressListener.apply(String.format("Loading Cache from File..."));
			json = readJsonFile(sourceFile);
			fileRead = true;
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
			fileRead = false;
		}
		if (!fileRead) {
			return result;
		}
		// The order of these calls matters. Metadata comes first because isLimitedSubLevel reads
		// subLevel inside loadInspections and loadOptionLists. Carriers precede trailers for
		// getCarrierIdByName, sites precede users for getSiteId, and unit types precede trailers
		// and inspections for getUnitTypeId. A JSONException in any step skips the remaining steps
		// and returns false without setting cacheLoaded. Sections already loaded stay in the
		// fields and in the database.
		try {
			loadMetadata(json);
			loadThresholds(json);
			loadCarriers(json);
			loadSites(json);
			loadUsers(json);
			loadUnitTypes(json);
			loadTrailers(json);
			loadInspections(json);
			loadInspectionIds(json);
			loadOptionLists(json);
			loadTireSizes(json);
			loadOptionEntries(json);
			workOrderCount = loadWorkOrders(json, progressListener, workOrderDao);
//noinspection ResultOfMethodCallIgnored
			progressListener.apply("Finished loading JSON data");
			cacheLoaded = true;
			// True only when the file was read and every section loaded.
			result = fileRead;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void loadInspectionIds(JSONObject json) throws JSONException {
		JSONArray ids = json.getJSONArray("inspection_ids");
		inspectionIds = new Long[ids.length()];
		for (int i = 0; i < ids.length(); i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Inspection IDs: %d/%d", i + 1, ids.length()));
			}
			// Each id must be numeric, or JSONException ends the whole load.
			inspectionIds[i] = ids.getLong(i);
		}
	}

	private void loadInspections(JSONObject json) throws JSONException {
		ArrayList<Inspection> cache = new ArrayList<>();
		ArrayList<LayoutModule> moduleCache = new ArrayList<>();
		JSONArray inspections = json.getJSONArray("inspections");
		// At limited sub levels no inspections are read or stored, and inspectionCount ends at 0.
		int length = isLimitedSubLevel() ? 0 : inspections.length();
		int i;
		for (i = 0; i < length; i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Inspections: %d/%d", i + 1, length));
			}
			JSONObject json_inspection = inspections.getJSONObject(i);
			Inspection inspection = new Inspection();
			inspection.name = json_inspection.getString("name");
			inspection.id = json_inspection.getInt("id");
			inspection.unitType = getUnitTypeId(json_inspection.getString("unit_type"));
			inspection.type = json_inspection.getString("type");
			inspection.inspection = json_inspection.getString("inspection");
			try {
				inspection.sigText = json_inspection.getString("sig_text");
			} catch (JSONException e) {
				// treat missing 'sig_text' field as an empty string
				inspection.sigText = "";
			}
			try {
				// Custom layout modules are read from the inspection's own JSON text, not from the
				// top level of the cache file.
				JSONObject json_inspection_config = new JSONObject(inspection.inspection);
				JSONArray modules = json_inspection_config.getJSONArray("custom_layout_modules");
				// Module fields are required. The catch is outside this loop, so the first module
				// missing a field ends it, and modules already added for this inspection are kept.
				for (int m = 0; m < modules.length(); m++) {
					JSONObject layoutObj = modules.getJSONObject(m);
					LayoutModule module = new LayoutModule();
					module.id = layoutObj.getInt("id");
					module.name = layoutObj.getString("name");
					module.description = layoutObj.getString("description");
					module.usesPdfForms = layoutObj.getBoolean("uses_pdf_forms");
					module.inspectionId = (int) inspection.id;
					moduleCache.add(module);
				}
			} catch (JSONException x) {
				// inspection without custom layout modules
			}
			cache.add(inspection);
		}
		// Modules are written before the inspections, each one carrying its inspection id.
		customModuleDao.insertAll(moduleCache);
		inspectionDao.insertAll(cache);
		moduleCache.clear();
		cache.clear();
		inspectionCount = i;
	}

	private void loadOptionLists(JSONObject json) throws JSONException {
		JSONArray lists = json.getJSONArray("lists");
		// if the user is limited subscriber, don't load this data
		int length = isLimitedSubLevel() ? 0 : lists.length();
		optionLists = new HashMap<>();
		for (int i = 0; i < length; i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Lists: %d/%d", i + 1, length));
			}
			JSONObject json_list = lists.getJSONObject(i);
			long id = json_list.getLong("id");
			JSONArray json_entries = json_list.getJSONArray("entries");
			// Slot 0 holds the "<Select>" prompt, so entry n of the JSON goes to index n + 1.
			// Three entries give a four-element array.
			String[] entries = new String[json_entries.length() + 1];
			entries[0] = new String("<Select>");
			// n is advanced inside the subscript, so entry n is read and written to slot n + 1.
			for (int n = 0; n < json_entries.length(); ) {
				JSONObject entry = json_entries.getJSONObject(n);
				entries[++n] = entry.getString("name");
			}
			// The key is the boxed long id, which matches the boxed long that getOptionList looks
			// up.
			optionLists.put(id, entries);
		}
	}

	/**
	 * Given the JSON it populates a vast set of INSTANCE variables of various types used to initialize
	 * the app.
	 *
	 * @param json - a JSONObject possibly loaded from an imported file
	 * @throws JSONException - if the file or format is invalid
	 */
	private void loadMetadata(JSONObject json) throws JSONException {
		//noinspection ResultOfMethodCallIgnored
		progressListener.apply(String.format("Processing Metadata..."));
		JSONObject metadata = json.getJSONObject("metadata");
		if (metadata.has("subscriber_id")) {
			subscriberId = metadata.getLong("subscriber_id");
		}
		// Keys read with plain get calls are required. A missing one throws JSONException and
		// stops the load, with earlier fields already set. subscriber_id, add_carrier_from_tablet
		// and products keep their previous values when absent, while tire_module resets to false.
		version = metadata.getString("version");
		metadataVersion = metadata.getLong("metadata_version");
		clientVersion = metadata.getInt("client_version");
		subLevel = metadata.getInt("sub_level");
		subExpired = metadata.getBoolean("sub_expired");
		if (metadata.has("tire_module")) {
			tireModule = metadata.getBoolean("tire_module");
		} else {
			tireModule = false;
		}
		authorized = metadata.getBoolean("authorized");
		tiresOnly = metadata.getBoolean("tires_only");
		cacheTimestamp = metadata.getString("cache_timestamp");
		addFromTablet = metadata.getBoolean("add_from_tablet");
		if (metadata.has("add_carrier_from_tablet")) {
			addCarrierFromTablet = metadata.getBoolean("add_carrier_from_tablet");
		}
		editFromTablet = metadata.getBoolean("edit_from_tablet");
		metric = metadata.getBoolean("metric");
		logout = metadata.getBoolean("logout");
		promptOdo = metadata.getInt("prompt_odo");
		skipAir = metadata.getBoolean("skip_air");
		airDelay = metadata.getInt("air_delay");
		brakeMeasure = metadata.getInt("brake_measure");
		requireRoadReady = metadata.getBoolean("require_road_ready");
		requirePicOos = metadata.getBoolean("require_pic_oos");
		requireDoubleEntry = metadata.getBoolean("require_double_entry");
		useEmbeddedCamera = metadata.getBoolean("use_embedded_camera");
		subscriberCarrierId = metadata.getLong("subscriber_carrier_id");
		if (metadata.has("products")) {
			products = metadata.getInt("products");
		}
		// 'need_sig' holds a JSON text; without it there is no signature configuration
		if (metadata.has("need_sig")) {
			String need_sig = metadata.getString("need_sig");
			// need_sig holds JSON as text and is parsed into its own object; invalid text throws
			// JSONException.
			signatureConfig = new JSONObject(need_sig);
		} else {
			signatureConfig = null;
		}
	}

	/**
	 * Settings that a carrier-level option entry may override; each key carries
	 * the option number that is looked up.
	 */
	public enum ConfigKey {
		/**
		 * Constant names must equal the key strings passed to getOverride, because valueOf looks
		 * them up by name.
		 */
		add_from_tablet(16),
		add_carrier_from_tablet(34),
		require_pic_oos(15),
		metric(2),
		logout(3),
		prompt_odo(4),
		skip_air(5),
		air_delay(6),
		brake_measure(10),
		require_road_ready(11),
		require_double_entry(33);

		/**
		 * option number of the setting
		 */
		private int code;

		/**
		 * @param c option number of the setting
		 */
		ConfigKey(int c) {
			code = c;
		}

		/**
		 * @return the option number of the setting
		 */
		public int getCode() {
			return code;
		}
	}

	/**
	 * @param json JSON object containing the option_entries array
	 * @throws JSONException if an error in parsing JSON occurs
	 */
	private void loadOptionEntries(JSONObject json) throws JSONException {
		JSONArray optionEntries = json.getJSONArray("option_entries");
		ArrayList<OptionEntry> cache = new ArrayList<>();
		ArrayList<OptionEntry> gonners = new ArrayList<>();
		int i;
		for (i = 0; i < optionEntries.length(); i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Option Entries: %d/%d", i + 1, optionEntries.length()));
			}
			try {
				OptionEntry oe = new OptionEntry();
				JSONObject jOptionEntry = optionEntries.getJSONObject(i);

				oe.id = jOptionEntry.getLong("option_entry_id");
				oe.optionNumber = jOptionEntry.getInt("option_number");
				// An unknown option_level makes valueOf throw IllegalArgumentException. That entry
				// is skipped but still counted in optionEntryCount.
				oe.level = OptionEntry.OptionLevel.valueOf(jOptionEntry.getString("option_level"));
				oe.objectId = jOptionEntry.getLong("object_id");
				oe.value = jOptionEntry.getString("value");

				if (jOptionEntry.getBoolean("active")) {
					cache.add(oe);
				} else {
					gonners.add(oe);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		optionEntryCount = i;
		// Active entries are inserted before inactive ones are deleted.
		optionEntryDao.insertAll(cache);
		optionEntryDao.delete(gonners);
	}

	private void loadSites(JSONObject json) throws JSONException {
		JSONArray tbSites = json.getJSONArray("site_info");
		sites = new ArrayList<>();

		for (int i = 0; i < tbSites.length(); i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Sites: %d/%d", i + 1, tbSites.length()));
			}
			JSONObject currentSite = tbSites.getJSONObject(i);
			if (currentSite != null && currentSite.length() > 0) {
				TimestampedLabel site = new TimestampedLabel();
				site.setTimestamp(currentSite.getLong("id"));
				site.setLabel(currentSite.getString("name"));
				sites.add(site);
			}
		}
	}

	private void loadThresholds(JSONObject json) throws JSONException {
		JSONArray jsonThresholds = json.getJSONArray("thresholds");
		thresholds = new ThresholdDefaults[jsonThresholds.length()];
		// The catch is outside the loop, so a bad entry stops reading. Slots from that point on
		// stay null, and findThreshold skips them.
		try {
			for (int i = 0; i < jsonThresholds.length(); i++) {
				if (i % 100 == 0)
					progressListener.apply(String.format("Processing Thresholds: %d/%d", i + 1, jsonThresholds.length()));
				JSONObject threshold = jsonThresholds.getJSONObject(i);
				ThresholdDefaults limits = new ThresholdDefaults();
				limits.label = threshold.getString("unit_type");
				limits.pressureLimitStandard = threshold.getInt("tire_press");
				limits.pressureLimitMetric = threshold.getInt("tire_press_steer");
				limits.pressureLimitHeavy = threshold.getInt("tire_press_ss");
				limits.pressureLimitLight = threshold.getInt("tire_press_single");
				// Percent values become ratios, so 80 becomes 0.8f.
				limits.shallowRatio = threshold.getInt("tire_press_warn") / 100f;
				limits.deepRatio = threshold.getInt("tire_press_oos") / 100f;
				limits.lowLimitA = (float) threshold.getDouble("tread_depth");
				limits.lowLimitB = (float) threshold.getDouble("tread_depth_warn");
				limits.highLimitA = (float) threshold.getDouble("tread_depth_ss");
				limits.highLimitB = (float) threshold.getDouble("tread_depth_ss_warn");
				limits.midLimitA = (float) threshold.getDouble("tread_depth_steer");
				limits.midLimitB = (float) threshold.getDouble("tread_depth_steer_warn");
				limits.highRatio = (float) threshold.getDouble("td_delta");
				limits.highRatioB = (float) threshold.getDouble("td_dual_delta");
				limits.extraRatio = (float) threshold.getDouble("pad_thickness");
				limits.extraRatioDouble = (float) threshold.getDouble("shoe_thickness");
				limits.maxCount = threshold.getInt("air_leak_emerg");
				limits.minCount = threshold.getInt("air_leak_svc");
				limits.threshold = (float) threshold.getDouble("brake_stroke");
				thresholds[i] = limits;
			}
		} catch (JSONException jx) {
			// keep the thresholds read so far
		}
	}

	private void loadTireSizes(JSONObject json) throws JSONException {
		JSONArray json_tire_sizes = json.getJSONArray("tire_sizes");
		tireSizes = new ArrayList();
		for (int i = 0; i < json_tire_sizes.length(); i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Tire Sizes: %d/%d", i + 1, json_tire_sizes.length()));
			}
			tireSizes.add(json_tire_sizes.getString(i));
		}
	}

	private void loadTrailers(JSONObject json) throws JSONException {
		JSONArray trailers = json.getJSONArray("trailers");
		LCRoomDatabase db = activity.getDatabase();
		ArrayList<Config> cache = new ArrayList<>();
		ArrayList<Axle> axleCache = new ArrayList<>();
		int i;
		for (i = 0; i < trailers.length(); i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Trailers: %d/%d", i + 1, trailers.length()));
			}
			JSONObject json_trailer = trailers.getJSONObject(i);
			Config trailer = new Config();
			trailer.id = json_trailer.getInt("internal_id");
			trailer.title = json_trailer.getString("trailer_id");
			// owner_id wins when present. Otherwise the carrier is looked up by name, giving -1
			// when no stored carrier has that name.
			trailer.size = json_trailer.has("owner_id") ? json_trailer.getLong("owner_id") : getCarrierIdByName(json_trailer.getString("owner"));
			trailer.count = json_trailer.getInt("axles");
			trailer.locked = json_trailer.getBoolean("abs");
			trailer.active = json_trailer.getBoolean("discs");
			trailer.priority = json_trailer.getInt("chamber_type");
			trailer.required = json_trailer.getBoolean("active");
			trailer.archived = json_trailer.getBoolean("tractor");
			trailer.enabled = json_trailer.getBoolean("auto_inflation");
			trailer.hidden = json_trailer.getBoolean("singles");
			trailer.visible = json_trailer.getBoolean("trunnion");
			trailer.label = json_trailer.has("decal") ? json_trailer.getString("decal") : "";
			trailer.timestamp = getUnitTypeId(json_trailer.getString("unit_type")); // unit_type_id
			if (json_trailer.has("mawp")) {
				trailer.position = json_trailer.getInt("mawp");
			}                                       // mawp
			if (json_trailer.has("min_thickness")) {
				trailer.offsetY = (float) json_trailer.getDouble("min_thickness");
				if (json_trailer.has("min_top_thickness")) {
					trailer.scaleX = (float) json_trailer.getDouble("min_top_thickness");
				}
				if (json_trailer.has("min_side_thickness")) {
					trailer.scaleY = (float) json_trailer.getDouble("min_side_thickness");
				}
				if (json_trailer.has("min_bottom_thickness")) {
					trailer.offsetX = (float) json_trailer.getDouble("min_bottom_thickness");
				}
			}
			cache.add(trailer);
			// the per-axle details are optional; trailers without an axleinfo array have no axle records
			JSONArray axles = null;
			// The catch is outside the axle loop, so a bad axle ends this trailer's axle list.
			// Axles already added are kept.
			try {
				axles = json_trailer.getJSONArray("axleinfo");
				for (int a = 0; a < axles.length(); a++) {
					JSONObject axleObj = axles.getJSONObject(a);
					Axle axle = new Axle();
					axle.trailerId = trailer.id;
					// Axle numbers are the 0-based positions in the axleinfo array.
					axle.axleNumber = a;
					axle.dropAxle = axleObj.getBoolean("dropaxle");
					axle.disc = axleObj.getBoolean("disc");
					axle.chamberType = axleObj.getInt("chamber_type");
					axle.wheelType = axleObj.getInt("wheeltype");
					axle.tireSizeLeft = axleObj.getString("tire_size_left");
					axle.tireSizeRight = axleObj.getString("tire_size_right");
					axle.minnesotaBrakeType = axleObj.getString("minnesota_brake_type");
					axleCache.add(axle);
				}
			} catch (JSONException x) {
			}
		}
		InspectionCache instance = this;
		// Trailers, then axles, are written in chunks of BATCH_SIZE, and each chunk reports
		// progress.
		saveInBatches(cache, (orders, current, total) -> instance.saveTrailers(db, orders, current, total));
		saveInBatches(axleCache, (orders, current, total) -> instance.saveAxles(db, orders, current, total));
		trailerCount = i;
		cache.clear();
		axleCache.clear();
	}

	private void loadUnitTypes(JSONObject json) throws JSONException {
		JSONArray unitTypes = json.getJSONArray("unit_types_info");
		this.unitTypes = new ArrayList<>();

		for (int i = 0; i < unitTypes.length(); i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Unit Types: %d/%d", i + 1, unitTypes.length()));
			}
			JSONObject currentUnitType = unitTypes.getJSONObject(i);
			if (currentUnitType != null && currentUnitType.length() > 0) {
				UnitType type = new UnitType(
						currentUnitType.getLong("id"),
						currentUnitType.getString("name"),
						currentUnitType.getBoolean("show_default_DOT"));
				this.unitTypes.add(type);
			}
		}

		// add some faux data if the record set is zero
		if (this.unitTypes.size() == 0) {
			// The placeholder's id of -1 is also what getUnitTypeId returns for an unknown name.
			this.unitTypes.add(new UnitType(-1, "<None>", true));
		}
	}

	private void loadUsers(JSONObject json) throws JSONException {
		ArrayList<User> cache = new ArrayList();
		JSONArray users = json.getJSONArray("users");
		int i;
		for (i = 0; i < users.length(); i++) {
			if (i % 100 == 0) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Users: %d/%d", i + 1, users.length()));
			}
			JSONObject user = users.getJSONObject(i);
			User inspector = new User();
			inspector.username = user.getString("username");
			inspector.userId = user.getInt("user_id");
			inspector.initialTabletLogin = user.getBoolean("initial_tablet_login");
			inspector.active = user.getBoolean("active");
			inspector.salt = user.getString("salt");
			inspector.hash = user.getString("hash");
			inspector.initialWebLogin = user.getBoolean("initial_web_login");
			// This needs loadSites to have run; an unknown site name stores -1.
			inspector.siteId = getSiteId(user.getString("site_name"));
			cache.add(inspector);
		}
		userDao.insertAll(cache);
		cache.clear();
		userCount = i;
	}

	/**
	 * Reads a JSON file into memory, returning a valid object
	 *
	 * @param sourceFile file to read and parse
	 * @return a JSONObject containing structured data
	 * @throws IOException if the file is not found or unreadable
	 * @throws JSONException if the data is  not in proper JSON format
	 */
	private JSONObject readJsonFile(File sourceFile) throws IOException, JSONException {
		JSONObject json;
// initialize the buffer to hold the file contents to be read
		StringBuffer fileData = new StringBuffer();
// open source file for reading, copy contents into buffer
		Reader fIn = new FileReader(sourceFile);
		char buffer[] = new char[1024];
		int bytes_read;
		int totalRead = 0;
		try {
			while ((bytes_read = fIn.read(buffer)) > 0) {
				fileData.append(String.copyValueOf(buffer, 0, bytes_read));
				totalRead += bytes_read;
				// Progress is reported only when the running total is an exact multiple of 4096
				// characters, such as 4096 or 8192. A short read shifts the total and can skip
				// reports. The total counts characters, not bytes.
				if (totalRead % 4096 == 0) {
					//noinspection ResultOfMethodCallIgnored
					progressListener.apply(String.format("%d bytes read from file", totalRead));
				}
			}
		} finally {
			fIn.close();
		}
// convert buffer content into JSONObject
		json = new JSONObject(fileData.toString());
		return json;
	}

	/**
	 * <p>loadWorkOrders</p>
	 * <p>Populates the dao with work orders read from the JSON data in a batch-wise
	 * manner.  Processes records in groups of 100.  Active work orders are added,
	 * inactive ones are removed from the database.</p>
	 *
	 * @param json             - valid JSONObject containing the workOrders array
	 * @param progressListener notification function, may be null
	 * @param workOrderDao     Room dao used to actually manage records for WorkOrder entities
	 * @return the count of processed items
	 * @throws JSONException -- for escalation purposes.
	 */
	public static int loadWorkOrders(JSONObject json, Function progressListener, WorkOrderDao workOrderDao) throws JSONException {
		JSONArray workOrders = json.getJSONArray("work_orders");
		int i;
		ArrayList<Record> insertQueue = new ArrayList<>();
		ArrayList<Record> deleteQueue = new ArrayList<>();
		// created_at is parsed in the default time zone. A value that does not parse leaves date
		// unset, and the record is still kept.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (i = 0; i < workOrders.length(); i++) {
			// Reports are skipped when no listener is given.
			if (i % 100 == 0 && progressListener != null) {
				//noinspection ResultOfMethodCallIgnored
				progressListener.apply(String.format("Processing Work Orders: %d/%d", i + 1, workOrders.length()));
			}
			Record workOrder = new Record();
			JSONObject workOrderObj = workOrders.getJSONObject(i);
			workOrder.id = workOrderObj.getLong("id");
			workOrder.trailerId = workOrderObj.getLong("unit_id");
			workOrder.ownerId = workOrderObj.getLong("inspection_id");
			// site_id and inspector_id are set only when present and non-null.
			if (!workOrderObj.isNull("site_id")) {
				workOrder.parentId = workOrderObj.getLong("site_id");
			}
			if (!workOrderObj.isNull("inspector_id")) {
				workOrder.linkedId = workOrderObj.getLong("inspector_id");
			}
			try {
				workOrder.date = dateFormat.parse(workOrderObj.getString("created_at"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			workOrder.durationMs = workOrderObj.getLong("created_by");
			if (workOrderObj.has("notes") && !workOrderObj.isNull("notes")) {
				workOrder.type = workOrderObj.getString("notes");
			}
			if (workOrderObj.has("site_name") && !workOrderObj.isNull("site_name")) {
				workOrder.status = workOrderObj.getString("site_name");
			}
			if (workOrderObj.has("username") && !workOrderObj.isNull("username")) {
				workOrder.note = workOrderObj.getString("username");
			}
			// the tablet's own started/waiting flags and file name outlast a refresh
			Record stored = workOrderDao.findById(workOrder.id);
			if (stored != null) {
				workOrder.count = stored.count;
				workOrder.level = stored.level;
				workOrder.comment = stored.comment;
			}
			if (workOrderObj.getBoolean("active")) {
				insertQueue.add(workOrder);
			} else {
				deleteQueue.add(workOrder);
			}
		}
		// Inserts run before deletes.
		saveInBatches(insertQueue, (orders, current, total) -> insertWorkOrders(workOrderDao, orders, current, total));
		saveInBatches(deleteQueue, (orders, current, total) -> removeWorkOrders(workOrderDao, orders, current, total));
		return i;
	}

	/**
	 * <p>saveInBatches</p>
	 * <p>Process a List of any arbitrary class, passing consecutive chunks of up to
	 *   BATCH_SIZE items to the action.</p>
	 *
	 * @param list a list of entities of any class type
	 * @param action an Action that accepts a chunk, the end index of the chunk and the list size
	 */
	public static void saveInBatches(List list, BatchAction action) {
		// For 250 items the action receives [0,100), [100,200) and [200,250), with current 100,
		// 200 and 250 and total 250. An empty list never calls the action.
		for (int current = 0; current < list.size(); current += BATCH_SIZE) {
			int nextTotal = current + BATCH_SIZE;
			if (nextTotal > list.size()) {
				nextTotal = list.size();
			}
			// subList is a view over list, so the list must not change size until the action
			// returns. Callers clear their lists only afterwards.
			List chunk = list.subList(current, nextTotal);
			action.apply(chunk, nextTotal, list.size());
		}
	}

	/**
	 * parseBool
	 * <p>Returns `true` if `s` equals "true", `false` otherwise.</p>
	 * @param s The string to parse
	 * @return true if 'true' else 'false'
	 */
	private boolean parseBool(String s) {
		// The comparison is case-sensitive: only the exact text "true" gives true, so "TRUE" or
		// "1" read as false.
		return (s.equals("true"));
	}

	/**
	 * getOverride
	 * <p>returns the value of `key` from carrier settings, else null</p>
	 * @param key the name of the item field/attribute to retrieve
	 * @return any config value for the specified field, else null
	 */
	private String getOverride(String key) {
		// Returns null until carriers are loaded and a session report exists, and queries the
		// database on every call. A key with no ConfigKey constant makes valueOf throw
		// IllegalArgumentException. That exception is caught, so null is returned and callers fall
		// back to the metadata value.
		String value = null;
// try to load the config key
		try {
			if (carriersLoaded && session() != null) {
// find the setting that corresponds to the 'key' parameter
				int optionNumber = ConfigKey.valueOf(key).getCode();
				long objectId = session().getCarrierId();
				OptionEntry optionStored = optionEntryDao.findByLevelAndNumberAndObjectId(OptionEntry.OptionLevel.carrier, optionNumber, objectId);
// if setting is fetched, assign its value
				if (optionStored != null) {
					value = optionStored.value;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * toBrakeMeasure
	 * <p>Converts the String `sys` into and int value representing one of 3 options</p>
	 * @param sys A String that corresponds to the 3 0ptions
	 * @return 0, 1 or 2 depending on parameter, -1 if it is unknown
	 */
	private int toBrakeMeasure(String sys) {
		int mode = 0;
		// MEASURED maps to 0, PERCENTAGE to 1 and PASSFAIL to 2. Any other text gives -1.
		switch (sys) {
			case "MEASURED":
				break;
			case "PERCENTAGE":
				mode = 1;
				break;
			case "PASSFAIL":
				mode = 2;
				break;
			default:
				mode = -1;
				break;
		}
		return mode;
	}

	/**
	 * saveTrailers
	 * <p>BatchAction passed to saveInBatches; inserts a batch of trailers into the
	 *   database and reports the progress.</p>
	 * @param db the Room database reference
	 * @param chunk a small list of trailer items
	 * @param current end index of the chunk
	 * @param total count of records, to be stored, constant
	 */
	private void saveTrailers(LCRoomDatabase db, List chunk, int current, int total) {
		db.userDao().insertAll(chunk);
		//noinspection ResultOfMethodCallIgnored
		progressListener.apply(MessageFormat.format("Saving trailers {0}/{1}", current, total));
	}

	/**
	 * saveAxles
	 * <p>BatchAction passed to saveInBatches; inserts a batch of axles into the
	 *   database and reports the progress.</p>
	 * @param db the Room database reference
	 * @param chunk a small list of axle items
	 * @param current end index of the chunk
	 * @param total count of records, to be stored, constant
	 */
	private void saveAxles(LCRoomDatabase db, List chunk, int current, int total) {
		db.blockDao().insertAll(chunk);
		//noinspection ResultOfMethodCallIgnored
		progressListener.apply(MessageFormat.format("Saving axles {0}/{1}", current, total));
	}

	/**
	 * How many records to write to the database at once.
	 */
	private static final int BATCH_SIZE = 100;

	/**
	 * insertWorkOrders
	 * <p>BatchAction passed to saveInBatches; inserts a batch of work orders into the database.</p>
	 * @param workOrderDao the DAO for work orders
	 * @param chunk a small list of work orders
	 * @param current end index of the chunk
	 * @param total count of records, to be stored, constant
	 */
	private static void insertWorkOrders(WorkOrderDao workOrderDao, List chunk, int current, int total) {
		//noinspection ResultOfMethodCallIgnored
		MessageFormat.format("Inserting work orders {0}/{1}", current, total);
		workOrderDao.insertAll(chunk);
	}

	/**
	 * removeWorkOrders
	 * <p>BatchAction passed to saveInBatches; deletes a batch of work orders from the database.</p>
	 * @param workOrderDao A dao that talks to the workOrder table
	 * @param chunk a batch of work orders
	 * @param current end index of the chunk
	 * @param total count of the entirety of the items being processed
	 */
	private static void removeWorkOrders(WorkOrderDao workOrderDao, List chunk, int current, int total) {
		//noinspection ResultOfMethodCallIgnored
		MessageFormat.format("Removing uneeded work orders {0}/{1}", current, total);
		workOrderDao.delete(chunk);
	}

	/**
	 * <p>getCarrierId
	 * getter for the id found by the last selectCarrier call</p>
	 *
	 * @return a long that references object record in database
	 */
	@SuppressWarnings("unused")
	public long getCarrierId() {
		return carrierId;
	}

	/**
	 * selectCarrier - looks up the user id for a username and remembers it
	 *
	 * @param inspector String containing an inspector username
	 * @return int (containing the userId)
	 */
	public int selectCarrier(String inspector) {
		// look up the user id by the lower-cased username
		carrierId = userDao.findUserIdByUsername(inspector.toLowerCase());
		// The username is lower-cased before the lookup. The found id is kept in carrierId and
		// narrowed to int for the return value.
		return (int) carrierId;
	}

	public int getCarrierCount() {
		return carrierCount;
	}

	public int getInspectionCount() {
		return inspectionCount;
	}

	public int getOptionEntryCount() {
		return optionEntryCount;
	}

	public int getTrailerCount() {
		return trailerCount;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getWorkOrderCount() {
		return workOrderCount;
	}

	/**
	 * getScreenCount - getter for screen count
	 *
	 * @return number of screens
	 */
	public int getScreenCount() {
		return (screens == null ? 0 : screens.length);
	}

	/**
	 * findInspection - finds an inspection by unit type and name
	 *
	 * @param unitTypeId int representing the internal ID of a unit type
	 * @param name       name used as lookup key
	 * @return the inspection, or null if none was found
	 */
	public Inspection findInspection(long unitTypeId, String name) {
		return inspectionDao.findByUnitTypeAndName(unitTypeId, name);
	}

	/**
	 * @param name     name of the inspection
	 * @param unitType name of the unit type
	 * @return the id of the inspection
	 */
	@SuppressWarnings("unused")
	public long findInspectionId(String name, String unitType) {
		return inspectionDao.findIdByNameAndUnitType(name, getUnitTypeId(unitType));
	}

	/**
	 * getScreenItems - a getter for the items of a screen
	 *
	 * @param i index of the screen
	 * @return the items of the screen, or null if no screens are prepared
	 */
	public JSONArray getScreenItems(int i) {
		return (screens != null ? screens[i].items : null);
	}

	/**
	 * getInspectionsByUnitType - inspection names for a unit type
	 *
	 * @param unitType String name for a unit type to fetch
	 * @return a List of inspection names, empty if the unit type is unknown
	 */
	public List getInspectionsByUnitType(String unitType) {
		long unitTypeId = getUnitTypeId(unitType);
		// Any id not above 0, including the -1 placeholder, counts as an unknown unit type.
		if (unitTypeId > 0)
			return inspectionDao.findNamesByUnitType(unitTypeId);
		else {
			return new ArrayList<>();
		}
	}

	/**
	 * getCustomModules
	 * <p>returns a handle to the custom modules for the inspection that
	 * corresponds to inspection id `inspectionId`</p>
	 * @param inspectionId an integer id corresponding to an Inspection record
	 * @return a List containing the  modules assigned to it
	 */
	public List getCustomModules(int inspectionId) {
		return customModuleDao.findByInspectionId(inspectionId);
	}

	/**
	 * isLogout - the logout setting, or its carrier override.
	 *
	 * @return the logout setting
	 */
	public boolean isLogout() {
		return (getOverride("logout") == null ? logout : parseBool(getOverride("logout")));
	}

	/**
	 * getOptionList - the entries of an option list
	 *
	 * @param objectId id of the option list
	 * @return the entries, or null if there is no such list
	 */
	public String[] getOptionList(long objectId) {
		return (optionLists.containsKey(objectId) ? (String[]) optionLists.get(objectId) : null);
	}

	/**
	 * Loads the minimum JSON content from file when only the sites and users are needed.
	 */
	public boolean loadFromCloudCache() {
		// Only sites and users are loaded here. cacheLoaded then reflects this partial load, and
		// the other fields keep their previous values.
		File path = activity.getFilesDir();
		File inputFile = new File(path.getAbsolutePath() + "/cloud_cache");
		boolean loaded = false;
		if (inputFile.exists()) {
// read the file into the json object
			try {
				JSONObject json = readJsonFile(inputFile);
				loadSites(json);
				loadUsers(json);
				loaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cacheLoaded = loaded;
		return loaded;
	}

	/**
	 * getSignatureConfig - a getter for a signature configuration JSON object
	 *
	 * @return the value read from the metadata for the 'need_sig' key
	 */
	@SuppressWarnings("unused")
	public JSONObject getSignatureConfig() {
		return signatureConfig;
	}

	/**
	 * prepareInspection - loads the inspection configuration for the trailer, either from the
	 * stored inspection or from the assets, and builds the screens of the inspection.
	 *
	 * @param flow          inspection flow whose sequence is built
	 * @param trailerInfo   object referencing the trailer being inspected
	 * @param inspectionName String name for inspection being used
	 * @return string resource id of the resulting status message
	 */
	public int prepareInspection(InspectionFlow flow, TrailerInfo trailerInfo, String inspectionName, Context parentActivity) {
		JSONObject rsJSON;
		// dotInspection and tanker are reset on each call, but signatureRequired is not. It is set
		// true in the DOT, tanker and DOT-asset branches, and otherwise set from the configuration
		// further down.
		dotInspection = false;
		tanker = false;
		String unitTypeName = trailerInfo.getModel();
		Inspection inspection;
// confirm unit type was set before trying to find inspection record
		if (unitTypeName != null && unitTypeName.length() > 0) {
			inspection = findInspection(getUnitTypeId(unitTypeName), inspectionName);
			// update the session's inspection id
			InspectionReport session = ((MainActivity) parentActivity).session;
// validate that the inspection is not null
			if (inspection != null) {
				session.setInspectionId(inspection.id);
				// Both "dot" and "dotpu" types count as DOT inspections and require a signature.
				if (inspection.type.equalsIgnoreCase("dot") || inspection.type.equalsIgnoreCase("dotpu")) {
					signatureRequired = true;
					dotInspection = true;
				}
				selectedInspection = inspection;
				if (inspection.type.equalsIgnoreCase("tanker")) {
					tanker = true;
					signatureRequired = true;
				}
			} else {
				// When no inspection is found, 0 is stored as the session's inspection id.
				session.setInspectionId(0);
			}
		} else {
			inspection = null;
		}
		// A missing unit type, a missing inspection or invalid stored JSON all leave rsJSON null.
		// Each of these falls through to a configuration file from the assets.
		try {
			rsJSON = new JSONObject(inspection.inspection);
		} catch (NullPointerException x) {
// catches the error when inspection is not found
			Log.i("TabletDataModel.prepareInspection", x.getMessage());
			rsJSON = null;
		} catch (JSONException x) {
			Log.wtf(x.getMessage(), x);
			rsJSON = null;
		}
		boolean powerUnit = trailerInfo.getPowerUnit();
		boolean trailer = trailerInfo.getPending();
		String jsonFileName;
		if (rsJSON == null) {
			selectedInspection = null;
			AssetManager assets = parentActivity.getAssets();
// fetch a json configuration from assets
			if (inspectionName != null && inspectionName.length() != 0 && !inspectionName.regionMatches(true, 0, "dot", 0, 3)) {
				if (inspectionName.equals("Diagnostic")) {
					jsonFileName = powerUnit ? "tractordot.json" : "dotinsp.json";
					activity.setShowPrintPrompt(true);
					activity.setShowPrompt(true);
				} else {
					jsonFileName = inspectionName + "insp.json";
				}
			} else {
				jsonFileName = powerUnit ? "tractordot.json" : "dotinsp.json";
				signatureRequired = true;
				signAlways = false;
				dotInspection = true;
			}
			try (InputStream asset = assets.open(jsonFileName.toLowerCase())) {
				byte[] cuff = new byte[4096];
				String content = "";
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int count;
				while ((count = asset.read(cuff)) >= 0) {
					bytes.write(cuff, 0, count);
				}
				content = bytes.toString();
				if (content != null && content.length() > 0) {
					rsJSON = new JSONObject(content);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return R.string.tablet_data_exceptions_missiniginspectioncfg;
			} catch (JSONException e2) {
				e2.printStackTrace();
				return R.string.tablet_data_exceptions_invalidinspectioncfg;
			}
		}
		// DOT and tanker inspections keep signatureRequired true. Only other inspections take
		// signature_required and sign_always from the configuration, and both default to false.
		if (!dotInspection && !tanker) {
			try {
				signatureRequired = rsJSON.getBoolean("signature_required");
				if (signatureRequired) {
					try {
						signAlways = rsJSON.getBoolean("sign_always");
					} catch (JSONException x) {
						signAlways = false;
					}
				} else {
					signAlways = false;
				}
			} catch (JSONException x) {
				signatureRequired = false;
				signAlways = false;
			}
		}
		try {
			overrideAutoInflation = rsJSON.getBoolean("override_auto_inflation");
		} catch (JSONException je) {
			overrideAutoInflation = false;
		}
		JSONArray rsScreens;
		// Without a screens array this returns early, and the previous screens stay in place.
		try {
			rsScreens = rsJSON.getJSONArray("screens");
		} catch (JSONException x) {
			return R.string.tablet_data_exceptions_inspectioncfgproblem;
		}
		screens = new ReportFields[rsScreens.length()];
		boolean hasAirBrakes = false;
		for (int n = 0; n < rsScreens.length(); n++) {
			screens[n] = new ReportFields();
			try {
				JSONObject screenType = rsScreens.getJSONObject(n);
				screens[n].name = screenType.getString("title");
				screens[n].label = screenType.getString("sys_screen");
				screens[n].type = screenType.getString("side");
			} catch (JSONException x) {
			}
			// path packs each system screen's settings into one space-separated string, which
			// getScreenConfig returns. SYS_AUTO_TESTS gets five values in the fixed order shown,
			// SYS_AIR_BRAKES gets the pad measurement system, and SYS_WALL_THICKNESS gets the
			// radial and length counts, such as "8 4".
			if ("SYS_AUTO_TESTS".equals(screens[n].label)) {
				try {
					JSONObject entry = rsScreens.getJSONObject(n);
					JSONObject config = entry.getJSONObject("screen_type_config");
					screens[n].path = config.getString("RUN_ELECTRICAL_TEST");
					// A missing key stops the chain, leaving the values appended so far.
					screens[n].path += " " + config.getString("RUN_ABS_TEST");
					screens[n].path += " " + config.getString("RUN_AIR_LEAK_TEST");
					screens[n].path += " " + config.getString("REQUIRE_ABS_TEST");
					screens[n].path += " " + config.getString("REQUIRE_AIR_LEAK_TEST");
				} catch (JSONException x) {
				}
			} else if ("SYS_AIR_BRAKES".equals(screens[n].label)) {
				try {
					JSONObject entry = rsScreens.getJSONObject(n);
					JSONObject config = entry.getJSONObject("screen_type_config");
					screens[n].path = config.getString("PAD_MEASUREMENT_SYSTEM");
				} catch (JSONException e) {
// config not found, skipping
				}
				// This is set even when the screen has no screen_type_config.
				hasAirBrakes = true;
			} else if ("SYS_WALL_THICKNESS".equals(screens[n].label)) {
				try {
					JSONObject entry = rsScreens.getJSONObject(n);
					JSONObject config = entry.getJSONObject("screen_type_config");
					int rc = config.getInt("RADIAL_THICKNESS_MEASUREMENT_COUNT");
					int lc = config.getInt("LENGTH_THICKNESS_MEASUREMENT_COUNT");
					screens[n].path = rc + " " + lc;
				} catch (JSONException x) {
					Log.w("", x.getMessage());
				}
			}
			try {
				JSONObject screen = rsScreens.getJSONObject(n);
				JSONArray itemsArray = screen.getJSONArray("items");
				screens[n].items = itemsArray;
			} catch (JSONException x) {
// no items for the screen - leave blank
			}
		}
		flow.buildSequence(powerUnit, tanker && !trailer, hasAirBrakes);
		// The result is a string resource id for the status message.
		return R.string.tablet_data_loaded_brakereadytoinspectwithid;
	}

	public int getProducts() {
		return products;
	}

	/**
	 * getPromptOdo - the prompt_odo setting, or its carrier override
	 *
	 * @return the prompt_odo setting
	 */
	public int getPromptOdo() {
		// The carrier override is parsed as decimal text; a non-numeric value throws
		// NumberFormatException.
		return (getOverride("prompt_odo") == null ? promptOdo : Integer.parseInt(getOverride("prompt_odo")));
	}

	/**
	 * getItemNameAt - the hash of a user
	 *
	 * @param index int value used as the entry's primary key
	 * @return the hash of the user with that id
	 */
	public String getItemNameAt(int index) {
		return userDao.findById(index).hash;
	}

	/**
	 * loadCacheWithListener - loads the cloud cache file, reporting progress to the listener
	 *
	 * @param listener a function that accepts a string and returns a void value
	 * @return string containing the text of cache timestamp read from metadata, or null on failure
	 */
	public String loadCacheWithListener(Function listener) {
		this.progressListener = listener;
		// Counts are zeroed so they reflect only this load. The listener stays installed after the
		// call.
		resetCounts();
		boolean loaded = false;
		File path = activity.getFilesDir();
		File inputFile = new File(path.getAbsolutePath() + "/cloud_cache");
		// make sure the data file exists before attempting to read from it
		if (inputFile.exists()) {
			loaded = loadCache(inputFile);
		}
		if (loaded) {
			return getCacheTimestamp();
		} else {
			// After a failed load metadataVersion returns to -1, but other fields set before the
			// failure keep their values.
			cacheLoaded = false;
			metadataVersion = -1;
			return null;
		}
	}

	/**
	 * getItemCodeAt - the salt of a user
	 *
	 * @param index int value used as the entry's primary key
	 * @return the salt of the user with that id
	 */
	public String getItemCodeAt(int index) {
		return userDao.findById(index).salt;
	}

	/**
	 * <p>removeResult - removes the result with the given id from the 'results' array of the
	 * signature configuration; if it is the only result, the configuration is cleared.</p>
	 *
	 * @param resultId Id of the result to remove
	 */
	public void removeResult(long resultId) {
		try {
			JSONArray jResults = signatureConfig.getJSONArray("results");
			if (jResults != null) {
				// With a single result the whole configuration is cleared, without checking its
				// id. Otherwise only the first result with a matching id is removed.
				if (jResults.length() == 1) {
					signatureConfig = null;
				} else {
					for (int i = 0; i < jResults.length(); i++) {
						JSONObject jResult = jResults.getJSONObject(i);
						if (jResult.getLong("id") == resultId) {
							jResults.remove(i);
							break;
						}
					}
				}
			}
		} catch (JSONException x) {
		}
	}

	/**
	 * @param screen int representing the zero base index of screen to use
	 * @return the configuration of the screen, or an empty string
	 */
	public String getScreenConfig(int screen) {
		String value = screens[screen].path;
		// Screens without packed settings give an empty string.
		return value == null ? "" : value;
	}

	/**
	 * the requireDoubleEntry setting, or its carrier override
	 *
	 * @return result of comparison or the field value
	 */
	@SuppressWarnings("unused")
	public boolean requiresDoubleEntry() {
		return (getOverride("require_double_entry") == null ? requireDoubleEntry : parseBool(getOverride("require_double_entry")));
	}

	/**
	 * a getter for the screen side field
	 *
	 * @param screen integer representing the zero-base index of the screen to use
	 * @return the side of the screen
	 */
	public String getScreenSide(int screen) {
		return screens[screen].type;
	}

	/**
	 * the requirePicOos setting, or its carrier override
	 *
	 * @return the conditional result.
	 */
	@SuppressWarnings("unused")
	public boolean requiresPicOos() {
		return (getOverride("require_pic_oos") == null ? requirePicOos : parseBool(getOverride("require_pic_oos")));
	}

	/**
	 * <p>getScreenSysName</p>
	 * <p>Retrieves the system screen name read from JSON</p>
	 *
	 * @param index integer index value for the screen array
	 * @return text containing an internal ID
	 */
	public String getScreenSysName(int index) {
		return screens[index].label;
	}

	/**
	 * the requireRoadReady setting, or its carrier override
	 *
	 * @return result of the conditional
	 */
	@SuppressWarnings("unused")
	public boolean requiresRoadReady() {
		return (getOverride("require_road_ready") == null ? requireRoadReady : parseBool(getOverride("require_road_ready")));
	}

	/**
	 * <p>getScreenTitle - a getter for the screen name field</p>
	 *
	 * @param index integer position in the list of screen values.
	 * @return a visible label (title) for the screen
	 */
	public String getScreenTitle(int index) {
		return screens[index].name;
	}

	/**
	 * a getter for the overrideAutoInflation field
	 *
	 * @return the value of the field
	 */
	public boolean isOverrideAutoInflation() {
		return overrideAutoInflation;
	}

	/**
	 * @return the signature text for the selected inspection
	 */
    public String getSignatureLabel() {
        // DOT inspections and the case with no selection use the standard label, and tanker
        // inspections use a fixed resource. Other inspections use their sig_text, which is empty
        // when the cache had none.
        if (selectedInspection == null || selectedInspection.type.equalsIgnoreCase("dot") || selectedInspection.type.equalsIgnoreCase("dotpu")) {
            return activity.getString(R.string.tablet_data_signature);
        } else if (selectedInspection.type.equalsIgnoreCase("tanker")) {
            return activity.getString(R.string.tablet_data_champresseditfileupload);
        } else {
			return selectedInspection.sigText == null ? "" : selectedInspection.sigText;
        }
	}

	/**
	 * returns an array of site names
	 * @return an array containing names (Strings) of any sites read from the last cache
	 */
	public String[] getSiteNames() {
		String[] result = new String[sites.size()];
		int i = 0;
		Iterator itr = sites.iterator();
		while (itr.hasNext()) {
			result[i++] = ((TimestampedLabel) itr.next()).getLabel();
		}
		return result;
	}

	/**
	 * @return the skip_air setting, or its carrier override
	 */
	public boolean skipsAir() {
		return (getOverride("skip_air") == null ? skipAir : parseBool((getOverride("skip_air"))));
	}

	/**
	 * returns the tire sizes read from the cache
	 * @return an ArrayList of tire size strings
	 */
	public ArrayList getTireSizes() {
		return tireSizes;
	}

	/**
	 * Deletes the stored inspections whose ids are not in the loaded cache.
	 *
	 * @return number of records that were deleted.
	 */
	public int pruneInspections() {
		// inspectionIds is null until a full load has read inspection_ids, so nothing is deleted
		// before then.
		if (inspectionIds == null) {
			return 0;
		}
		// inspection_ids is read even at limited sub levels, so stored inspections absent from it
		// are deleted there too.
		Long[] stored = inspectionDao.getAllIds();
		ArrayList<Long> purgeQueue = new ArrayList<>();
// build array of inspection ids that will no longer be available
		for (Long storedId : stored) {
			boolean found = false;
			for (Long newId : inspectionIds) {
				if (newId.longValue() == storedId.longValue()) {
					found = true;
					break;
				}
			}
			if (!found) {
				purgeQueue.add(storedId);
			}
		}
// remove the inspections that are no longer in the cache
		if (purgeQueue.size() > 0) {
			inspectionDao.deleteByIds(purgeQueue);
		}
		return purgeQueue.size();
	}

	public ThresholdDefaults getGlobalThreshold() {
		return findThreshold("Global");
	}

	/**
	 * finds the thresholds of a unit type
	 *
	 * @param unitType String name of a unit type being queried
	 * @return the thresholds of the unit type, else the global thresholds if they come first, else defaults
	 */
	public ThresholdDefaults findThreshold(String unitType) {
		// Only an exact label match is returned. Otherwise the first entry is used when it is
		// labelled "Global", and a new default object when neither applies.
		for (ThresholdDefaults threshold : thresholds) {
			if (threshold != null && threshold.label.equals(unitType))
				return threshold;
		}
		if (thresholds.length > 0 && thresholds[0] != null && thresholds[0].label.equals("Global")) {
			return thresholds[0];
		}
		return new ThresholdDefaults();
	}

	public boolean hasTrailerWithId(String key) {
		return (trailerDao.countByName(key) > 0);
	}

	/**
	 * Finds a trailer by its id; when a carrier is selected, only that carrier's trailer is returned.
	 *
	 * @param trailerId the trailer id to look up
	 * @return the trailer, or null if none matches
	 */
	public Config findTrailer(String trailerId) {
		List<Config> trailers = trailerDao.findAllByName(trailerId);
		if (trailers.size() == 0) {
			return null;
		}
		// A carrier id of -1 means no carrier is selected. With a carrier selected, only a trailer
		// whose size holds that carrier id, as set from owner_id, is returned, and otherwise null.
		if (session() != null && session().getCarrierId() != -1) {
			for (Config trailer : trailers) {
				if (session().getCarrierId() == trailer.size) {
					return trailer;
				}
			}
			return null;
		}
		return trailers.get(0);
	}

	public boolean usesEmbeddedCamera() {
		return (getOverride("use_embedded_camera") == null ? useEmbeddedCamera : parseBool((getOverride("use_embedded_camera"))));
	}

	public boolean needsSignature() {
		// Limited sub levels never need a signature, whatever the configuration says.
		return !isLimitedSubLevel() && signAlways;
	}

	public List getTrailers(String trailerId, int unitType) {
		if (session() == null || session().getCarrierId() == -1) {
			return trailerDao.findAllByNameAndKind(trailerId, unitType);
		}
		return trailerDao.findByUnitNameAndKind(session().getCarrierId(), trailerId, unitType);
	}

	public boolean isMetric() {
		return metric;
	}

	public boolean canAddCarrierFromTablet() {
		return addCarrierFromTablet;
	}

	public String[] getUnitTypeNames() {
		String[] rv = new String[unitTypes.size()];
		Iterator itr = unitTypes.iterator();
		int i = 0;
		while (itr.hasNext()) {
			rv[i++] = ((UnitType) itr.next()).getName();
		}
		return rv;
	}

	public boolean canAddFromTablet() {
		return addFromTablet;
	}

	public User findUser(String name) {
		return userDao.findByUsername(name);
	}

	public boolean canEditFromTablet() {
		return editFromTablet;
	}

	/**
	 * @param user The user name to lookup in the database
	 * @return An integer value representing the index of the site that will be selected or 0 for the default site
	 */
	public int findSiteIndex(String user) {
		User inspector = userDao.findByUsername(user);
		int i = 0;
		// Index 0 is returned for an unknown user and for a site not in the list, the same as for
		// the first site.
		if (inspector != null) {
			for (TimestampedLabel site : sites) {
				if (inspector.siteId == site.getTimestamp()) {
					return i;
				}
				i += 1;
			}
		}
		return 0;
	}

	public boolean hasTrailers() {
		return (session() == null ?
				trailerDao.count2() > 0
				:
				trailerDao.countByUnitId(session().getCarrierId()) > 0);
	}

	public List getUserList() {
		return userDao.listActiveUsernames();
	}

	public ArrayList getCarrierNamesFor(String trailerTag) {
		List<Config> trailers = trailerDao.findAllByName(trailerTag);
		ArrayList rv = new ArrayList<>();
		for (Config t : trailers) {
			rv.add(getCarrierName(t.size));
			// Without loaded carriers only the first trailer's carrier is added. getCarrierName
			// gives null for an unknown carrier, and that null is added as well.
			if (!areCarriersLoaded()) {
				break;
			}
		}
		return rv;
	}

	/**
	 * @param siteId Long ref to the internal ID of the site entity that corresponds to a site in the database
	 * @return the usernames of the users at the site
	 */
	public List getWorkOrders(Long siteId) {
		return userDao.listUsernamesBySite(siteId);
	}

	public boolean hasThicknessData(Config trailer) {
		// Thickness data counts as present only when neither offsetY, read from min_thickness, nor
		// position, read from mawp, is -1.
		return (trailer.offsetY != -1.0f && trailer.position != -1);
	}

	public void resetCounts() {
		trailerCount = 0;
		inspectionCount = 0;
		userCount = 0;
		carrierCount = 0;
		optionEntryCount = 0;
		workOrderCount = 0;
	}

	public boolean hasTireModule() {
		return tireModule;
	}

	public boolean isDotInspection() {
		return dotInspection;
	}

	public String getCarrierName(long carrierId) {
		Carrier readCarrier = carrierDao.findById(carrierId);
		return (readCarrier != null) ? readCarrier.name : null;
	}

	public boolean isCacheLoaded() {
		return cacheLoaded;
	}

	/**
	 * getCarrierIdByName
	 * <p>method looks up the carrier record that corresponds to carrierName</p>
	 * @param carrierName The name of a carrier to lookup if it doesn't already exist in the map
	 * @return The long integer, or -1 if no records found
	 */
	public long getCarrierIdByName(String carrierName) {
		if (carrierIdCache == null) {
			carrierIdCache = new HashMap<>();
		}
		Long carrierId = null;
		// Only hits are cached, so a name that is not found is looked up again on each call.
		if (carrierIdCache.containsKey(carrierName)) {
			carrierId = carrierIdCache.get(carrierName);
		} else {
			Carrier carrier = carrierDao.findByName(carrierName);
			if (carrier != null) {
				carrierIdCache.put(carrierName, carrier.carrierId);
				carrierId = carrier.carrierId;
			} else {
				carrierId = (long) -1;
			}
		}
		return carrierId;
	}

	public String getCacheTimestamp() {
		return cacheTimestamp;
	}

	public boolean isAuthorizedForSubLevel() {
		// Only sub level 5 consults the authorized flag; every other level counts as authorized.
		if (subLevel == 5) {
			return authorized;
		}
		return true;
	}

	public String getSiteName(long timestamp) {
		if (sites != null) {
			for (TimestampedLabel label : sites) {
				if (label.getTimestamp() == timestamp) {
					return label.getLabel();
				}
			}
		}
		return "";
	}

	public boolean isSubscriberCarrier() {
		// use conditional to ensure null values won't crash the App if that is not permissable
		return (session() == null || session().getCarrierId() == subscriberCarrierId);
	}

	public long getSiteId(String name) {
		if (sites != null) {
			for (TimestampedLabel label : sites) {
				if (label.getLabel().equals(name)) {
					return label.getTimestamp();
				}
			}
		}
		return -1;
	}

	public boolean areCarriersLoaded() {
		return carriersLoaded;
	}

	public String getUnitTypeName(long referencedId) {
		if (unitTypes != null) {
			for (UnitType unitType : unitTypes) {
				if (unitType.getId() == referencedId) {
					return unitType.getName();
				}
			}
		}
		return "";
	}

	/**
	 * A field lookup method that contains records describing unit types.
	 *
	 * @param name String name of the unit type to query.
	 * @return The long integer, or -1 if nothing was found
	 */
	public long getUnitTypeId(String name) {
		if (unitTypes != null) {
			for (UnitType unitType : unitTypes) {
				if (unitType.getName().equals(name)) {
					return unitType.getId();
				}
			}
		}
		return -1;
	}

	public boolean requiresSignature() {
		return signatureRequired && !isLimitedSubLevel();
	}

	/**
	 * @return the air_delay setting, or its carrier override
	 */
	public int getAirDelay() {
		return (getOverride("air_delay") == null ? airDelay : Integer.parseInt(getOverride("air_delay")));
	}

	public boolean isSubExpired() {
		return subExpired;
	}

	public ItemState[] buildTireReadings(Config t) {
		List<Axle> axles = axleDao.findByTrailerId(t.id);
		ItemState[] result = new ItemState[t.count];
		// If there are fewer stored axle records than t.count, every axle uses the defaults, not
		// only the missing ones. Stored records beyond t.count are ignored.
		boolean using_defaults = axles.size() < t.count;
		int i;
		for (i = 0; i < t.count; i++) {
			result[i] = new ItemState();
			if (using_defaults) {
				result[i].setComplete(false);
				result[i].setRequired(t.active ? true : false);
				// The default value is 0 when t.active is set, otherwise t.priority, which was
				// read from chamber_type.
				result[i].setValue(t.active ? 0 : t.priority);
				result[i].setMode(t.hidden ? 2 : 0);
				result[i].setNote("");
				result[i].setComment("");
				result[i].setLabel("na");
			} else {
				Axle axle = axles.get(i);
				result[i].setComplete(axle.dropAxle);
				result[i].setRequired(axle.disc);
				result[i].setMode(axle.wheelType);
				result[i].setValue(axle.chamberType);
				result[i].setNote(axle.tireSizeLeft);
				result[i].setComment(axle.tireSizeRight);
				result[i].setLabel(axle.minnesotaBrakeType);
			}
		}
		return result;
	}

	/**
	 * @return true if the prepared inspection is a tanker inspection
	 */
	public boolean isTanker() {
		return tanker;
	}

	public interface BatchAction {
		/**
		 * <p>called once for every chunk of a List</p>
		 * @param chunk A List of data to work on
		 * @param current the end index of the chunk
		 * @param total The total number of items
		 */
		void apply(List chunk, int current, int total);
	}

	public boolean isLimitedSubLevel() {
		// Levels 1 and 6 skip inspections and option lists while loading and suppress signatures.
		return (subLevel == 1 || subLevel == 6);
	}

	public int getBrakeMeasure() {
		// A carrier override is text converted by toBrakeMeasure, while the metadata value is used
		// as stored.
		return (getOverride("brake_measure") == null ? brakeMeasure : toBrakeMeasure(getOverride("brake_measure")));
	}

	public ArrayList getCarrierNames() {
		ArrayList carrierNames = new ArrayList();
		List<Carrier> carriers = carrierDao.findAll();
		for (Carrier carrier : carriers) {
			// The subscriber's own carrier is moved to index 0, and the rest keep the DAO's order.
			if (carrier.carrierId.longValue() == subscriberCarrierId) {
// put the subscriber's own carrier at the top of the list
				carrierNames.add(0, carrier.name);
			} else {
// all other carriers get added to end
				carrierNames.add(carrier.name);
			}
		}
		return carrierNames;
	}

	public int getClientVersion() {
		return clientVersion;
	}
}
