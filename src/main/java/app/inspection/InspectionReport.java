/*
 * Holds one inspection in progress and converts it to and from the JSON payload kept in the
 * previous-reports folder. initialize creates the InspectionSession that the other methods read,
 * and reset drops it again, so initialize must run before further use. buildPayload and
 * loadInspection both read the sysModels bitmask to decide which sections are written or expected,
 * so the two must stay in step. Payloads older than version 14 take a separate legacy path.
 * saveReport names the file from the trailer id, and loadPreviousFile and loadInspectionContent
 * feed stored or server JSON back through loadInspection.
 */
package app.inspection;

import android.content.Context;

import app.dao.Config;
import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionReport {

	// work in progress report
	private InspectionSession report;

	// name of the saved report file (if any)
	public String fileName = "";
	// app version code written with the payload
	public int appVersionCode;

	/**
	 * Returned by saveReportPath instead of a file name whenever saveReport fails: from a missing
	 * trailer id, a null payload or a failed write.
	 */
	public static String failedSerializeMessage = "FAILED_TO_SERIALIZE_MODELS";

	/**
	 * Set by initialize to the activity; buildPayload casts it back to MainActivity, and the file
	 * helpers use it to reach app storage.
	 */
	private Context context;

	// bitmask of the system models enabled for this inspection
	private int sysModels;

	// base and hub odometer readings, -1 when not recorded
	private int baseOdometer = -1, hubOdometer = -1;

	// the selected inspection id, name and type
	private long inspectionId = 0;
	/**
	 * Not cleared by reset, so a load whose JSON lacks insp_name or insp_type keeps the values of
	 * the previous inspection.
	 */
	private String inspectionName = "", inspectionType = "";
	private long workOrderId = 0;
	private String internalNote;

	/**
	 * Copies the four tire models of the two axles, outside then inside, from one panel into the
	 * under-view reporter. Only the legacy loader calls it, with top set to true for the left
	 * panel and false for the right.
	 */
	private void applyViewSections( TrailerInspection lpnr, AxleSet rprt, boolean top ) {

		rprt.setTireModel( top, true, 0, lpnr.axle1Outside );
		rprt.setTireModel( top, false, 0, lpnr.axle1Inside );
		rprt.setTireModel( top, true, 1, lpnr.axle2Outside );
		rprt.setTireModel( top, false, 1, lpnr.axle2Inside );

	}

	/**
	 * Fills each named summary section from the item list of its view helper; the legacy loader
	 * runs it last, after every view has been parsed.
	 */
	private void fillDamageSummary() {
		report.getSection( "Front Damage" ).setItems(report.getFileHelper().getItems() );
		report.getSection( "Undercarriage" ).setItems( report.getReporter().getItems() );
		report.getSection( "Rear Damage" ).setItems( report.getNavigator().getDamage() );
		report.getSection( "Interior/Platform" ).setItems( report.getNavigator().getInterior() );
		report.getSection( "Rear Towing" ).setItems( report.getNavigator().getTowing() );
		report.getSection( "Top Damage" ).setItems( report.getSyncHelper().getItems() );
		report.getSection( "Left-side Damage" ).setItems( report.getLeftPanel().getDamage() );
		report.getSection( "Left-side Wheels" ).setItems( report.getLeftPanel().getWheels() );
		report.getSection( "Right-side Damage" ).setItems( report.getRightPanel().getDamage() );
		report.getSection( "Right-side Wheels" ).setItems( report.getRightPanel().getWheels() );
	}

	// load older log format for backwards compatibility
	private void loadLegacyInspection( int version, JSONObject entry, MainActivity activity ) {
		// Helpers are set up first so the readers below have targets. Unlike the current format,
		// notifications and abs are read without checking sysModels, and a JSONException is only
		// printed, so loadInspection still returns true.
		prepareReport();

		try {

			this.report.getDataStore().loadState( version, entry.getJSONObject( "notifications" ) );
			this.report.getPhotoManager().readJson( version, entry.getJSONObject( "abs" ) );

			JSONObject content = entry.getJSONObject( "inspection" );

			JSONObject info = content.getJSONObject( "info" );

			report.getNotes().fromJson( version, info.getJSONObject( "date" ) );
			report.getForm().loadFromJson( version, info.getJSONObject( "inspector" ) );
			report.getVehicle().fromJson( version, info.getJSONObject( "trailer" ) );
			report.getCarrier().loadFromJson( version, info.getJSONObject( "carrier" ) );

			report.getFileHelper().applyNotesByVersion( version, content.getJSONObject( "Front View" ) );
			report.getReporter().applyNotesByVersion( version, content.getJSONObject( "Under View" ) );
			report.getRightPanel().applyNotesByVersion( version, content.getJSONObject( "Right View" ) );

			// For version 6 and earlier, the right panel's tires are copied into the reporter
			// right after the right view is read, and the left panel's after the left view.
			if ( version <= 6 )
				applyViewSections( this.report.getRightPanel(), this.report.getReporter(), false );

			report.getNavigator().applyNotesByVersion( version, content.getJSONObject( "Rear View" ) );
			report.getSyncHelper().applyNotesByVersion( version, content.getJSONObject( "Top View" ) );
			report.getLeftPanel().applyNotesByVersion( version, content.getJSONObject( "Left View" ) );

			if ( version <= 6 )
				applyViewSections( this.report.getLeftPanel(), this.report.getReporter(), true );

			activity.inspection.prepareInspection( activity.reportManager,
												   report.getVehicle(),
												   "DOT", activity );
			fillDamageSummary();

		}
		catch ( JSONException e ) {
			e.printStackTrace();
		}

	}

	/**
	 * Gathers items into one raw list in a fixed order: left, right, rear and under. The trunnion
	 * reporter follows only for trunnion axles and the wall-thickness view only when it exists,
	 * then the session's own items. loadInspection stores the size as the initial counter.
	 */
	public ArrayList collectDamageItems() {

		ArrayList result = new ArrayList();

		report.getLeftPanel().distributeNotes( result );

		report.getRightPanel().distributeNotes( result );
		report.getNavigator().distributeNotes( result );
		report.getReporter().distributeNotes( result );

		if ( report.getVehicle().getTrunnionAxles() ) report.getAltReporter().distributeNotes( result );
		if ( report.getViewState() != null ) report.getViewState().distributeNotes( result );

		report.collectItems( result );

		return result;

	}

	// record an odometer reading; without a base odometer the value goes to the hub unless flagged as base
	public void setOdometer( int reading, boolean asBase ) {

		// A power unit stores every reading as base and never touches the hub. For a trailer,
		// setOdometer(1200, true) gives base 1200 and hub 0, and a later setOdometer(35, false)
		// sets hub to 35.
		if ( this.report.getVehicle().getPowerUnit() )
			baseOdometer = reading;

		else {

			if ( asBase ) {
				baseOdometer = reading;
				reading = 0;
			}
			hubOdometer = reading;

		}

	}

	public void setSysModels( int sysModels ) {
		this.sysModels = sysModels;
	}

	public int getSysModels() {
		return sysModels;
	}

	public void setWorkOrderId( long workOrderId ) {
		this.workOrderId = workOrderId;
	}

	/**
	 * For a power unit, base is returned as is, including -1 when unset. For a trailer, unset or
	 * negative parts count as 0, so base 1200 with hub 35 gives 1235, and base -1 with hub 35
	 * gives 35.
	 */
	public int getTotalOdometer() {

		if ( this.report.getVehicle().getPowerUnit() )
			return baseOdometer;

		int adj = ( hubOdometer <= 0 ) ? 0 : hubOdometer;
		adj += ( baseOdometer > 0 ) ? baseOdometer : 0;
		return adj;

	}

	/**
	 * True once either reading is set, including the hub of 0 left by a base-flagged trailer
	 * reading; reset brings both back to -1.
	 */
	public boolean hasOdometerReading() {
		return ( baseOdometer >= 0 || hubOdometer >= 0 );
	}

	/**
	 * Must run again after reset, because reset sets report to null and most methods read it.
	 */
	public void initialize( MainActivity activity, InspectionCache cache ) {

		context = activity;
		report = new InspectionSession();

		report.initialize( activity, cache );

	}

	public boolean deletePreviousFile( String fileName ) {
		return LocalFiles.deleteTelmevioFile( context, fileName, "previous" );
	}

	// collect local log file name list
	public ArrayList listPreviousFiles() {
		// Returns only file names, sorted, or an empty list when the folder is missing.
		return LocalFiles.listFilesInFolder( context, "previous" );

	}

	// the selected inspection id (if any)
	public long getInspectionId() {
		return inspectionId;
	}

	public void setInspectionId( long inspectionId ) {
		this.inspectionId = inspectionId;
	}

	// the selected inspection name (if any)
	public String getInspectionName() {
		return inspectionName;
	}

	public void setInspectionName( String inspectionName ) {
		this.inspectionName = inspectionName;
	}

	public void setInspectionType( String inspectionType ) { this.inspectionType = inspectionType; }

	// inspection internal note
	public String getInternalNote() {
		return internalNote;
	}

	public void setInternalNote( String internalNote ) {
		this.internalNote = internalNote;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	// on-device data, in JSON text
	public String buildPayload( String signatureUrl ) {

		// Version, bitmask, odometer, abs, notifications, wall thickness and user models sit at
		// the top level, and the header and per-view sections nest under inspection.
		// loadInspection reads this same layout, so a key changed here must change there too.
		JSONObject payload = new JSONObject();

		try {

			payload.put( "app_version_code", appVersionCode );
			payload.put( "sys_models", sysModels );

			if ( report.getSessionId() != null ) {
				payload.put( "original_id", report.getSessionId() );
			}

			// export odometer if recorded
			if ( baseOdometer != -1 )
				payload.put( "base_odometer", baseOdometer );
			if ( hubOdometer != -1 )
				payload.put( "hub_odometer", hubOdometer );

			// include abs data if the model is enabled or abs data is present
			if ( ( sysModels & 1 ) > 0 || report.getPhotoManager().hasXml() )
				payload.put( "abs", report.getPhotoManager().toJson() );

			// Bit 1 alone gates notifications. abs is also written whenever the photo manager
			// holds XML, which matches the check loadInspection uses before reading abs.
			if ( ( sysModels & 1 ) > 0 )
				payload.put( "notifications", report.getDataStore().toJson() );

			// inspection header
			JSONObject output = new JSONObject();
			output.put( "insp_id", inspectionId );
			output.put( "insp_name", inspectionName );
			output.put( "insp_type", inspectionType );

			output.put( "work_order_id", getWorkOrderId() );
			output.put( "abs_required", getReport().getPhotoManager().isEnabled() );
			if (internalNote != null)
				output.put("internal_note", internalNote);

			JSONObject header = new JSONObject();
			header.put( "date", report.getNotes().toJson() );

			// A non-null signatureUrl is stored on the form as the inspector name, so serializing
			// also changes session state.
			if ( signatureUrl != null )
				report.getForm().setInspectorName( signatureUrl );
			header.put( "inspector", report.getForm().toJson() );

			// the Carrier configuration view
			header.put( "carrier", report.getCarrier().toJson() );

			// the Trailer configuration view
			header.put( "trailer", report.getVehicle().toJson() );

			// for tanker trailers
			if ( inspectionType.equalsIgnoreCase( "tanker" ) &&
					( !report.getVehicle().getPending() ) ) {

				// Written only for an inspection type of tanker, compared without case, when the
				// vehicle is not pending; loadInspection reads it back only when no trailer
				// configuration is found.
				header.put( "tankinfo", report.getSettings().toJson() );

			}

			header.put( "signature", report.getPrimaryItems().toJson() );

			// owner_signature appears only when the secondary items hold at least one path.
			if ( report.getSecondaryItems().getPaths().size() > 0 )
				header.put( "owner_signature", report.getSecondaryItems().toJson() );

			output.put( "info", header );

			// reported items for the left view
			if ( ( sysModels & 2 ) > 0 )
				output.put( "Left View", report.getLeftPanel().getLightsJson() );

			// reported items for the rear view
			if ( ( sysModels & 8 ) > 0 )
				output.put( "Rear View", report.getNavigator().getLightsJson() );

			// reported items for the right view
			if ( ( sysModels & 0x10 ) > 0 )
				output.put( "Right View", report.getRightPanel().getLightsJson() );

			// reported items for the under view
			if ( ( sysModels & 4 ) > 0 ||
					( sysModels & 0x40 ) > 0 ) {

				// Bits 4 and 0x40 share the under view, which receives the whole bitmask. For
				// example, sysModels 0x13 writes abs, notifications, Left View and Right View, but
				// no Rear or Under View.
				output.put( "Under View", report.getReporter().toJson( sysModels ) );

				if ( report.getVehicle().getTrunnionAxles() )
					output.put( "Right Trunnion", report.getAltReporter().toJson( sysModels ) );

			}

			// Wall Thickness sits beside inspection at the top level, not inside it, and
			// loadInspection reads it from there.
			if ( ( sysModels & 0x80 ) > 0 )
				payload.put( "Wall Thickness", report.getViewState().toJson() );

			payload.put( "inspection", output );

			// When the activity excludes user models, an empty array is written in place of the
			// section list.
			payload.put( "user_models", ( ( MainActivity )context ).isUserModelsExcluded() ?
										new JSONArray() : report.sectionsToJson() );

		}
		catch ( Exception e ) {
			// Failures are logged, and null is returned in place of a partial payload.
			e.printStackTrace();
			return null;
		}

		return payload.toString();

	}

	public InspectionSession getReport() {
		return report;
	}

	// load the content of the first inspection in a server response
	public boolean loadInspectionContent( JSONObject inspection, MainActivity activity ) {

		// Only element 0 is used; an empty or missing inspections array throws JSONException, and
		// the result is false.
		try {

			if ( !loadInspection( inspection.getJSONArray( "inspections" ).getJSONObject( 0 )
										.getJSONObject( "inspection_content" ), activity ) ) return false;

		}
		catch ( JSONException e ) {
			return false;
		}

		return true;

	}

	// prepare report for restore/parsing
	public void prepareReport() {
		report.initHelpers( context );
	}

	// reset report and content cache
	public void reset() {

		// Only the session, file name, odometers, note and work order are cleared; the inspection
		// id, name, type and sysModels keep their values.
		report = null;

		fileName = "";
		baseOdometer = -1;
		hubOdometer = -1;

		internalNote = null;
		workOrderId = 0;

	}

	public boolean loadInspection( JSONObject content, MainActivity activity ) {

		try {

			// A missing app_version_code makes the load return false. Versions below 14 go to the
			// legacy parser, which returns true even when its own parsing failed.
			int version = content.getInt( "app_version_code" );

			// older formats use the legacy parser
			if ( version < 14 ) {
				loadLegacyInspection( version, content, activity );
				return true;
			}

			// Required from version 14 on; it replaces the earlier bitmask, and its bits decide
			// which sections below must be read.
			this.sysModels = content.getInt( "sys_models" );

			if ( ( sysModels & 1 ) > 0 )
				report.getDataStore().loadState( version, content.getJSONObject( "notifications" ) );

			// Same condition as buildPayload's abs check; when it holds, an abs object must be
			// present, or the load returns false.
			if ( ( sysModels & 1 ) > 0 || this.report.getPhotoManager().hasXml() )
				report.getPhotoManager().readJson( version, content.getJSONObject( "abs" ) );

			JSONObject details = content.getJSONObject( "inspection" );

			try {
				inspectionId = details.has( "insp_id" ) ? details.getLong( "insp_id" ) : details.getLong( "id" );
			}
			catch ( JSONException e ) {
				// A missing id stays 0 and is looked up below from the name and the unit type.
				inspectionId = 0;
			}

			try {
				inspectionName = details.getString( "insp_name" );
			}
			catch ( JSONException e ) {
				// optional
			}

			try {
				inspectionType = details.getString( "insp_type" );
			}
			catch ( JSONException e ) {
				// optional
			}

			JSONObject info = details.getJSONObject( "info" );
			this.report.getNotes().fromJson( version, info.getJSONObject( "date" ) );
			this.report.getForm().loadFromJson( version, info.getJSONObject( "inspector" ) );

			this.report.getVehicle().fromJson( version, info.getJSONObject( "trailer" ) );

			// the carrier settings
			this.report.getCarrier().loadFromJson( version, info.getJSONObject( "carrier" ) );

			// The trailer configuration is looked up by the restored trailer id. When it is found
			// it sets the pending flag; otherwise any stored tankinfo is loaded instead.
			Config cnf = activity.inspection.findTrailer(
					this.report.getVehicle().getTrailerId() );

			if ( cnf != null )
				this.report.getVehicle().setPending( activity.inspection.hasThicknessData( cnf ) );

			// for tanker trailers
			else if ( info.has( "tankinfo" ) )
					this.report.getSettings().fromJson( version, info.getJSONObject( "tankinfo" ) );

			// A lookup by name and vehicle model fills in the id only when neither insp_id nor id
			// gave one.
			if ( inspectionId == 0 ) {
				inspectionId = activity.inspection.findInspectionId(
						inspectionName, this.report.getVehicle().getModel() );
			}

			// prepare the inspection, abort if that fails
			if ( activity.inspection.prepareInspection( activity.reportManager,
														activity.session.getReport().getVehicle(),
														inspectionName, activity )
					!= R.string.tablet_data_loaded_brakereadytoinspectwithid ) {
				// Preparation counts as successful only when it returns that one message id.
				// Anything else shows an alert and returns false before any view section is
				// parsed.
				activity.showAlert( R.string.inspection_resume_failed, null, true );
				return false;
			}

			if ( ( sysModels & 0x80 ) > 0 ) {

				this.report.getViewState().applyNotesByVersion( version,
										content.getJSONObject( "Wall Thickness" ) );

				// apply the viewport of the known trailer configuration
				if ( cnf != null && report.getVehicle().getTrailerId() != null &&
						report.getVehicle().getTrailerId().length() > 0 ) {

					// Used only when a configuration was found and the trailer id is non-empty.
					// offsetY goes to the first-row limit, scaleX to the center, offsetX to the
					// last-row and scaleY to the side limit.
					float v = cnf.offsetY, h = cnf.offsetX,
							s = cnf.scaleY;

					report.getViewState().setFirstRowLimit( v );
					report.getViewState().setCenterLimit( cnf.scaleX );
					report.getViewState().setLastRowLimit( h );
					report.getViewState().setSideLimit( s );

				}

			}

			if ( ( sysModels & 2 ) > 0 )
				report.getLeftPanel().parse( version, details, "Left View" );

			// parse for right side reported items
			if ( ( sysModels & 0x10 ) > 0 )
				report.getRightPanel().parse( version, details, "Right View" );

			// parse for rear reported items
			if ( ( sysModels & 8 ) > 0 ) {
				this.report.getNavigator().parse( version, details, "Rear View" );
			}

			// parse for underside reported items
			if ( ( sysModels & 4 ) > 0 ||
					( sysModels & 0x40 ) > 0 ) {

				// When bit 4 or 0x40 is set, Under View must be present, and Right Trunnion too
				// for trunnion axles; a missing object makes the load return false.
				report.getReporter().applyNotesByVersion( version, details.getJSONObject( "Under View" ) );

				if ( report.getVehicle().getTrunnionAxles() ) {
					report.getAltReporter().applyNotesByVersion( version,
							details.getJSONObject( "Right Trunnion" ) );
				}

			}

			try {

				JSONArray items = content.getJSONArray( "user_models" );

				// warn when the stored user models don't match
				if ( this.report.loadSections( version, items ) ) {

					// A mismatch reported by loadSections only warns; the load goes on and still
					// returns true.
					activity.showAlert( R.string.user_model_hash_mismatch, "", false );
				}

			}
			catch ( JSONException e ) {

				// user models are optional

			}

			// record initial item count
			report.setCounter( collectDamageItems().size() );

		}
		catch ( JSONException e ) {
			return false;
		}

		return true;

	}

	public boolean loadPreviousFile( String fileName, MainActivity activity ) {

		JSONObject content = null;

		// readTextFile returns null on any read error. Null or empty text leaves content null, so
		// the method returns false without touching the session.
		String data = LocalFiles.readTextFile( activity, fileName, "previous" );

		if ( data != null && data.length() > 0 ) {

			try {

				content = new JSONObject( data );

				if ( !loadInspection( content, activity ) )
					return false;
				// The name is adopted only after a successful load, so a later saveReport(false,
				// ...) overwrites this same file.
				this.fileName = fileName;

			}
			catch ( JSONException e ) {
				return false;
			}


		}

		// loaded only if content was read back
		return ( content != null );

	}

	public boolean saveReport( boolean allow_rename, String signatureUrl ) {

		boolean ret = true;

		// A new name is made when renaming is allowed or no name exists: the trailer id plus a
		// date code and .lcd, filtered to letters, digits, space, underscore, dot and hyphen.
		// Trailer id TR/42 thus yields TR42_ followed by the date code.
		if ( allow_rename || fileName.length() == 0 ) {

			SimpleDateFormat date_format =
					new SimpleDateFormat( "_yyyyMMdd_HHmmss" );

			// prepare file name using the trailer number
			String file = report.getVehicle().getTrailerId();

			// An empty or missing trailer id clears any earlier name, so the save then fails.
			if ( file == null || file.length() == 0 )
				fileName = "";

			else {

				// append date code for uniqueness
				file += date_format.format( new Date() ) + ".lcd";

				// eliminate any unsupported characters from the file name for portability
				fileName = file.replaceAll( "[^a-zA-Z0-9 _.-]", "" );

			}

		}

		if ( fileName.length() > 0 ) {

			String report = buildPayload( signatureUrl );
			// False when buildPayload returned null or the write failed; writing replaces the
			// file's earlier content.
			ret = report != null && LocalFiles.writeTextFile( context, fileName, report, "previous" );

		}

		else ret = false;

		return ret;

	}

	public String saveReportPath( boolean allow_edit, String signatureUrl,
								  long workOrderId ) {

		// The file name on success, otherwise failedSerializeMessage.
		String ret = failedSerializeMessage;

		if ( saveReport( allow_edit, signatureUrl ) )
			ret = fileName;

		return ret;

	}


}
